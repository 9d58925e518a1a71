/*
 * Empty request type; the bean argument of ChatService.submitVisit.
 */
package request;

public class VisitRequest {
}
