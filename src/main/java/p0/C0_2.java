/*
 * Parcelable holding one int, written as field 2 inside a safe-parcel object header; the D0_2
 * creator is registered for reading it back.
 */
package p0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class C0_2 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<C0_2> CREATOR = new D0_2();
    public final int a;

    public C0_2(int value) {
        this.a = value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // The value goes between the header start and finish, and finishObjectHeader records the
        // object's total length.
        SafeParcelWriter.writeInt(parcel, 2, this.a);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
