/*
 * Empty model type with no fields; queryNearby in ChatService delivers it.
 */
package model;

public class NearbyResult {
}
