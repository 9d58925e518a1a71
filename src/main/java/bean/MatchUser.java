/*
 * Public fields for one match candidate: ids, profile text, country, a video with its pixel size,
 * a lock flag, and match keys.
 */
package bean;

public class MatchUser {
    public String userId;
    public String avatar;
    public String countryFlag;
    public String countryName;
    public String nickname;
    public int age;
    public String info;
    public String videoUrl;
    public int videoWidth;
    public int videoHeight;
    public boolean vipLocked;
    public String matchId;
    public String matchToken;
}
