package l0;

/**
 * Stand-in for the ad SDK's load error: the ad error with the response info.
 */
public final class l_2 extends b_2 {
    public final s_2 e;

    public l_2(int code, String message, String domain, b_2 cause, s_2 responseInfo) {
        super(code, message, domain, cause);
        this.e = responseInfo;
    }
}
