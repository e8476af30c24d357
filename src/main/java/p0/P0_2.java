/*
 * Eager singleton whose c() asks MobileAds on every call instead of caching, so a configuration
 * changed through MobileAds is seen at once.
 */
package p0;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

/**
 * Shared instance that gives the current request configuration, which MobileAds holds.
 */
public final class P0_2 {
    /**
     * Created at class load; f() always returns this one instance.
     */
    private static final P0_2 shared = new P0_2();

    public static P0_2 f() {
        return shared;
    }

    public final RequestConfiguration c() {
        return MobileAds.getRequestConfiguration();
    }
}
