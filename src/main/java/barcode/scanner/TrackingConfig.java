/*
 * Holds tracking settings in a TrackingConfig: two e2_2 labels, four float thresholds, a version
 * and two strings. The constructor fills in defaults and the static block builds DEFAULT_INSTANCE.
 * TrackingConfigBuilder writes only the two labels and sets bit 2 or bit 8 of bitField0.
 * ScannerOptionsBuilder stores the built TrackingConfig in ScannerOptions.
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;

public final class TrackingConfig extends f3_2
        implements q4_2 {
    // Bits marking which fields have been set.
    int bitField0;

    /**
     * This initializer runs before the constructor body, so name is empty in every instance, as
     * title is.
     */
    private String name = "";

    /**
     * primaryLabel and secondaryLabel are package-private so TrackingConfigBuilder can assign
     * them; both start as e2_2.h.
     */
    e2_2 primaryLabel;

    e2_2 secondaryLabel;
    private float thresholdA;
    private float thresholdB;
    private float thresholdC;
    private float thresholdD;
    private int version;
    private String title;

    /**
     * Defaults: thresholdA and thresholdB 0.25, thresholdC 0.5, thresholdD 0.85, version 1;
     * DEFAULT_INSTANCE and H case 3 both use these.
     */
    private TrackingConfig() {
        this.primaryLabel = e2_2.h;
        this.title = "";
        this.secondaryLabel = e2_2.h;
        this.thresholdA = 0.25f;
        this.thresholdB = 0.25f;
        this.thresholdC = 0.5f;
        this.thresholdD = 0.85f;
        this.version = 1;
    }

    static final TrackingConfig DEFAULT_INSTANCE;

    public static TrackingConfigBuilder newBuilder() {
        return (TrackingConfigBuilder) DEFAULT_INSTANCE.k();
    }

    // Answers the generated-message operation selected by methodToInvoke.
    @Override
    protected final Object H(int methodToInvoke, Object arg0, Object arg1) {
        // methodToInvoke 4 gives a new TrackingConfig, 5 a new TrackingConfigBuilder, 6
        // DEFAULT_INSTANCE; 2 or an unknown value gives null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) (1);
            case 1:
            default:
                return null;
            case 2:
                Object[] objects = new Object[] { "", "", "", "", "", "", "", "", "", "" };
                return f3_2.x(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new TrackingConfig();
            case 4:
                return new TrackingConfigBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        DEFAULT_INSTANCE = new TrackingConfig();
        f3_2.A(TrackingConfig.class, DEFAULT_INSTANCE);
    }
}
