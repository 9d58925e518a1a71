package entity;

import com.google.gson.JsonElement;

/** The reply envelope: {"code": int, "message": string, "data": any}. */
public class BaseEntity {

    /** The code of a successful call; 1 means the token is no longer valid, any other a failure. */
    public static final int CODE_SUCCESS = 0;

    public int code;
    public String message;
    public JsonElement data;
}
