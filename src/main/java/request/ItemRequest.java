/*
 * Empty request type; the bean argument of ChatService.queryItems.
 */
package request;

public class ItemRequest {
}
