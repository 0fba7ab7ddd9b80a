/*
 * Sets the two e2_2 labels of a TrackingConfig under construction. It follows the same steps as
 * the other builders: call u(), cast h, null-check, set a bit, assign, return this.
 */
package barcode.scanner;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.e2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class TrackingConfigBuilder extends z2_2
        implements q4_2 {
    TrackingConfigBuilder(TrackingConfigBuilderMarker marker) {
        super(TrackingConfig.DEFAULT_INSTANCE);
    }

    public final TrackingConfigBuilder setSecondaryLabel(e2_2 label) {
        u();
        TrackingConfig config = (TrackingConfig) h;
        // A null label throws here, so neither bit 8 nor the field changes.
        label.getClass();
        config.bitField0 |= 8;
        config.secondaryLabel = label;
        return this;
    }

    public final TrackingConfigBuilder setPrimaryLabel(e2_2 label) {
        u();
        TrackingConfig config = (TrackingConfig) h;
        label.getClass();
        // primaryLabel uses bit 2 and secondaryLabel bit 8; setting one leaves the other's bit
        // untouched.
        config.bitField0 |= 2;
        config.primaryLabel = label;
        return this;
    }

}
