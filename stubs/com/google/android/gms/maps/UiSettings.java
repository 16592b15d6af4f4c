// Stand-in for Google Maps (the renderer can't run here): the map's controls, which it has none of.
package com.google.android.gms.maps;

public class UiSettings {

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
