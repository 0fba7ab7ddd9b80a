// Stand-in for ML Kit's internal message runtime (not served by any registry): an immutable
// string of bytes; h is the empty one.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

public final class e2_2 {
    public static final e2_2 h = new e2_2(new byte[0]);

    private final byte[] bytes;

    public e2_2(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
