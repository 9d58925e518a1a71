/*
 * Empty request type; the bean argument of ChatService.queryNearby.
 */
package request;

public class NearbyRequest {
}
