/*
 * Provides the current user's profile by converting the stored UserData into a UserInfo, and
 * reports whether startup data is present and enabled.
 */
package app.core;

import com.google.gson.Gson;
import com.lockulockme.lockuchat.utils.LogUtil;

import com.lordevik.chat.base.utils.AppStartup;
import com.lordevik.chat.base.utils.UserManager;

import config.StartupData;

import entity.UserData;

import model.UserInfo;

import selfdata.SelfDataSource;

public class SelfDataProvider implements SelfDataSource {

    @Override
    public UserInfo getSelfData() {
        UserData data = UserManager.getInstance().getUserData();
        Gson gson = new Gson();
        // The JSON round trip copies fields by matching names; fields that exist in only one of
        // the two classes are skipped by Gson's default mapping.
        String json = gson.toJson(data);
        LogUtil.log("SelfDataImpl",json);
        return gson.fromJson(json, UserInfo.class);
    }

    @Override
    public int getStartupState() {
        // Returns 1 for enabled, 0 for disabled, or -1 when no startup data is available yet.
        StartupData startupData = AppStartup.getInstance().getStartupData();
        if (startupData != null){
            return startupData.enabled ? 1 : 0;
        }else{
            return -1;
        }
    }
}
