// Stand-in for ML Kit's internal message runtime (not served by any registry): a message type
// that nothing in barcode/scanner sets.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public abstract class v6_2 extends f3_2 {
}
