package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class ThresholdsBuilder extends z2_2
        implements q4_2 {
    ThresholdsBuilder(ThresholdsBuilderMarker arg0) {
        super(Thresholds.DEFAULT_INSTANCE);
    }

    public final ThresholdsBuilder addFirstValue(float arg0) {
        u();
        Thresholds thresholds = (Thresholds) h;
        k3_2 properties = thresholds.firstValues;
        // Replace the list with a mutable copy before adding.
        if (!properties.a()) {
            thresholds.firstValues = f3_2.s(properties);
        }
        thresholds.firstValues.l(arg0);
        return this;
    }

    public final ThresholdsBuilder addSecondValue(float arg0) {
        u();
        Thresholds thresholds = (Thresholds) h;
        k3_2 properties = thresholds.secondValues;
        if (!properties.a()) {
            thresholds.secondValues = f3_2.s(properties);
        }
        thresholds.secondValues.l(arg0);
        return this;
    }

    public final ThresholdsBuilder setFirstIndex(int arg0) {
        u();
        Thresholds thresholds = (Thresholds) h;
        thresholds.bitField0 |= 1;
        thresholds.firstIndex = arg0;
        return this;
    }

    public final ThresholdsBuilder setSecondIndex(int arg0) {
        u();
        Thresholds thresholds = (Thresholds) h;
        thresholds.bitField0 |= 2;
        thresholds.secondIndex = arg0;
        return this;
    }
}
