package p0;

import com.google.android.gms.ads.MobileAds;

/**
 * Shared instance that gives the current request configuration, which MobileAds holds.
 */
public final class P0_2 {
    private static final P0_2 shared = new P0_2();

    public static P0_2 f() {
        return shared;
    }

    public final l0.r_2 c() {
        return new l0.r_2(MobileAds.getRequestConfiguration());
    }
}
