/*
 * Pairs a DetectorConfig with a TrackingConfig in one ScannerOptions object. It follows the same
 * pattern as DetectorConfig: a private empty constructor, a DEFAULT_INSTANCE built in the static
 * block, and newBuilder() casting DEFAULT_INSTANCE.k() to ScannerOptionsBuilder. H dispatches the
 * numbered requests.
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;

public final class ScannerOptions extends f3_2 implements q4_2 {
    private ScannerOptions() {
    }

    // Bits marking which fields have been set.
    int bitField0;
    /**
     * Both fields are null in a new instance; ScannerOptionsBuilder sets bit 1 of bitField0 with
     * detectorConfig and bit 2 with trackingConfig.
     */
    DetectorConfig detectorConfig;
    TrackingConfig trackingConfig;
    static final ScannerOptions DEFAULT_INSTANCE;

    public static ScannerOptionsBuilder newBuilder() {
        return (ScannerOptionsBuilder) DEFAULT_INSTANCE.k();
    }

    // Answers the generated-message operation selected by methodToInvoke.
    @Override
    protected final Object H(int methodToInvoke, Object arg0, Object arg1) {
        // methodToInvoke 4 gives a new ScannerOptions, 5 a new ScannerOptionsBuilder, 6
        // DEFAULT_INSTANCE; 2 or an unknown value gives null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objects = new Object[]{"", "", ""};
                return f3_2.x(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ScannerOptions();
            case 4:
                return new ScannerOptionsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        // Must run before newBuilder or the builder constructor, both of which read
        // DEFAULT_INSTANCE.
        DEFAULT_INSTANCE = new ScannerOptions();
        f3_2.A(ScannerOptions.class, DEFAULT_INSTANCE);
    }
}
