/*
 * Plain stand-in for the advertising-id service (an ad service, not rebuilt here): it hands out a
 * random UUID that stays the same for the life of the process. No ad SDK is called.
 */
package ads;

import java.util.UUID;

public final class AdIdHelper {

    private static final String AD_ID = UUID.randomUUID().toString();

    private AdIdHelper() {
    }

    public static String getAdId() {
        return AD_ID;
    }
}
