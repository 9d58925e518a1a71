/*
 * A generic class with no fields or methods, only its type parameter T.
 */
package bean;

public class EmptyBody<T> {
}
