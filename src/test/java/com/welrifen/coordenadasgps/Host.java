/*
 * Helpers shared by the map and drawer checks, plus a Robolectric shadow of Geocoder whose
 * getFromLocation answers from the places map. fix stores an address under the fix's
 * "latitude,longitude" key before sending the fix, so a lookup of that exact point finds it.
 * start, pick and map each idle the main looper, so posted work has run by the time they return.
 */
package com.welrifen.coordenadasgps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;


import com.android.vending.billing.PlayStoreBillingService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The host's part for the app under Robolectric: permissions, GPS fixes, the geocoder's places,
 *  the Play Store's billing service. Also the geocoder's shadow (robolectric.properties). */
@Implements(Geocoder.class)
public class Host {

    /**
     * Keyed by latitude + "," + longitude as Java prints doubles, so a lookup matches only the
     * exact values given to fix; the map is static, so an entry stays until it is replaced.
     */
    static final Map<String, String> places = new HashMap<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        // A point with no entry gives an empty list, not null.
        String line = places.get(latitude + "," + longitude);
        if (line != null) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, line);
            found.add(address);
        }
        return found;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A GPS fix, and the address the geocoder knows for its place. */
    static void fix(double latitude, double longitude, double altitude, float accuracy, String address) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // The address is stored before the fix is sent, because listeners may look it up as soon
        // as the fix reaches them.
        places.put(latitude + "," + longitude, address);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** The Play Store answers the app's bind with its billing service, as the store app would. */
    static PlayStoreBillingService bindBilling() {
        PlayStoreBillingService billing = new PlayStoreBillingService(app());
        // A bind by the app for this action and package is answered with the billing object as its
        // service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
            new ComponentName("com.android.vending", "BillingService"), billing);
        return billing;
    }

    static ActivityController<MapsActivity> start() {
        // setup runs create, start, post-create and resume, and the idle then runs whatever those
        // steps posted.
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A user's pick in the drawer's menu. */
    static void pick(MapsActivity activity, int itemId) {
        // performIdentifierAction runs the item through the navigation listener, as a real tap
        // would.
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GoogleMap map(MapsActivity activity) {
        // A one-element array, so the anonymous callback can hand the map back; the result is null
        // if the callback still hasn't run after the idle.
        final GoogleMap[] map = new GoogleMap[1];
        activity.mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
