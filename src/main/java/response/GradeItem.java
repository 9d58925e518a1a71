/*
 * Empty response type that declares no fields or methods.
 */
package response;

public class GradeItem {
}
