package grant;

/** The answer for one permission. */
public class PermissionState {
    public final String name;
    public final boolean granted;

    public PermissionState(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
