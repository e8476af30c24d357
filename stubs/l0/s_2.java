package l0;

import p0.w0_2;

/**
 * Stand-in for the ad SDK's response info over its binder interface; null without one.
 */
public final class s_2 {
    public final w0_2 a;

    private s_2(w0_2 info) {
        this.a = info;
    }

    public static s_2 d(w0_2 info) {
        return info == null ? null : new s_2(info);
    }
}
