/*
 * Holds detector settings in a DetectorConfig object whose private constructor fills in defaults.
 * The static block builds one DEFAULT_INSTANCE. newBuilder() casts DEFAULT_INSTANCE.k() to a
 * DetectorConfigBuilder, and that builder writes mode and thresholdSet straight into the
 * package-private fields, marking each in bitField0. H answers numbered requests with a byte, a
 * new instance, a new builder, DEFAULT_INSTANCE or the result of f3_2.x. ScannerOptionsBuilder
 * stores a finished DetectorConfig inside ScannerOptions.
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.v6_2;

public final class DetectorConfig extends f3_2
        implements q4_2 {
    /**
     * Every instance starts from these values, including DEFAULT_INSTANCE and those from H case 3;
     * thresholdSet and extraConfig stay null until written, and DetectorConfigBuilder changes only
     * mode and thresholdSet.
     */
    private DetectorConfig() {
        this.modelName = "";
        this.mode = e2_2.h;
        this.maxDetections = 10;
        this.scoreThreshold = 0.5f;
        this.overlapThreshold = 0.05f;
        this.labelList = f3_2.q();
        this.stride = 1;
        this.inputWidth = 320;
        this.threadCount = 4;
        this.batchSize = 2;
    }

    // Bits marking which fields have been set.
    int bitField0;
    private String modelName;
    e2_2 mode;
    private int maxDetections;
    private float scoreThreshold;
    private float overlapThreshold;
    private k3_2 labelList;
    private int stride;
    private int inputWidth;
    private int threadCount;
    private v6_2 extraConfig;
    private int batchSize;

    /**
     * Package-private so setThresholdSet can assign it directly; that setter sets bit 32 of
     * bitField0, while setMode sets bit 2.
     */
    ThresholdSet thresholdSet;

    static final DetectorConfig DEFAULT_INSTANCE;

    public static DetectorConfigBuilder newBuilder() {
        return (DetectorConfigBuilder) DEFAULT_INSTANCE.k();
    }

    // Answers the generated-message operation selected by methodToInvoke.
    @Override
    protected final Object H(int methodToInvoke, Object arg0, Object arg1) {
        // Subtracting 1 maps methodToInvoke 1 to case 0 (byte 1), 3 to f3_2.x, 4 to a new
        // DetectorConfig, 5 to a new builder and 6 to DEFAULT_INSTANCE; 2 and any other value
        // return null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) (1);
            case 1:
            default:
                return null;
            case 2:
                Object[] objects = new Object[] { "", "", "", "", "", "", "", "", "", "", "", "", "" };
                return f3_2.x(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new DetectorConfig();
            case 4:
                return new DetectorConfigBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        // Assigned before the f3_2.A call, so the value passed with the class is never null;
        // newBuilder, H and DetectorConfigBuilder's constructor all read this field.
        DEFAULT_INSTANCE = new DetectorConfig();
        f3_2.A(DetectorConfig.class, DEFAULT_INSTANCE);
    }
}
