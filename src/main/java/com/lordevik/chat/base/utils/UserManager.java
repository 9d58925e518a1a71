package com.lordevik.chat.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lordevik.chat.common.BaseApplication;

import entity.UserData;

/**
 * The token and the signed-in user's data, kept in the app's SharedPreferences so they survive
 * restarts. Every call reads the preferences of the current application.
 */
public final class UserManager {

    private static final String PREFS = "user_manager";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_DATA = "user_data";

    private static final UserManager INSTANCE = new UserManager();

    private final Gson gson = new Gson();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** The token, "" when signed out. */
    public String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /** The signed-in user's data, null when none is kept. */
    public UserData getUserData() {
        return gson.fromJson(prefs().getString(KEY_USER_DATA, null), UserData.class);
    }

    /** Called by sign-in. */
    public void setUserData(UserData data) {
        prefs().edit().putString(KEY_USER_DATA, gson.toJson(data)).apply();
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
