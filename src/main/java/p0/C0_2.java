package p0;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrying one int, written under field id 2. The reader D0_2 must use the same id.
 */
public final class C0_2 extends C0.a_2 {
    public static final Parcelable.Creator<C0_2> CREATOR = new D0_2();
    public final int a;

    public C0_2(int value) {
        this.a = value;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int value = this.a;
        int start = C0.c_2.a(parcel);
        C0.c_2.f(parcel, 2, value);
        C0.c_2.b(parcel, start);
    }
}
