/*
 * A mutable holder whose package-visible fields are filled by other code in this package. F0_2
 * reads them back only through the static accessors. The collection fields are final and are
 * returned directly, so adding through an accessor changes the builder itself. Unset strings stay
 * null, the ints stay 0 and the boolean stays false.
 */
package p0;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builder of the request data F0_2; its fields are named as the F0_2 fields that take them, and
 * F0_2 reads them through the static accessors.
 */
public final class E0_2 {
    /**
     * Strings stay null until assigned; the accessors hand them out unchanged.
     */
    String a;
    final List b = new ArrayList();
    final Set c = new HashSet();
    final Bundle d = new Bundle();
    final Map e = new HashMap();
    String f;
    String g;
    int h;
    final Set i = new HashSet();
    final Bundle j = new Bundle();
    final Set k = new HashSet();
    boolean l;
    String m;
    int n;

    /**
     * Accessor letters do not match field letters: h returns a, o returns b, m returns c, and so
     * on. Match each accessor by its body, not its name.
     */
    static String h(E0_2 builder) {
        return builder.a;
    }

    static List o(E0_2 builder) {
        return builder.b;
    }

    static Set m(E0_2 builder) {
        return builder.c;
    }

    static Bundle f(E0_2 builder) {
        return builder.d;
    }

    static Map k(E0_2 builder) {
        return builder.e;
    }

    static String i(E0_2 builder) {
        return builder.f;
    }

    static String j(E0_2 builder) {
        return builder.g;
    }

    /**
     * d returns field h, while the accessor named h returns field a.
     */
    static int d(E0_2 builder) {
        return builder.h;
    }

    static Set n(E0_2 builder) {
        return builder.i;
    }

    static Bundle e(E0_2 builder) {
        return builder.j;
    }

    static Set l(E0_2 builder) {
        return builder.k;
    }

    static boolean b(E0_2 builder) {
        return builder.l;
    }

    static String g(E0_2 builder) {
        return builder.m;
    }

    static int c(E0_2 builder) {
        return builder.n;
    }
}
