/*
 * Parcelable error record holding a code, two strings, an optional nested cause of the same type
 * and an optional binder. a converts it to an l0.b_2, turning the cause into a plain l0.b_2. b
 * does the same and also wraps the binder as IResponseInfo for an l0.l_2. Both conversions use
 * only the cause's code and strings, so any deeper cause is left out. The CREATOR is c1.
 */
package p0;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class I0_2 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<I0_2> CREATOR = new c1();
    public final int a;
    public final String b;
    public final String c;
    public I0_2 d;
    public IBinder e;

    public I0_2(int code, String label, String detail, I0_2 cause, IBinder binder) {
        this.a = code;
        this.b = label;
        this.c = detail;
        this.d = cause;
        this.e = binder;
    }

    public final l0.b_2 a() {
        I0_2 cause = this.d;
        l0.b_2 causeError = null;
        if (cause != null) {
            causeError = new l0.b_2(cause.a, cause.b, cause.c);
        }
        return new l0.b_2(this.a, this.b, this.c, causeError);
    }

    public final l0.l_2 b() {
        I0_2 cause = this.d;
        w0_2 responseInfo = null;
        l0.b_2 causeError = cause == null ? null : new l0.b_2(cause.a, cause.b, cause.c);
        IBinder binder = this.e;
        if (binder != null) {
            // A local binder that implements w0_2 is used directly; a remote one is wrapped in a
            // new v0_2.
            IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IResponseInfo");
            if (local instanceof w0_2) {
                responseInfo = (w0_2) local;
            } else {
                responseInfo = new v0_2(binder);
            }
        }
        // responseInfo stays null when no binder is attached, and it is then passed to l0.s_2.d as
        // null.
        return new l0.l_2(this.a, this.b, this.c, causeError, l0.s_2.d(responseInfo));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 5 follow the constructor order. The cause is written as a nested
        // parcelable with its own fields, so a whole chain of causes is written here, even though
        // a and b convert only one level.
        SafeParcelWriter.writeInt(parcel, 1, this.a);
        SafeParcelWriter.writeString(parcel, 2, this.b, false);
        SafeParcelWriter.writeString(parcel, 3, this.c, false);
        SafeParcelWriter.writeParcelable(parcel, 4, this.d, flags, false);
        SafeParcelWriter.writeIBinder(parcel, 5, this.e, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
