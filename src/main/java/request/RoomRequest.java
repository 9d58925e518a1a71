/*
 * Empty request type; the bean argument of ChatService.queryRoom.
 */
package request;

public class RoomRequest {
}
