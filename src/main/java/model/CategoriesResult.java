/*
 * Empty model type with no fields; queryCategories in ChatService delivers it.
 */
package model;

public class CategoriesResult {
}
