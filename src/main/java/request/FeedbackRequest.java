/*
 * Empty request type; the bean argument of ChatService.submitFeedback.
 */
package request;

public class FeedbackRequest {
}
