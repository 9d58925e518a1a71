/*
 * Empty request type; the bean argument of ChatService.queryCategories.
 */
package request;

public class CategoryRequest {
}
