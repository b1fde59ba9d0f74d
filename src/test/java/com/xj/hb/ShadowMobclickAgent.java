package com.xj.hb;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records the analytics events the app sends, which the SDK keeps to itself. */
@Implements(className = "com.umeng.analytics.MobclickAgent")
public class ShadowMobclickAgent {
    /**
     * Static, so it keeps events across tests unless something clears it.
     */
    static final List<String> events = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
