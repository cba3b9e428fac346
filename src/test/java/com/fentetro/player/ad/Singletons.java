package com.fentetro.player.ad;

import java.lang.reflect.Field;

/**
 * AdHelper and PreferenceHelper outlive a test's Application: each test starts without them.
 */
final class Singletons {

    static void reset() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{AdHelper.class, PreferenceHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // Static fields take null as target; the next getInstance builds a fresh object with
            // the current context.
            instance.set(null, null);
        }
    }
}
