package callback;

import java.io.IOException;

import okhttp3.Response;


/** Untyped reply of postAction / postAlt. All methods run on the main thread. */
public abstract class ActionCallback {

    /** postAction: the server answered (any HTTP status); the body is still readable. */
    public abstract void onResponse(Response response);

    /** postAction: no reply (connection failure); response is then null. */
    public void onFailure(Response response) {
    }

    /** postAlt: HTTP error (finalUrl set) or connection failure (-1, -1, finalUrl null). */
    public void onHttpError(int responseCode, int status, String message, String finalUrl) {
    }

    /** postAlt: HTTP success with this body. */
    public void onBody(String body) {
    }

    /** The body as a string, "" when it can't be read. */
    public String readBody(Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            return "";
        }
    }
}
