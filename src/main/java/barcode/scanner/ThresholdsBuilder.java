/*
 * Fills in a Thresholds. Two methods append a float to firstValues or secondValues. Two set
 * firstIndex or secondIndex along with bit 1 or bit 2 of bitField0. Every method calls u(), casts
 * h to Thresholds and returns this. Values append in call order, so two addFirstValue calls, with
 * 0.2 then 0.7, leave firstValues holding 0.2 before 0.7.
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class ThresholdsBuilder extends z2_2
        implements q4_2 {
    ThresholdsBuilder(ThresholdsBuilderMarker marker) {
        super(Thresholds.DEFAULT_INSTANCE);
    }

    public final ThresholdsBuilder addFirstValue(float value) {
        u();
        Thresholds thresholds = (Thresholds) h;
        // Captured only to test a(); the append below must go through the field, which may be
        // replaced by the copy.
        k3_2 values = thresholds.firstValues;
        // Replace the list with a mutable copy before adding.
        if (!values.a()) {
            thresholds.firstValues = f3_2.s(values);
        }
        thresholds.firstValues.l(value);
        return this;
    }

    public final ThresholdsBuilder addSecondValue(float value) {
        u();
        Thresholds thresholds = (Thresholds) h;
        k3_2 values = thresholds.secondValues;
        // The same copy-before-append step as in addFirstValue, applied to secondValues.
        if (!values.a()) {
            thresholds.secondValues = f3_2.s(values);
        }
        thresholds.secondValues.l(value);
        return this;
    }

    public final ThresholdsBuilder setFirstIndex(int index) {
        u();
        Thresholds thresholds = (Thresholds) h;
        // Any int is accepted, including negatives; the bit records that the index was set, even
        // to 0.
        thresholds.bitField0 |= 1;
        thresholds.firstIndex = index;
        return this;
    }

    public final ThresholdsBuilder setSecondIndex(int index) {
        u();
        Thresholds thresholds = (Thresholds) h;
        thresholds.bitField0 |= 2;
        thresholds.secondIndex = index;
        return this;
    }
}
