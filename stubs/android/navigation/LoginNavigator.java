/*
 * Stand-in: sign-in is not rebuilt here, so this only opens a plain screen that says so.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LoginNavigator {
    public static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
