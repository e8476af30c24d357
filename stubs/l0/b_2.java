package l0;

/**
 * Stand-in for the ad SDK's ad error: code, message, domain and an optional cause.
 */
public class b_2 {
    public final int a;
    public final String b;
    public final String c;
    public final b_2 d;

    public b_2(int code, String message, String domain) {
        this(code, message, domain, null);
    }

    public b_2(int code, String message, String domain, b_2 cause) {
        this.a = code;
        this.b = message;
        this.c = domain;
        this.d = cause;
    }
}
