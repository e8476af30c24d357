/*
 * Snapshot of request settings copied from an E0_2 builder, plus one long that is not taken from
 * the builder: o sets it and c reads it. The three sets and the map are wrapped unmodifiable at
 * construction, and l hands out a fresh ArrayList copy of the list, so callers cannot change these
 * through the getters. The two Bundles are returned as stored. q checks the device id from p_2
 * against set i and the test-device ids in P0_2's request configuration.
 */
package p0;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class F0_2 {
    private final String a;
    private final List b;

    private final Set c;
    private final Bundle d;
    private final Map e;
    private final String f;
    private final String g;

    private final Set i;
    private final Bundle j;
    private final Set k;
    private final boolean l;
    private final String m;
    private final int n;
    private final int h;
    /**
     * The only field not set from the builder; it is 0 until o stores a value.
     */
    private long o = 0L;

    public F0_2(E0_2 builder, y0.a_2 info) {
        this.a = E0_2.h(builder);
        this.b = E0_2.o(builder);
        // unmodifiableSet gives a read-only view, so later changes to the builder's own set would
        // still show through it.
        this.c = Collections.unmodifiableSet(E0_2.m(builder));
        this.d = E0_2.f(builder);
        this.e = Collections.unmodifiableMap(E0_2.k(builder));
        this.f = E0_2.i(builder);
        this.g = E0_2.j(builder);
        this.h = E0_2.d(builder);
        this.i = Collections.unmodifiableSet(E0_2.n(builder));
        this.j = E0_2.e(builder);
        this.k = Collections.unmodifiableSet(E0_2.l(builder));
        this.l = E0_2.b(builder);
        this.m = E0_2.g(builder);
        this.n = E0_2.c(builder);
    }

    public final int a() {
        return this.n;
    }

    public final int b() {
        return this.h;
    }

    public final long c() {
        return this.o;
    }

    public final Bundle d() {
        return this.j;
    }

    public final Bundle e(Class type) {
        // Looks up a nested bundle keyed by the class's fully qualified name; Bundle.getBundle
        // returns null when none was stored under that key.
        return this.d.getBundle(type.getName());
    }

    public final Bundle f() {
        return this.d;
    }

    public final y0.a_2 g() {
        return null;
    }

    public final String h() {
        return this.m;
    }

    public final String i() {
        return this.a;
    }

    public final String j() {
        return this.f;
    }

    public final String k() {
        return this.g;
    }

    public final List l() {
        // Returns a copy, so callers can change it without touching the stored list.
        return new ArrayList(this.b);
    }

    public final Set m() {
        return this.k;
    }

    public final Set n() {
        return this.c;
    }

    public final void o(long value) {
        this.o = value;
    }

    public final boolean p() {
        return this.l;
    }

    /**
     * True when the id from the device helper is listed either in this object's set i or in the
     * test-device ids of the shared request configuration.
     */
    public final boolean q(Context context) {
        RequestConfiguration config = P0_2.f().c();
        String id = p_2.b().v(context);
        return this.i.contains(id) || config.getTestDeviceIds().contains(id);
    }
}
