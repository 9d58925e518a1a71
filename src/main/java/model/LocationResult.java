/*
 * Empty model type with no fields; queryLocation in ChatService delivers it.
 */
package model;

public class LocationResult {
}
