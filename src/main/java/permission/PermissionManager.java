/*
 * Holds the app's single PermissionRequester through the holder-class idiom. INSTANCE is built
 * when Holder is first used, and its requester is created once and then reused.
 */
package permission;

import app.core.PermissionRequester;

/** Hands out the app's one PermissionRequester. */
public class PermissionManager {
    private final PermissionRequester requester = new PermissionRequester();

    /**
     * Private, so Holder.INSTANCE is the only PermissionManager.
     */
    private PermissionManager() {
    }

    public PermissionRequester getRequester() {
        return requester;
    }

    public static class Holder {
        private static final PermissionManager INSTANCE = new PermissionManager();

        public static PermissionManager getInstance() {
            return INSTANCE;
        }
    }
}
