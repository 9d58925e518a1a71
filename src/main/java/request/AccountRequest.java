/*
 * Empty request type; the bean argument of ChatService.queryAccount.
 */
package request;

public class AccountRequest {
}
