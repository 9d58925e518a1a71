/*
 * Empty model type with no fields; queryGroups in ChatService delivers it.
 */
package model;

public class GroupsResult {
}
