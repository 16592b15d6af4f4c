// Stand-in for Google Maps (the renderer can't run here): a marker's look, its hue only.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    /**
     * Not exposed by the real descriptor, which reveals no hue.
     */
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
