/*
 * Empty request type; the bean argument of ChatService.queryGroups.
 */
package request;

public class GroupRequest {
}
