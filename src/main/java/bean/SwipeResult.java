/*
 * A success flag plus a nested User holding two booleans and six string fields for an account, a
 * name and images.
 */
package bean;

public class SwipeResult {
    public boolean success;
    public User user;

    public static class User {
        public boolean autoCall;
        public boolean swipMatch;
        public String imAccid;
        public String nickname;
        public String avatar;
        public String middleIcon;
        public String smallIcon;
        public String countryFlagUrl;
    }
}
