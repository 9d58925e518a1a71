/*
 * Empty model type with no fields; queryRoom in ChatService delivers it.
 */
package model;

public class RoomResult {
}
