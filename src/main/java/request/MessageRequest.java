/*
 * Empty request type; the request argument of ChatService.submitMessage.
 */
package request;

public class MessageRequest {
}
