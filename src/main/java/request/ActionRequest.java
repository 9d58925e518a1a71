/*
 * Empty request type; the request argument of ChatService.submitAction.
 */
package request;

public class ActionRequest {
}
