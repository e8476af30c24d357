/*
 * Safe parcel with an empty body. writeToParcel emits only an object header. The creator moves the
 * read position to the end that header gives, so any fields a writer placed inside are passed over
 * rather than left to confuse the next read.
 */
package p0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The ad request that the ad loader F_2 takes; it carries no fields of its own.
 */
public final class p1 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<p1> CREATOR = new Parcelable.Creator<p1>() {
        @Override
        public p1 createFromParcel(Parcel parcel) {
            // validateObjectHeader returns the object's end offset; jumping there consumes the
            // whole body in one step.
            parcel.setDataPosition(SafeParcelReader.validateObjectHeader(parcel));
            return new p1();
        }

        @Override
        public p1[] newArray(int size) {
            return new p1[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Begin and finish with nothing in between write a header whose length covers zero fields.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
