/*
 * Empty request type; the request argument of ChatService.submitForm.
 */
package request;

public class FormRequest {
}
