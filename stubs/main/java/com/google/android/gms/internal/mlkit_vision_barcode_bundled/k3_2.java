// Stand-in for ML Kit's internal message runtime (not served by any registry): a list of floats
// that stops changing once frozen.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class k3_2 extends AbstractList<Float> {
    static final k3_2 EMPTY = new k3_2(List.of(), false);

    private final ArrayList<Float> values;
    private boolean mutable;

    k3_2(List<Float> values, boolean mutable) {
        this.values = new ArrayList<>(values);
        this.mutable = mutable;
    }

    public boolean a() {
        return mutable;
    }

    void makeImmutable() {
        mutable = false;
    }

    public void l(float value) {
        add(value);
    }

    @Override
    public Float get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(int index, Float value) {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
        values.add(index, value);
    }
}
