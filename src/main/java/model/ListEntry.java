/*
 * Empty model type; ChatService.queryList delivers a list of these entries.
 */
package model;

public class ListEntry {
}
