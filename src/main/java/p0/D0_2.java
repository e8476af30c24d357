/*
 * Decodes a C0_2 from a safe parcel by walking field headers up to the object's end. Only field 2
 * is read; every other field is skipped.
 */
package p0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reader of C0_2: the int under field id 2, unknown fields skipped.
 */
public final class D0_2 implements Parcelable.Creator<C0_2> {
    @Override
    public final C0_2 createFromParcel(Parcel parcel) {
        // Returns the offset where this object ends, and the loop stays below it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays 0 when field 2 is absent.
        int value = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 2) {
                value = SafeParcelReader.readInt(parcel, header);
            } else {
                // Skips by the header's length, so extra fields do not misalign the following
                // ones.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if reading overran the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new C0_2(value);
    }

    @Override
    public final C0_2[] newArray(int size) {
        return new C0_2[size];
    }
}
