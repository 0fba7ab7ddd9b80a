package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class ScannerOptionsBuilder extends z2_2
        implements q4_2 {
    ScannerOptionsBuilder(ScannerOptionsBuilderMarker arg0) {
        super(ScannerOptions.DEFAULT_INSTANCE);
    }

    public final ScannerOptionsBuilder setDetectorConfig(DetectorConfigBuilder arg0) {
        u();
        ScannerOptions options = (ScannerOptions) h;
        DetectorConfig conf = (DetectorConfig) arg0.r();
        conf.getClass();
        options.detectorConfig = conf;

        options.bitField0 |= 1;
        return this;
    }

    public final ScannerOptionsBuilder setTrackingConfig(TrackingConfigBuilder arg0) {
        u();
        ScannerOptions options = (ScannerOptions) h;
        TrackingConfig conf = (TrackingConfig) arg0.r();
        conf.getClass();
        options.bitField0 |= 2;
        options.trackingConfig = conf;
        return this;
    }
}
