/*
 * Empty request type; the request argument of ChatService.submitRemoval.
 */
package request;

public class RemovalRequest {
}
