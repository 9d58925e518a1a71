/*
 * Robolectric tests of the HTTP client. Each test points UrlConfig's base URL at a local
 * MockWebServer, or at an ApiServer built from a file, and fires calls. Every callback is recorded
 * as one string in events. Callbacks are posted to the main looper, so await idles that looper and
 * polls until the expected event count arrives. The tests cover success and failure routing, the
 * code-1 logout path, multipart and JSON bodies, upload progress, and cancellation by tag.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import apiserver.ApiServer;
import bean.MatchUser;
import callback.ResultCallback;
import com.lockulockme.locku.base.beans.requestbean.*;
import com.lordevik.chat.base.utils.*;
import config.UrlConfig;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;
import model.ListEntry;
import navigation.LoginActivity;
import okhttp3.*;
import okhttp3.mockwebserver.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import request.SettingRequest;
import service.*;

@RunWith(RobolectricTestRunner.class)
public class ChatApiTest {

    /**
     * The smallest success body. Tests expect it passed to onSuccess unchanged, as "ok
     * {"code":0}".
     */
    private static final String OK = "{\"code\":0}";
    /**
     * Read when the instance is built, before setUp overrides it, so tearDown can restore it for
     * other classes that share this static setting.
     */
    private final String oldUrl = UrlConfig.getBaseUrl();
    private final MockWebServer server = new MockWebServer();
    private final ChatApi api = new ChatApi();
    private final List<String> events = new ArrayList<>();
    private final Recorder listener = new Recorder();

    /**
     * One object serves as RequestListener, UploadListener and the list ResultCallback. Each
     * callback appends a line to events, so a test compares a single ordered list, for example
     * "start" followed by "bad 7".
     */
    private class Recorder implements RequestListener, UploadListener,
            service.ResultCallback<List<ListEntry>> {
        public void onStart() {
            events.add("start");
        }

        public void onSuccess(String body) {
            events.add("ok " + body);
        }

        /**
         * Overload for the typed list callback; it uses the same "ok " prefix as the raw-body
         * version.
         */
        public void onSuccess(List<ListEntry> result) {
            events.add("ok " + result);
        }

        /**
         * Shared by RequestListener and ResultCallback. It joins message and code with a space,
         * for example "Server Error 500".
         */
        public void onFailed(String message, int code) {
            events.add(message + " " + code);
        }

        public void onUploaded(String url) {
            events.add(url);
        }

        public void onProgress(float progress) {
            events.add("progress " + progress);
        }

        /**
         * UploadListener's failure has no arguments, so only the word "failed" is recorded.
         */
        public void onFailed() {
            events.add("failed");
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        // MockWebServer's root URL ends in "/"; the regex strips that slash, so the base ends at
        // the port.
        UrlConfig.setBaseUrl(server.url("").toString().replaceAll("/$", ""));
    }

    @After
    public void tearDown() throws Exception {
        // The URL is restored before shutdown, so later tests never see this test's dead port.
        UrlConfig.setBaseUrl(oldUrl);
        server.shutdown();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep after each round, about 5 seconds in all. Each
     * round idles the main looper first so posted callbacks run, then checks the condition. On
     * timeout it fails with "no callback".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("no callback");
    }

    /**
     * Uses an equality check, so recording too many events also times out instead of passing.
     */
    private void await(int size) throws InterruptedException {
        await(() -> events.size() == size);
    }

    /**
     * Creates a temp .jpg holding the given text. It serves as an upload payload or as the file an
     * ApiServer is built from.
     */
    private static File file(String text) throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    public void queryItemsByUserParsesTypedListOnMainThread() throws Exception {
        // This test swaps the MockWebServer base for an ApiServer that serves two users; tearDown
        // still restores oldUrl.
        UrlConfig.setBaseUrl(new ApiServer(file("{\"users\":[{\"userId\":\"u1\",\"age\":24,\"vipLocked\":true},"
                + "{\"userId\":\"u2\"}]}")).start());
        MatchListRequest request = new MatchListRequest();
        // Two users are served with pageSize 1, and the expected line "1 u1 24 true" requires a
        // list of size 1 that holds only u1.
        request.pageSize = 1;
        ApiRequestClient.getInstance().queryItemsByUser(this, request, new ResultCallback<List<MatchUser>>() {
            public void onSuccess(List<MatchUser> users, String message) {
                // The callback must run on the main looper, not on the network thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                MatchUser user = users.get(0);
                events.add(users.size() + " " + user.userId + " " + user.age + " " + user.vipLocked);
            }
        });
        await(1);
        assertEquals(List.of("1 u1 24 true"), events);
    }

    @Test
    public void code1ClearsTokenAndOpensLoginOverCurrentScreen() throws Exception {
        var app = shadowOf(RuntimeEnvironment.getApplication());
        // A LoginActivity is running, so the code-1 handler has a current screen. The intent
        // checked below must then lack FLAG_ACTIVITY_NEW_TASK.
        Robolectric.buildActivity(LoginActivity.class).setup();
        UserManager.getInstance().setToken("tok");
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"message\":\"expired\"}"));
        // A code-1 reply is expected to clear the token and open login. The listener sees only
        // onStart, with no onFailed.
        api.submitCheckIn("t", listener);
        await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Masks the flags to check that only the NEW_TASK bit is off.
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("", UserManager.getInstance().getToken());
        assertEquals(List.of("start"), events);
    }

    @Test
    public void httpErrorAndFailingCodeReachOnFailed() throws Exception {
        // The same HTTP 500 is reported differently: submitCheckIn gives "Server Error 500", while
        // queryList gives the same message with code -1.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"code\":7,\"message\":\"bad\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":8,\"message\":\"no\"}"));
        api.submitCheckIn("t", listener);
        // submitCheckIn adds two events (start and failure). Each queryList or submitFeedback call
        // adds one, because neither sends onStart.
        await(2);
        api.queryList("t", listener);
        await(3);
        api.queryList("t", listener);
        await(4);
        // A raw cast reuses Recorder as a ResultCallback of Void; only its onFailed path is
        // expected here.
        api.submitFeedback("t", new request.FeedbackRequest(), (service.ResultCallback) listener);
        await(5);
        assertEquals(List.of("start", "Server Error 500", "Server Error -1", "bad 7", "no 8"), events);
    }

    @Test
    public void refusedConnectionReachesOnFailed() throws Exception {
        // The server is shut down before any call, so every request below fails to connect.
        server.shutdown();
        api.submitCheckIn("t", listener);
        await(2);
        api.queryList("t", listener);
        await(3);
        api.submitAlt(new SettingRequest(), listener);
        // submitAlt adds start plus a failure, which brings the count to 5.
        await(5);
        assertEquals("start|error -1", events.get(0) + "|" + events.get(1));
        // Every path reports a connection failure with code -1, but the text differs: "error" for
        // submitCheckIn, any text for queryList, and an "httpError=" prefix for submitAlt.
        assertTrue(events.get(2).endsWith(" -1") && events.get(4).matches("httpError=.* -1"));
    }

    @Test
    public void uploadCertificateSendsFourFieldsAndFilePart() throws Exception {
        // The callback is expected to receive the data field as JSON text, {"id":3}.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"id\":3}}"));
        File file = file("img");
        CertificateRequest request = new CertificateRequest();
        request.userStringId = "u1";
        request.content = "c";
        request.position = "p";
        request.type = "t";
        ApiRequestClient.getInstance().uploadCertificate("t", request, file, new ResultCallback() {
            public void onSuccess(Object data, String message) {
                events.add(data.toString());
            }
        });
        await(1);
        assertEquals(List.of("{\"id\":3}"), events);
        // The request was recorded by the server before the callback, so takeRequest returns at
        // once.
        RecordedRequest recorded = server.takeRequest();
        MediaType type = MediaType.get(recorded.getHeader("Content-Type"));
        assertEquals("multipart/form-data", type.type() + "/" + type.subtype());
        Map<String, String> parts = new HashMap<>();
        // Length -1 lets MultipartReader read to the end of the body, splitting on the boundary
        // parameter carried in the Content-Type.
        try (MultipartReader reader = new MultipartReader(ResponseBody.create(recorded.getBody(), type, -1))) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                // Reduces each Content-Disposition to a key. For example, form-data;
                // name="content" becomes content, and name="certificateFile";
                // filename="upload1.jpg" becomes "certificateFile; fileupload1.jpg", because
                // "name=" is also removed from "filename=".
                parts.put(disposition.replaceAll("form-data; |name=|\"", ""), part.body().readUtf8());
            }
        }
        assertEquals(Map.of("userStringId", "u1", "content", "c", "position", "p", "type", "t",
                "certificateFile; file" + file.getName(), "img"), parts);
    }

    @Test
    public void uploadFileReportsProgressThenStandInUrl() throws Exception {
        // The ApiServer handles the upload here. The URL it returns is fetched afterwards and must
        // give back the uploaded bytes.
        UrlConfig.setBaseUrl(new ApiServer(file("{}")).start());
        api.uploadFile(file("img").getPath(), listener);
        await(3);
        // Progress must be exactly 0.0 and then 1.0, before the URL event.
        assertEquals(List.of("progress 0.0", "progress 1.0"), events.subList(0, 2));
        // The third event is the URL passed to onUploaded.
        Request get = new Request.Builder().url(events.get(2)).build();
        assertEquals("img", new OkHttpClient().newCall(get).execute().body().string());
    }

    @Test
    public void cancelledTagGetsNoCallback() throws Exception {
        server.enqueue(new MockResponse().setBody(OK));
        server.enqueue(new MockResponse().setBody(OK));
        // The server receives the "gone" request, so it is in flight when cancelRequests runs; the
        // sleep lets the reply start back.
        api.submitCheckIn("gone", listener);
        server.takeRequest();
        Thread.sleep(100);
        api.cancelRequests("gone");
        api.submitCheckIn("kept", listener);
        // Three events are expected: both onStart calls and only the "kept" call's success.
        await(3);
        // The extra wait and idle give a late callback for "gone" time to appear before the final
        // check.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "start", "ok " + OK), events);
    }

    @Test
    public void submitAltPostsJsonAndRoutesBodyAndHttpError() throws Exception {
        server.enqueue(new MockResponse().setBody(OK));
        // An HTTP 404 is expected to reach onFailed as "Client Error 404".
        server.enqueue(new MockResponse().setResponseCode(404));
        api.submitAlt(new SettingRequest(), listener);
        await(2);
        api.submitAlt(new SettingRequest(), listener);
        await(4);
        assertEquals(List.of("start", "ok " + OK, "start", "Client Error 404"), events);
        // The first recorded request is the successful submitAlt. It is a JSON POST in which an
        // empty SettingRequest is serialized as {}.
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{}", recorded.getBody().readUtf8());
    }
}
