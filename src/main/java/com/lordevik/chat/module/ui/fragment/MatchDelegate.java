/*
 * Declares MatchDelegate, a class with no fields or methods.
 */
package com.lordevik.chat.module.ui.fragment;

public class MatchDelegate {
}
