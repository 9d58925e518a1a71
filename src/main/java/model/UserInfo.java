package model;

/** The signed-in user's data as handed out by SelfDataSource; same JSON fields as entity.UserData. */
public class UserInfo {
    public String userId;
    public String nickname;
    public String avatar;
    public int age;
    public String countryName;
}
