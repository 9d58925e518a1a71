/*
 * Empty request type; the bean argument of ChatService.queryComments.
 */
package request;

public class CommentRequest {
}
