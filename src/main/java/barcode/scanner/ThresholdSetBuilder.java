package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class ThresholdSetBuilder extends z2_2
    implements q4_2 {
    ThresholdSetBuilder(ThresholdSetBuilderMarker arg0) {
        super(ThresholdSet.DEFAULT_INSTANCE);
    }

    public final ThresholdSetBuilder addThresholds(ThresholdsBuilder arg0) {
        u();
        ThresholdSet set = (ThresholdSet) h;
        Thresholds ttt = (Thresholds) arg0.r();
        ttt.getClass();
        n3_2 t = set.thresholds;
        // Replace the list with a mutable copy before adding.
        if (!t.a()) {
            set.thresholds = f3_2.v(t);
        }
        set.thresholds.add(ttt);
        return this;
    }

}
