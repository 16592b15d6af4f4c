// Stand-in for Google Maps (Play services can't run here): a point on the map; the latitude is held
// to [-90, 90] and the longitude wrapped into [-180, 180), as the map's own points are.
package com.google.android.gms.maps.model;

/**
 * No equals or hashCode here, unlike the real LatLng, so two equal points compare by identity
 * only.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        this.longitude = longitude >= -180 && longitude < 180 ? longitude : ((longitude - 180) % 360 + 360) % 360 - 180;
    }
}
