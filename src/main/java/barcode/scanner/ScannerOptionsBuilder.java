/*
 * Builds ScannerOptions by taking a DetectorConfigBuilder or TrackingConfigBuilder, calling r() on
 * it and storing the cast result in the field of h. Each setter calls u() first and returns this.
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class ScannerOptionsBuilder extends z2_2
        implements q4_2 {
    ScannerOptionsBuilder(ScannerOptionsBuilderMarker marker) {
        super(ScannerOptions.DEFAULT_INSTANCE);
    }

    public final ScannerOptionsBuilder setDetectorConfig(DetectorConfigBuilder builder) {
        u();
        ScannerOptions options = (ScannerOptions) h;
        DetectorConfig detectorConfig = (DetectorConfig) builder.r();
        // A null r() result throws here, leaving both the field and bitField0 untouched.
        detectorConfig.getClass();
        options.detectorConfig = detectorConfig;

        options.bitField0 |= 1;
        return this;
    }

    public final ScannerOptionsBuilder setTrackingConfig(TrackingConfigBuilder builder) {
        u();
        ScannerOptions options = (ScannerOptions) h;
        TrackingConfig trackingConfig = (TrackingConfig) builder.r();
        trackingConfig.getClass();
        // Setting the bit before the field is harmless: the null check above has already passed,
        // so both writes happen together.
        options.bitField0 |= 2;
        options.trackingConfig = trackingConfig;
        return this;
    }
}
