/*
 * Empty request type; the request argument of ChatService.submitUnblock.
 */
package request;

public class UnblockRequest {
}
