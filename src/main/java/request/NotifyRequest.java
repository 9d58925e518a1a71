/*
 * Empty request type; the request argument of ChatService.submitNotify.
 */
package request;

public class NotifyRequest {
}
