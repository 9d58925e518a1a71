/*
 * Empty model type with no fields; queryComments in ChatService delivers it.
 */
package model;

public class CommentsResult {
}
