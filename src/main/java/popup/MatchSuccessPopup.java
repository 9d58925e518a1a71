/*
 * Builds the whole popup window in the constructor from an inflated layout. setAvatar loads a URL
 * into its image view, and showing the window is left to the caller.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lordevik.chat.R;
import com.lordevik.chat.base.utils.ImageLoader;

/**
 * Full-screen "It's a match" popup with the matched user's avatar; a tap anywhere dismisses it.
 */
public class MatchSuccessPopup extends PopupWindow {
    private final Context context;
    private final ImageView avatar;

    public MatchSuccessPopup(Context context) {
        super(context);
        this.context = context;
        // The view is inflated with a null parent, so the XML root's layout params are not
        // applied. The window's width and height are set below instead.
        View content = LayoutInflater.from(context).inflate(R.layout.popup_match_success, null);
        avatar = content.findViewById(R.id.iv_match_avatar);
        content.setOnClickListener(v -> dismiss());
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent drawable gives the window a background without hiding the layout.
        // PopupWindow needs a background for outside-touch dismissal on older Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes key events such as Back.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setAvatar(String url) {
        ImageLoader.loadUrl(context, url, avatar, -1);
    }
}
