/*
 * Appends Thresholds entries to the thresholds list of a ThresholdSet under construction. It takes
 * each entry from a ThresholdsBuilder's r().
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class ThresholdSetBuilder extends z2_2
    implements q4_2 {
    ThresholdSetBuilder(ThresholdSetBuilderMarker marker) {
        super(ThresholdSet.DEFAULT_INSTANCE);
    }

    public final ThresholdSetBuilder addThresholds(ThresholdsBuilder builder) {
        u();
        ThresholdSet set = (ThresholdSet) h;
        Thresholds thresholds = (Thresholds) builder.r();
        // A null entry throws here, before the list is copied or changed.
        thresholds.getClass();
        n3_2 list = set.thresholds;
        // Replace the list with a mutable copy before adding.
        if (!list.a()) {
            set.thresholds = f3_2.v(list);
        }
        // The add goes through set.thresholds, not list, because the field may just have been
        // replaced; adding to list would miss the copy.
        set.thresholds.add(thresholds);
        return this;
    }

}
