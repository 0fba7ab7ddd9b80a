// Stand-in for ML Kit's internal message runtime (not served by any registry): the base of the
// generated messages, with only the members that barcode/scanner calls.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class f3_2 {
    private static final Map<Class<?>, f3_2> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    /**
     * Answers the operation selected by methodToInvoke: 1 memoized-initialized, 3 message info,
     * 4 new instance, 5 new builder, 6 default instance.
     */
    protected abstract Object H(int methodToInvoke, Object arg0, Object arg1);

    public final z2_2 k() {
        return (z2_2) H(5, null, null);
    }

    public static k3_2 q() {
        return k3_2.EMPTY;
    }

    public static n3_2 u() {
        return n3_2.EMPTY;
    }

    public static k3_2 s(k3_2 list) {
        return new k3_2(list, true);
    }

    public static n3_2 v(n3_2 list) {
        return new n3_2(list, true);
    }

    public static Object x(f3_2 defaultInstance, String info, Object[] objects) {
        return new Object[] {defaultInstance, info, objects};
    }

    public static void A(Class<? extends f3_2> type, f3_2 defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }
}
