/*
 * Holds a shared fragment constant, CHAT_TYPE, with the value 1.
 */
package com.lordevik.chat.module.ui.fragment;

public class FragmentKeys {
    public static final int CHAT_TYPE = 1;
}
