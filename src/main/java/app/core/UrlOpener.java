/*
 * Adds query parameters to a link and opens it either through a fixed external browser package or
 * in the in-app H5Activity. If launching the external browser throws, it falls back to H5Activity.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ads.AdIdHelper;

import com.lordevik.chat.base.netbase.UserAgentProvider;
import com.lordevik.chat.base.utils.UserManager;
import com.lordevik.chat.module.ui.activity.H5Activity;

import config.UrlConfig;

import java.util.Locale;

public class UrlOpener {

    public static void openUrl(Context context,String linkUrl,boolean isOpenChrome){
        // A null link opens nothing and returns silently.
        if (linkUrl == null) return;
        String userToken = UserManager.getInstance().getToken();
        // buildUpon keeps any query the link already has, and appendQueryParameter encodes each
        // added value.
        Uri.Builder uriBuilder = Uri.parse(linkUrl).buildUpon();
        // The session token goes only to the app's own server, never to another site's link.
        if (Uri.parse(UrlConfig.getBaseUrl()).getHost().equalsIgnoreCase(Uri.parse(linkUrl).getHost())) {
            uriBuilder.appendQueryParameter("ut", userToken);
        }
        // Adds the device's language code, such as "en", plus the user agent and the advertising
        // id, for every host.
        uriBuilder.appendQueryParameter("lang", Locale.getDefault().getLanguage());
        uriBuilder.appendQueryParameter("ua", UserAgentProvider.getUserAgent());
        uriBuilder.appendQueryParameter("aaId", AdIdHelper.getAdId());
        String finalUrlString = uriBuilder.toString();
        if (isOpenChrome){
            Uri uri = Uri.parse(finalUrlString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // The two flags are distinct bits, so adding them gives the same value as OR-ing them;
            // NEW_TASK lets a non-Activity context start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // 尝试通过 com.android.chrome 方式启动
                intent.setClassName("com.android.chrome", "com.google.android.apps.chrome.IntentDispatcher");
                // If that package or activity is not installed, startActivity throws, and the
                // catch below opens the same final URL in H5Activity.
                context.startActivity(intent);
            } catch (Exception e) {
                //启动失败时改用 H5Activity 打开
                H5Activity.start(context, finalUrlString);
            }
        }else{
            H5Activity.start(context, finalUrlString);
        }
    }
}
