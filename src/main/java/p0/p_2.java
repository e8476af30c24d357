/*
 * Static holder whose b() always returns the one s0.g_2 created when the class loads.
 */
package p0;

/**
 * Shared holder of the device helper whose id F0_2.q looks up.
 */
public final class p_2 {
    private static final s0.g_2 helper = new s0.g_2();

    public static s0.g_2 b() {
        return helper;
    }
}
