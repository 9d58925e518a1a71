/*
 * Empty request type; the bean argument of ChatService.queryLocation.
 */
package request;

public class LocationRequest {
}
