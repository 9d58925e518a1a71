/*
 * Empty model type with no fields; queryAccount in ChatService delivers it.
 */
package model;

public class AccountResult {
}
