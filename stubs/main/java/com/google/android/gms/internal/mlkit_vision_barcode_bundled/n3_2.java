// Stand-in for ML Kit's internal message runtime (not served by any registry): a list of messages
// that stops changing once frozen.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class n3_2 extends AbstractList<Object> {
    static final n3_2 EMPTY = new n3_2(List.of(), false);

    private final ArrayList<Object> items;
    private boolean mutable;

    n3_2(List<?> items, boolean mutable) {
        this.items = new ArrayList<>(items);
        this.mutable = mutable;
    }

    public boolean a() {
        return mutable;
    }

    void makeImmutable() {
        mutable = false;
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, Object item) {
        if (!mutable) {
            throw new UnsupportedOperationException();
        }
        items.add(index, item);
    }
}
