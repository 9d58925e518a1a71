/*
 * Empty model type with no fields; queryItems in ChatService delivers it.
 */
package model;

public class ItemsResult {
}
