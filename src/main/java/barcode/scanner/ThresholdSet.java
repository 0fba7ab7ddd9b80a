/*
 * Holds a list of Thresholds entries in a ThresholdSet. The private constructor starts the list
 * from f3_2.u(). ThresholdSetBuilder appends to it, and DetectorConfigBuilder.setThresholdSet
 * stores the built result in DetectorConfig. Creation, builders and H dispatch follow the same
 * pattern as the other classes in this package.
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.n3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;

public final class ThresholdSet extends f3_2
        implements q4_2 {
    private ThresholdSet() {
        // This starting list is checked with a() on every addThresholds and replaced by an f3_2.v
        // copy when a() is false.
        this.thresholds = f3_2.u();
    }

    public static ThresholdSetBuilder newBuilder() {
        return (ThresholdSetBuilder) DEFAULT_INSTANCE.k();
    }

    /**
     * No presence bit exists; ThresholdSet declares no bitField0.
     */
    n3_2 thresholds;

    static final ThresholdSet DEFAULT_INSTANCE;

    // Answers the generated-message operation selected by methodToInvoke.
    @Override
    protected final Object H(int methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) (1);
            case 1:
            default:
                return null;
            case 2:
                // Unlike the other classes here, this array carries Thresholds.class, the type
                // that ThresholdSetBuilder adds to thresholds.
                Object[] objects = new Object[] { "", Thresholds.class };
                return f3_2.x(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ThresholdSet();
            case 4:
                return new ThresholdSetBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        DEFAULT_INSTANCE = new ThresholdSet();
        f3_2.A(ThresholdSet.class, DEFAULT_INSTANCE);
    }
}
