/*
 * Holds two k3_2 value lists, each paired with an int index. The private constructor starts both
 * lists from f3_2.q(). ThresholdsBuilder appends values and sets the indexes. ThresholdSetBuilder
 * then collects built Thresholds objects into a ThresholdSet. Creation and H dispatch follow the
 * same pattern as the other classes here.
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.k3_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;

public final class Thresholds extends f3_2
        implements q4_2 {
    private Thresholds() {
        // Both lists start from f3_2.q(), like DetectorConfig's labelList; ThresholdsBuilder
        // copies them with f3_2.s before the first append when a() is false.
        this.firstValues = f3_2.q();
        this.secondValues = f3_2.q();
    }

    public static ThresholdsBuilder newBuilder() {
        return (ThresholdsBuilder) DEFAULT_INSTANCE.k();
    }

    k3_2 firstValues;
    /**
     * firstIndex is marked by bit 1 and secondIndex by bit 2 of bitField0; the value lists have no
     * bits.
     */
    int firstIndex;
    k3_2 secondValues;
    int secondIndex;
    private int reservedFirst;
    private int reservedSecond;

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
                Object[] objects = new Object[]{"", "", "", "", "", "", ""};
                return f3_2.x(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new Thresholds();
            case 4:
                return new ThresholdsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    /**
     * Declared after H, which the language allows for a static field read inside a method; it is
     * assigned only in the static block below.
     */
    static final Thresholds DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Thresholds();
        f3_2.A(Thresholds.class, DEFAULT_INSTANCE);
    }

    // Bits marking which fields have been set.
    int bitField0;
}
