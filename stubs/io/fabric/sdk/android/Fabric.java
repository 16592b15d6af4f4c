// Stand-in for the crash reporting service (not rebuilt here): starts nothing, reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    /**
     * Returns void and takes any objects, where the real method takes kits and returns the Fabric
     * instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
