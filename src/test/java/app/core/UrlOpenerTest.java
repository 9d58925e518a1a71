/*
 * Robolectric tests of UrlOpener.openUrl. A link opens in H5Activity, or in Chrome when the flag
 * is true, with ut, lang, ua and aaId added to its own parameters. ut is added only when the host
 * is the server's base URL. If Chrome cannot start, the link falls back to H5Activity, and a null
 * URL does nothing.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.AdIdHelper;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import com.lordevik.chat.base.netbase.UserAgentProvider;
import com.lordevik.chat.base.utils.UserManager;
import com.lordevik.chat.module.ui.activity.H5Activity;
import config.UrlConfig;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlOpenerTest {

    /**
     * Built on the configured base URL, so its host counts as the server's; the a=1 parameter must
     * survive.
     */
    private static final String LINK = UrlConfig.getBaseUrl() + "/p?a=1";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started activity from the shadow app; it returns null when none are left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * ut must equal the token each test sets. The rest are compared with live values from Locale,
     * UserAgentProvider and AdIdHelper.
     */
    private static void assertParams(Uri uri) {
        assertEquals("tok", uri.getQueryParameter("ut"));
        assertEquals(Locale.getDefault().getLanguage(), uri.getQueryParameter("lang"));
        assertEquals(UserAgentProvider.getUserAgent(), uri.getQueryParameter("ua"));
        assertEquals(AdIdHelper.getAdId(), uri.getQueryParameter("aaId"));
        assertEquals("1", uri.getQueryParameter("a"));
    }

    @Test
    public void opensH5WithParametersAndTheTokenOnlyForTheServersHost() {
        UserManager.getInstance().setToken("tok");
        UrlOpener.openUrl(app, LINK, false);
        Intent intent = next();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        assertParams(Uri.parse(intent.getStringExtra("url")));
        // For a foreign host, the link's own parameter stays but no ut is added.
        UrlOpener.openUrl(app, "https://example.com/p?a=1", false);
        Uri other = Uri.parse(next().getStringExtra("url"));
        assertTrue(other.getQueryParameter("ut") == null && "1".equals(other.getQueryParameter("a")));
    }

    @Test
    public void opensChrome() {
        UserManager.getInstance().setToken("tok");
        UrlOpener.openUrl(app, LINK, true);
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Chrome is targeted by package name with a VIEW, BROWSABLE intent. The parameters go on
        // the intent data, not on a "url" extra.
        assertEquals("com.android.chrome", intent.getComponent().getPackageName());
        assertParams(intent.getData());
    }

    @Test
    public void failedChromeStartFallsBackToH5() {
        UserManager.getInstance().setToken("tok");
        // Throws ActivityNotFoundException only for intents aimed at Chrome, much as a device
        // without it would; other starts go through.
        ContextWrapper noChrome = new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                if (intent.getComponent() != null
                        && "com.android.chrome".equals(intent.getComponent().getPackageName())) {
                    throw new ActivityNotFoundException("no chrome");
                }
                super.startActivity(intent);
            }
        };
        UrlOpener.openUrl(noChrome, LINK, true);
        Intent intent = next();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        assertParams(Uri.parse(intent.getStringExtra("url")));
        // Only the fallback reached the shadow app, because the Chrome start threw first.
        assertNull(next());
    }

    @Test
    public void nullUrlDoesNothing() {
        // Both modes with null: no activity is started and nothing is thrown.
        UrlOpener.openUrl(app, null, true);
        UrlOpener.openUrl(app, null, false);
        assertNull(next());
    }
}
