package l0;

import com.google.android.gms.ads.RequestConfiguration;

import java.util.List;

/**
 * Stand-in for the ad SDK's request configuration; the SDK's RequestConfiguration holds it.
 */
public final class r_2 {
    private final RequestConfiguration configuration;

    public r_2(RequestConfiguration configuration) {
        this.configuration = configuration;
    }

    public List<String> e() {
        return configuration.getTestDeviceIds();
    }
}
