package com.lordevik.chat.base.utils;

import callback.ResultCallback;

import config.StartupData;

/** Asks the server for the startup data when the app starts and keeps its answer. */
public final class AppStartup {

    private static final AppStartup INSTANCE = new AppStartup();

    private volatile StartupData startupData;

    private AppStartup() {
    }

    public static AppStartup getInstance() {
        return INSTANCE;
    }

    /** The server's answer, null until it arrived. */
    public StartupData getStartupData() {
        return startupData;
    }

    /** Sends the startup call; a successful answer replaces the kept data. */
    public void load() {
        ApiRequestClient.getInstance().queryConfig(this, new ResultCallback<StartupData>() {
            @Override
            public void onSuccess(StartupData data, String message) {
                startupData = data;
            }
        });
    }
}
