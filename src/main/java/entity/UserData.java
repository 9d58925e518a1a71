package entity;

/** The signed-in user's data as UserManager keeps it (stored as JSON). */
public class UserData {
    public String userId;
    public String nickname;
    public String avatar;
    public int age;
    public String countryName;
}
