/*
 * Empty result type that declares no fields or methods.
 */
package result;

public class TopicResult {
}
