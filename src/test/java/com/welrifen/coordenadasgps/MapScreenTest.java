/*
 * Robolectric checks of the map screen. They cover the location permission request and the restart
 * after it, the drawer's timed opening, the GPS-off dialog, showing a fix with its address, map
 * taps, the search dialog in both coordinate formats and its input limits, and saving the shown
 * point with the star. Each check starts MapsActivity through Host and reaches the GoogleMap
 * through Host.map; the search helper fills the dialog's fields in order.
 */
package com.welrifen.coordenadasgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Test
    public void startWithoutLocationAsksForItAndRestartsOnGrant() {
        // Location is not granted at this start, so the screen asks for it with request code 1000.
        ActivityController<MapsActivity> started = Host.start();
        MapsActivity activity = started.get();
        assertNotNull(activity.findViewById(R.id.adViewM));
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);

        Host.grantLocation();
        // The app is granted the permission first and the result is then delivered by hand; on a
        // grant the screen finishes and starts itself again.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(MapsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        started.destroy();
        // After destroy, no location listener may remain registered.
        assertTrue(shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void drawerOpensAtTwoSecondsClosesAtThreeAndOnBack() {
        Host.grantLocation();
        MapsActivity activity = Host.start().get();
        DrawerLayout drawer = activity.drawer;
        // At 1.9 s the drawer is still shut; the half-second settle after this passes 2 s and lets
        // it slide open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Two more settles pass 3 s, where the drawer closes, and let the closing slide finish.
        settle(drawer);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        // With the drawer open, back closes the drawer instead of finishing the screen.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    /** Half a second of frames: the drawer slides only as it is drawn. */
    private static void settle(DrawerLayout drawer) {
        // 25 steps of 20 ms make 500 ms, and each computeScroll moves the drawer one step, as a
        // drawn frame would.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void gpsOffDialogOpensLocationSettings() {
        Host.grantLocation();
        // GPS is off before the start, so the screen opens with its GPS-disabled dialog.
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE))
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapsActivity activity = Host.start().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.DiesabledTitle), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void myLocationShowsTheFixWithItsAddressAndAGreenMarker() {
        Host.grantLocation();
        // The fix and its address are in place before the start, and the screen shows them when it
        // opens.
        Host.fix(40.4461, -79.9822, 250, 5, "600 Grant St, Pittsburgh");
        MapsActivity activity = Host.start().get();
        // 0.4461 × 60 = 26.766 gives 26', and 0.766 × 60 = 45.96 gives the seconds.
        assertEquals("N: 40° 26' 45.96\"", activity.CN.getText().toString());
        // -79.9822 is west: 0.9822 × 60 = 58.932 gives 58', and 0.932 × 60 = 55.92 gives the
        // seconds.
        assertEquals("W: 79° 58' 55.92\"", activity.CW.getText().toString());
        assertEquals("Altitude: 250.0 M", activity.Altitud.getText().toString());
        assertEquals("Accuracy: 5.0 M", activity.Exactitud.getText().toString());
        assertEquals("600 Grant St, Pittsburgh", activity.Direccion.getText().toString());
        GoogleMap map = Host.map(activity);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(40.4461, marker.getPosition().latitude, 0);
        // The fix gets a green marker, and the camera is centred on it.
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, marker.getIcon().hue, 0);
        assertEquals(-79.9822, map.getCameraPosition().target.longitude, 0);

        // the user moves on and taps the my-location dot
        map.tap(new LatLng(1, 1));
        Host.fix(-33.8688, 151.2093, 10, 3, "Sydney");
        // Tapping the my-location dot takes the latest fix and its address, replacing the marker
        // from the tap.
        map.tapMyLocation(null);
        assertEquals("Sydney", activity.Direccion.getText().toString());
        assertEquals(-33.8688, map.getMarkers().get(0).getPosition().latitude, 0);
    }

    @Test
    public void tapOnTheMapMovesTheMarkerThere() {
        Host.grantLocation();
        MapsActivity activity = Host.start().get();
        GoogleMap map = Host.map(activity);
        map.tap(new LatLng(48.8584, 2.2945));
        // Each tap replaces the marker, so exactly one remains.
        assertEquals(1, map.getMarkers().size());
        assertEquals(2.2945, map.getMarkers().get(0).getPosition().longitude, 0);
        // 0.8584 × 60 = 51.504 gives 51' and 30.24"; 2.2945 is east, and 0.2945 × 60 = 17.67 gives
        // 17' and 40.2".
        assertEquals("N: 48° 51' 30.24\"", activity.CN.getText().toString());
        assertEquals("E: 2° 17' 40.2\"", activity.CW.getText().toString());
    }

    @Test
    public void searchInDegreesMinutesSecondsMarksAndZooms() {
        MapsActivity activity = Host.start().get();
        GoogleMap map = Host.map(activity);
        // 40 + 26/60 + 46/3600 = 40.4461, and 79° 58' 56" west gives -79.9822.
        search(activity, false, "40", "26", "46", "79", "58", "56");
        assertEquals(40.4461, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(-79.9822, map.getMarkers().get(0).getPosition().longitude, 1e-4);
        // A search zooms the camera to level 13 on the point found.
        assertEquals(13, map.getCameraPosition().zoom, 0);
        assertEquals(-79.9822, map.getCameraPosition().target.longitude, 1e-4);

        // The empty seconds field counts as 0: 33 + 52/60 = 33.8667, made negative by S; 151 +
        // 12/60 + 33.5/3600 = 151.2093, east.
        search(activity, true, "33", "52", "", "151", "12", "33.5");
        assertEquals(-33.8667, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(151.2093, map.getMarkers().get(0).getPosition().longitude, 1e-4);
    }

    @Test
    public void searchInDecimalDegrees() {
        // Format 1 is stored before the start, so the dialog takes decimal degrees in its first
        // two fields.
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putString("Format", "1").commit();
        MapsActivity activity = Host.start().get();
        GoogleMap map = Host.map(activity);
        search(activity, false, "-33.8688", "151.2093");
        assertEquals(-33.8688, map.getMarkers().get(0).getPosition().latitude, 0);
        assertEquals(151.2093, map.getMarkers().get(0).getPosition().longitude, 0);
        // In decimal format the latitude keeps its sign after N rather than being shown as S.
        assertEquals("N -33.8688", activity.CN.getText().toString());
    }

    @Test
    public void searchReadsEmptyFieldsAsZeroAndRefusesValuesOverTheirMaximum() {
        MapsActivity activity = Host.start().get();
        GoogleMap map = Host.map(activity);
        activity.searchIcon.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText minutes = dialog.findViewById(R.id.inputText2);
        // 61 is refused by the minutes field's range filter, which keeps the old empty text and
        // sets an error.
        minutes.setText("61");
        assertEquals("", minutes.getText().toString());
        assertNotNull(minutes.getError());
        // A lone minus sign doesn't parse as a number, so the filter lets it through.
        minutes.setText("-");
        assertEquals("-", minutes.getText().toString());
        minutes.setText("30");
        // Only the minutes are set: the empty degrees field is read as 0 and written back as "0",
        // and 30 minutes give 0.5 degrees of latitude, while an all-empty longitude gives 0.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ((EditText) dialog.findViewById(R.id.inputText1)).getText().toString());
        assertEquals(0.5, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(0, map.getMarkers().get(0).getPosition().longitude, 0);
    }

    /** Types into the search dialog's fields in order, picks S and E if asked, and searches. */
    private static void search(MapsActivity activity, boolean southEast, String... fields) {
        activity.searchIcon.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // In degrees, minutes and seconds format, these are the latitude's three fields and then
        // the longitude's; decimal format uses only the first two.
        int[] ids = {R.id.inputText1, R.id.inputText2, R.id.inputText3, R.id.inputText4, R.id.inputText5, R.id.inputText6};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
        }
        if (southEast) {
            ((RadioButton) dialog.findViewById(R.id.sRef)).setChecked(true);
            ((RadioButton) dialog.findViewById(R.id.eRef)).setChecked(true);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void starSavesTheShownPointOnce() {
        MapsActivity activity = Host.start().get();
        // The tap sets the point shown, which is what the star saves.
        Host.map(activity).tap(new LatLng(48.8584, 2.2945));
        activity.star.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Saveds> saveds = new SavedDbHelper(activity, null).getSaveds();
        assertEquals(1, saveds.size());
        assertEquals(48.8584, saveds.get(0).N, 0);
        assertEquals(2.2945, saveds.get(0).W, 0);
        // The row's type holds the day it was saved, as dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), saveds.get(0).type);
        // After a save the star shows the filled icon and is disabled, so the same point can't be
        // saved twice.
        assertEquals(R.drawable.ic_action_stary, shadowOf(activity.star.getDrawable()).getCreatedFromResId());
        assertFalse(activity.star.isEnabled());
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // A snackbar confirms the save.
        assertEquals(activity.getString(R.string.succesSaved), snackbar.getText().toString());
    }
}
