// Stand-in for Google Maps (the renderer can't run here): a marker on the map, kept only.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    /**
     * Does nothing; the real marker opens its info window.
     */
    public void showInfoWindow() {
    }
}
