/*
 * Exercises Binder stubs and parcelables under Robolectric. Two anonymous implementations append
 * every call they receive to calls. transact writes an interface token and the arguments into a
 * Parcel and dispatches a code into a binder. The tests then check which method each code reaches,
 * the order of its arguments, and what the reply holds. Other tests round-trip parcelables through
 * a Parcel and check the request data built from E0_2.
 */
package p0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindersTest {
    /**
     * A shared call log. Tests read it by index, so the order in which they transact fixes where
     * each entry lands.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * Reused for every transact and emptied before each one. A test must read a reply before its
     * next transact.
     */
    private final Parcel reply = Parcel.obtain();

    private final E_2 loader = new E_2() {
        public void H0(p1 request, int count) { calls.add(request); calls.add(count); }
        public void X0(p1 request) { calls.add(request); }
        public String a() { return "first"; }
        public String b() { return "second"; }
        public boolean c() { return true; }
    };

    private final H_2 builder = new H_2() {
        public void E2(H0.w0_2 listener, t1 params) { calls.add(listener); calls.add(params); }
        public void G(H0.X0_2 options) { calls.add(options); }
        public void J2(z_2 listener) { calls.add(listener); }
        public void M1(H0.z0_2 listener) { calls.add(listener); }
        public void N(n0.a_2 options) { calls.add(options); }
        public void P1(n0.f_2 options) { calls.add(options); }
        public void V0(H0.Q_2 options) { calls.add(options); }
        public void Z0(H0.k0_2 listener) { calls.add(listener); }
        // Returns the recorded loader, so code 1 can be checked to write back that same binder.
        public F_2 a() { return loader; }
        public void f0(String name, H0.t0_2 listener, H0.q0_2 secondListener) { calls.add(name); calls.add(listener); calls.add(secondListener); }
        public void m2(X_2 provider) { calls.add(provider); }
        public void n0(H0.b1 listener) { calls.add(listener); }
        public void u1(H0.n0_2 listener) { calls.add(listener); }
    };

    /**
     * Arguments are encoded by type. Null and binders go through writeStrongBinder, strings
     * through writeString, and integers through writeInt. Anything else is passed to H0.c_2.d as a
     * Parcelable. The result is whatever transact returns, and the tests treat false as an
     * unanswered code.
     */
    private boolean transact(IBinder binder, String descriptor, int code, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        for (Object arg : args) {
            // Null takes the binder path, so a null listener can be sent, as code 7 does.
            if (arg == null || arg instanceof IBinder) data.writeStrongBinder((IBinder) arg);
            else if (arg instanceof String) data.writeString((String) arg);
            else if (arg instanceof Integer) data.writeInt((Integer) arg);
            else H0.c_2.d(data, (android.os.Parcelable) arg);
        }
        // Clears the previous answer so the reply holds only this call's result.
        reply.setDataSize(0);
        return binder.transact(code, data, reply, 0);
    }

    @Test
    public void adLoadCallbackDispatchesLoadedAndFailed() {
        B_2 callback = new B_2() {
            public void F0(I0_2 error) { calls.add(error); }
            public void j() { calls.add("loaded"); }
        };
        A_2 caller = new A_2(callback);
        caller.j();
        // The test expects j to arrive as "loaded" and F0 to hand over an error whose a, b and c
        // match what was passed in.
        caller.F0(new I0_2(3, "No fill", "ads", null, null));
        assertEquals("loaded", calls.get(0));
        I0_2 error = (I0_2) calls.get(1);
        assertEquals(3, error.a);
        assertEquals("No fill", error.b);
        assertEquals("ads", error.c);
    }

    @Test
    public void adLoaderAnswersEachCodeInTheOrderWritten() {
        D_2 caller = new D_2(loader);
        p1 request = new p1();
        caller.X0(request);
        caller.H0(request, 7);
        // X0 adds one entry (the request) and H0 adds two (request, 7). That makes three entries,
        // with 7 at index 2.
        assertEquals(3, calls.size());
        assertTrue(calls.get(1) instanceof p1);
        assertEquals(7, calls.get(2));
        assertEquals("first", caller.a());
        assertEquals("second", caller.b());
        assertTrue(caller.c());
    }

    @Test
    public void adLoaderBuilderTurnsBindersIntoListeners() throws Exception {
        String descriptor = "com.google.android.gms.ads.internal.client.IAdLoaderBuilder";
        assertTrue(transact(builder, descriptor, 1));
        // The reply starts with an exception header, which has to be read before the returned
        // binder.
        reply.readException();
        assertSame(loader, reply.readStrongBinder());

        IBinder first = new Binder();
        IBinder second = new Binder();
        assertTrue(transact(builder, descriptor, 5, "custom", first, second));
        assertEquals("custom", calls.get(0));
        assertSame(first, ((H0.t0_2) calls.get(1)).asBinder());
        assertSame(second, ((H0.q0_2) calls.get(2)).asBinder());

        assertTrue(transact(builder, descriptor, 2, first));
        assertTrue(calls.get(3) instanceof x_2);
        assertTrue(transact(builder, descriptor, 7, (Object) null));
        assertNull(calls.get(4));
        assertTrue(transact(builder, descriptor, 8, first, new t1()));
        assertSame(first, ((H0.w0_2) calls.get(5)).asBinder());
        assertTrue(calls.get(6) instanceof t1);
        // Each of these codes gets one binder and adds one entry. The total of 15 entries adds up
        // as follows: code 1 adds none, code 5 adds three, codes 2 and 7 add one each, code 8 adds
        // two, these four codes add four, and codes 6, 9, 13 and 15 add one each.
        for (int code : new int[]{3, 4, 10, 14}) {
            assertTrue(transact(builder, descriptor, code, first));
        }
        assertTrue(transact(builder, descriptor, 6, new H0.Q_2()));
        assertTrue(transact(builder, descriptor, 9, new n0.f_2()));
        assertTrue(transact(builder, descriptor, 13, new H0.X0_2()));
        assertTrue(transact(builder, descriptor, 15, new n0.a_2()));
        assertEquals(15, calls.size());
    }

    @Test
    public void unknownCodesAnswerFalse() throws Exception {
        String descriptor = "com.google.android.gms.ads.internal.client.IAdLoaderBuilder";
        // Unanswered codes on either stub must return false and record nothing.
        assertFalse(transact(builder, descriptor, 11));
        assertFalse(transact(builder, descriptor, 12));
        assertFalse(transact(builder, descriptor, 16));
        assertFalse(transact(loader, "com.google.android.gms.ads.internal.client.IAdLoader", 6));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void unreadDataFails() throws Exception {
        // Sends a p1 followed by an extra int 9. The test expects no call to be recorded and the
        // reply to carry an exception that readException rethrows as BadParcelableException.
        transact(loader, "com.google.android.gms.ads.internal.client.IAdLoader", 1, new p1(), 9);
        assertThrows(BadParcelableException.class, reply::readException);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void adErrorIsReadBackWithItsNestedCause() {
        IBinder binder = new Binder();
        // Nests causes three levels deep. After the round trip, read.d.d shows the chain survives
        // down to the innermost error, and the binder comes back as the same object.
        I0_2 error = new I0_2(2, "Network", "ads", new I0_2(1, "Timeout", "net", new I0_2(0, "Deep", "os", null, null), null), binder);
        Parcel parcel = Parcel.obtain();
        error.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        I0_2 read = I0_2.CREATOR.createFromParcel(parcel);
        assertEquals(2, read.a);
        assertEquals("Network", read.b);
        assertEquals("ads", read.c);
        assertSame(binder, read.e);
        assertEquals("Timeout", read.d.b);
        assertEquals("Deep", read.d.d.b);

        // The converted error keeps the first cause with its code and domain. The cause's own
        // cause is expected to be null, even though read still holds it.
        l0.b_2 converted = read.a();
        assertEquals("Network", converted.b);
        assertEquals(1, converted.d.a);
        assertEquals("net", converted.d.c);
        assertNull(converted.d.d);

        // The binder is wrapped in a v0_2 whose asBinder returns the same object. Once read.e is
        // null, the converted result carries no wrapper.
        l0.l_2 loadError = read.b();
        assertEquals(2, loadError.a);
        assertEquals("Timeout", loadError.d.b);
        assertTrue(loadError.e.a instanceof v0_2);
        assertSame(binder, loadError.e.a.asBinder());
        read.e = null;
        assertNull(read.b().e);
    }

    @Test
    public void intParcelableIsReadBackFromField2() {
        Parcel parcel = Parcel.obtain();
        new C0_2(42).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(42, C0_2.CREATOR.createFromParcel(parcel).a);
    }

    @Test
    public void requestDataComesFromItsBuilderAndKnowsTestDevices() {
        Context context = RuntimeEnvironment.getApplication();
        E0_2 source = new E0_2();
        source.a = "content";
        source.b.add("keyword");
        // The fields are crossed over. The test expects b() to return h (1) and a() to return n
        // (2).
        source.h = 1;
        source.n = 2;
        source.l = true;
        F0_2 request = new F0_2(source, null);
        assertEquals("content", request.i());
        assertEquals(Arrays.asList("keyword"), request.l());
        assertEquals(1, request.b());
        assertEquals(2, request.a());
        assertTrue(request.p());
        // q is false until this context's device id from p_2.b().v appears either in the source's
        // i list or in the global test device ids. The request checked last was built before the
        // configuration changed, so q must read the global setting each time it is called.
        assertFalse(request.q(context));

        source.i.add(p_2.b().v(context));
        assertTrue(new F0_2(source, null).q(context));

        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(p_2.b().v(context))).build());
        assertTrue(request.q(context));
    }
}
