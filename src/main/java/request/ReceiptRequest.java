/*
 * Empty request type; the bean argument of ChatService.submitReceipt.
 */
package request;

public class ReceiptRequest {
}
