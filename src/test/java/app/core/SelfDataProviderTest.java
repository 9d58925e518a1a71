/*
 * Robolectric tests for SelfDataProvider and UserManager. The user stored in UserManager comes
 * back as a UserInfo. getStartupState follows AppStartup's server answer: -1 before any load, 1
 * when enabled and 0 when disabled. A separately built UserManager sees the token and user saved
 * through the shared one.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordevik.chat.base.utils.AppStartup;
import com.lordevik.chat.base.utils.UserManager;

import config.StartupData;
import config.UrlConfig;
import entity.UserData;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import model.UserInfo;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SelfDataProviderTest {

    /**
     * Sets the four fields the first test checks; avatar stays null.
     */
    private static UserData user() {
        UserData d = new UserData();
        d.userId = "u1";
        d.nickname = "Ann";
        d.age = 25;
        d.countryName = "Peru";
        return d;
    }

    @Test
    public void selfDataComesBackAsUserInfoAndIsLogged() {
        UserManager.getInstance().setUserData(user());
        UserInfo info = new SelfDataProvider().getSelfData();
        assertEquals("u1", info.userId);
        assertEquals("Ann", info.nickname);
        assertEquals(25, info.age);
        assertEquals("Peru", info.countryName);
        // The provider is expected to log under the tag SelfDataImpl.
        assertFalse(ShadowLog.getLogsForTag("SelfDataImpl").isEmpty());
    }

    @Test
    public void startupStateFollowsServerAnswer() throws Exception {
        // Forget any answer kept by an earlier test in this sandbox.
        Field f = AppStartup.class.getDeclaredField("startupData");
        f.setAccessible(true);
        // Clearing the singleton's field gives the -1 baseline checked next.
        f.set(AppStartup.getInstance(), null);
        SelfDataProvider provider = new SelfDataProvider();
        assertEquals(-1, provider.getStartupState());
        String baseUrl = UrlConfig.getBaseUrl();
        try (MockWebServer server = new MockWebServer()) {
            // Two queued answers: the first load sees enabled true and the second sees false.
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"enabled\":true}}"));
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"message\":\"ok\",\"data\":{\"enabled\":false}}"));
            // Strips MockWebServer's trailing slash so the base ends at the port.
            UrlConfig.setBaseUrl(server.url("").toString().replaceAll("/$", ""));
            loadAndWait();
            assertEquals(1, provider.getStartupState());
            loadAndWait();
            assertEquals(0, provider.getStartupState());
        } finally {
            UrlConfig.setBaseUrl(baseUrl);
        }
    }

    private static void loadAndWait() throws InterruptedException {
        // Keeps the current object so the loop can tell when load stores a new StartupData.
        StartupData before = AppStartup.getInstance().getStartupData();
        AppStartup.getInstance().load();
        // Waits until startupData is a different object or 100 rounds of 50 ms pass, about 5
        // seconds. There is no failure on timeout; the assert that follows reports it.
        for (int i = 0; i < 100 && AppStartup.getInstance().getStartupData() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void userManagerPersistsAndClearsToken() throws Exception {
        UserManager.getInstance().setToken("tok");
        UserManager.getInstance().setUserData(user());
        // Reflection builds a second UserManager beside the singleton. Its reading "tok" and "Ann"
        // shows both values are kept outside the instance.
        Constructor<UserManager> c = UserManager.class.getDeclaredConstructor();
        c.setAccessible(true);
        UserManager fresh = c.newInstance();
        assertEquals("tok", fresh.getToken());
        assertEquals("Ann", fresh.getUserData().nickname);
        // A clear through the singleton is seen by the fresh instance, so getToken reads shared
        // storage and does not cache the value at construction.
        UserManager.getInstance().setToken("");
        assertEquals("", fresh.getToken());
    }
}
