/*
 * Fills in a DetectorConfig. The constructor hands DetectorConfig.DEFAULT_INSTANCE to z2_2. Each
 * setter calls u(), casts h to DetectorConfig, writes one field and its bitField0 bit, and returns
 * this so calls can be chained.
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class DetectorConfigBuilder extends z2_2
        implements q4_2 {
    DetectorConfigBuilder(DetectorConfigBuilderMarker marker) {
        super(DetectorConfig.DEFAULT_INSTANCE);
    }

    public final DetectorConfigBuilder setThresholdSet(ThresholdSetBuilder builder) {
        u();
        DetectorConfig config = (DetectorConfig) h;
        // The nested builder's r() result is stored, not the builder itself; a null result throws
        // NullPointerException at getClass() before the field or bit changes.
        ThresholdSet thresholdSet = (ThresholdSet) builder.r();
        thresholdSet.getClass();
        config.thresholdSet = thresholdSet;
        config.bitField0 |= 32;
        return this;
    }

    public final DetectorConfigBuilder setMode(e2_2 mode) {
        u();
        DetectorConfig config = (DetectorConfig) h;
        // getClass() serves as the null check, so a null mode throws before bit 2 is set.
        mode.getClass();
        config.bitField0 |= 2;
        config.mode = mode;
        return this;
    }
}
