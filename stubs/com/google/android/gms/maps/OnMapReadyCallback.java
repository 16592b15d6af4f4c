// Stand-in for Google Maps (Play services can't run here): the callback that gets the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
