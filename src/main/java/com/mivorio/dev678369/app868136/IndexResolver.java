/*
 * Reads, from a screen's starting intent, the photo position it was opened for.
 */
package com.mivorio.dev678369.app868136;

import android.app.Activity;

public final class IndexResolver {
    /**
     * The photo index that the activity was started for, under the key onItemClick writes; 0 when
     * none was given.
     */
    public static int resolve(Activity activity) {
        // A missing extra, or an intent with no extras at all, yields the default.
        return activity.getIntent().getIntExtra("index_position", 0);
    }
}
