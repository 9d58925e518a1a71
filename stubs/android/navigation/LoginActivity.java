/*
 * Stand-in login screen: sign-in is not rebuilt here.
 */
package navigation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lordevik.chat.R;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.screen_login_unavailable);
        setContentView(text);
    }
}
