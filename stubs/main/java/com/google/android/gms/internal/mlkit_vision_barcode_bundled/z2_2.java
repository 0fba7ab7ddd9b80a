// Stand-in for ML Kit's internal message runtime (not served by any registry): the builder of a
// generated message. Field h is the instance being built; once built it is frozen and copied
// before the next change.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class z2_2 {
    protected f3_2 h;
    private boolean built;

    protected z2_2(f3_2 defaultInstance) {
        h = (f3_2) defaultInstance.H(4, null, null);
    }

    protected final void u() {
        if (!built) {
            return;
        }
        f3_2 copy = (f3_2) h.H(4, null, null);
        try {
            for (Field field : h.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(copy, field.get(h));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        h = copy;
        built = false;
    }

    public final f3_2 r() {
        try {
            for (Field field : h.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = Modifier.isStatic(field.getModifiers()) ? null : field.get(h);
                if (value instanceof k3_2) {
                    ((k3_2) value).makeImmutable();
                } else if (value instanceof n3_2) {
                    ((n3_2) value).makeImmutable();
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        built = true;
        return h;
    }
}
