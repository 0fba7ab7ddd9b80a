// Stand-in for ML Kit's internal message runtime (not served by any registry): marks a message or
// its builder.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public interface q4_2 {
}
