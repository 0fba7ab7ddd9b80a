package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class DetectorConfigBuilder extends z2_2
        implements q4_2 {
    DetectorConfigBuilder(DetectorConfigBuilderMarker arg0) {
        super(DetectorConfig.DEFAULT_INSTANCE);
    }

    public final DetectorConfigBuilder setThresholdSet(ThresholdSetBuilder arg0) {
        u();
        DetectorConfig config = (DetectorConfig) h;
        ThresholdSet thr = (ThresholdSet) arg0.r();
        thr.getClass();
        config.thresholdSet = thr;
        config.bitField0 |= 32;
        return this;
    }

    public final DetectorConfigBuilder setMode(e2_2 arg0) {
        u();
        DetectorConfig config = (DetectorConfig) h;
        arg0.getClass();
        config.bitField0 |= 2;
        config.mode = arg0;
        return this;
    }
}
