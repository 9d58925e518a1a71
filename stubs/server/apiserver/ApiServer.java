/*
 * Stand-in for the app's API server, a dating service's backend that no package serves. It runs on
 * loopback over OkHttp's MockWebServer and answers in the server's reply envelope
 * {"code": 0, "message": ..., "data": ...}, from a JSON data file that the run hands it
 * (sample-data.json beside this folder): the match list page by page, the swipe call, the
 * startup call, uploads (stored files, served back under /files/), and success for any other path.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ApiServer extends Dispatcher {

    // The request paths of ApiRequestClient's queryItemsByUser, queryResults and queryConfig.
    static final String MATCH_LIST = "/Ykv_YK9otI97cvnOu6CEcQ==/ozv3NarQackoU5rBjhbHrg==";
    static final String SWIPE = "/Ykv_YK9otI97cvnOu6CEcQ==/K8Wfd0UJ2i1_C9BqIrw9mA==";
    static final String CONFIG = "/XgJpTn-S-RhLZHzOvBDdag==/cBNgH6QPAqQNLU1OVgGDpw==";

    private final JsonObject data;
    private final File storage;
    private final MockWebServer server = new MockWebServer();
    private int offset;

    public ApiServer(File dataFile) throws IOException {
        data = new Gson().fromJson(Files.readString(dataFile.toPath()), JsonObject.class);
        storage = Files.createTempDirectory("uploads").toFile();
        server.setDispatcher(this);
    }

    /**
     * Starts on loopback and returns the base URL, without a trailing slash.
     */
    public String start() throws IOException {
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            String path = request.getPath();
            String type = request.getHeader("Content-Type");
            if (path.startsWith("/files/")) {
                File file = new File(storage, path.substring("/files/".length()));
                return file.isFile() ? new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                        : new MockResponse().setResponseCode(404);
            }
            if (type != null && type.startsWith("multipart/")) {
                return reply(upload(request, type));
            }
            JsonObject body = new Gson().fromJson(request.getBody().readUtf8(), JsonObject.class);
            switch (path) {
                case MATCH_LIST:
                    return reply(nextPage(body.get("pageSize").getAsInt()));
                case SWIPE:
                    return reply(swipe(body));
                case CONFIG:
                    return reply(data.get("startup"));
                default:
                    return reply(JsonNull.INSTANCE);
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse reply(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", 0);
        envelope.addProperty("message", "ok");
        envelope.add("data", result);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(envelope.toString());
    }

    // Each call hands out the next pageSize users of the data file, then empty pages.
    private JsonArray nextPage(int pageSize) {
        JsonArray users = data.getAsJsonArray("users");
        JsonArray page = new JsonArray();
        for (; offset < users.size() && page.size() < pageSize; offset++) {
            page.add(users.get(offset));
        }
        return page;
    }

    // A like of a user whom the data file gives a "match" succeeds with that match.
    private JsonObject swipe(JsonObject body) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        if (!"like".equals(body.get("action").getAsString())) {
            return result;
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.get("matchId").getAsString().equals(body.get("matchId").getAsString()) && u.has("match")) {
                result.addProperty("success", true);
                result.add("user", u.get("match"));
            }
        }
        return result;
    }

    private JsonObject upload(RecordedRequest request, String type) throws IOException {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        JsonObject result = new JsonObject();
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition.contains("filename=")) {
                    File file = new File(storage, System.nanoTime() + "-" + disposition.replaceAll(".*filename=\"([^\"]*)\".*", "$1"));
                    Files.write(file.toPath(), part.body().readByteArray());
                    result.addProperty("url", server.url("/files/" + file.getName()).toString());
                }
            }
        }
        return result;
    }
}
