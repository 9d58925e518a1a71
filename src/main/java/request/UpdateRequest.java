/*
 * Empty request type; the request argument of ChatService.submitUpdate.
 */
package request;

public class UpdateRequest {
}
