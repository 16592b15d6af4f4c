/*
 * Robolectric checks of the drawer's menu. Each one starts MapsActivity through Host, picks items
 * with Host.pick, then builds the activity the pick started from its recorded intent and checks
 * what it shows or returns. The main looper is idled by hand so that posted work has run before
 * each assert. They cover the saved list, settings, compass, speed, screenshot and sharing, the
 * store, contact and about links, the rate prompt's count, and buying ad removal.
 */
package com.welrifen.coordenadasgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The jobs that the drawer's menu starts. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void savedListBringsThePickedPointBackToTheMap() {
        MapsActivity activity = Host.start().get();
        GoogleMap map = Host.map(activity);
        map.tap(new LatLng(10, 20));
        // Each tap moves the single marker and the star saves the point shown, so two rows are
        // saved; the last tap at 0,0 is not saved, leaving a point that the returned result must
        // replace.
        activity.star.performClick();
        map.tap(new LatLng(-33.8688, 151.2093));
        activity.star.performClick();
        map.tap(new LatLng(0, 0));

        Host.pick(activity, R.id.nav_gallery);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class, started.intent).setup().get();
        ListView list = saved.findViewById(R.id.savedList);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second row, the -33.8688, 151.2093 point, because rows come back in
        // the order they were saved.
        list.performItemClick(null, 1, 1);
        assertTrue(saved.isFinishing());
        // Delivers the saved screen's result code and intent to the map screen, as the system
        // would after the saved screen finishes.
        shadowOf(activity).receiveResult(started.intent, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
        assertEquals(151.2093, map.getMarkers().get(0).getPosition().longitude, 0);
        // -33.8688 is south: 0.8688 × 60 = 52.128 gives 52', and 0.128 × 60 = 7.68 gives the
        // seconds.
        assertEquals("S: 33° 52' 7.68\"", activity.CN.getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void settingsAreAppliedOnReturn() {
        Host.grantLocation();
        ActivityController<MapsActivity> controller = Host.start();
        MapsActivity activity = controller.get();
        Host.pick(activity, R.id.nav_manage);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The settings screen is built from the intent the pick started; the four values set below
        // go straight into the shared preferences.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((ListPreference) settings.findPreference("Format")).setValue("1");
        ((ListPreference) settings.findPreference("TypeMap")).setValue("3");
        ((CheckBoxPreference) settings.findPreference("Indoor")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("Trafic")).setChecked(true);
        // Stopping the map screen and bringing it back is what makes it read the new values.
        controller.pause().stop().restart().start().resume();

        GoogleMap map = Host.map(activity);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(false, map.isIndoorEnabled());
        // Format 1 shows the latitude in decimal, N 0.0 while there is no point yet.
        assertEquals("N 0.0", activity.CN.getText().toString());
        // Traffic stays off after the return even though it was set; it comes on only once the fix
        // at 1,2 has been handled on the looper.
        assertEquals(false, map.isTrafficEnabled());
        Host.fix(1, 2, 0, 1, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isTrafficEnabled());
    }

    @Test
    public void compassShowsTheHeading() {
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before the activity starts, because onResume looks them up with
        // getDefaultSensor.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        MapsActivity activity = Host.start().get();
        Host.pick(activity, R.id.nav_slideshow);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView degrees = compass.findViewById(R.id.degrees);
        // Gravity along +z means the device lies flat with its screen up.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        // flat, top to the east: the field's north lies to the device's left
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{-20, 0, -40}).build());
        assertEquals("90°", degrees.getText().toString());
        // With the device flat, a field along +y means the device's top points to magnetic north,
        // so the heading is 0°.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{0, 20, -40}).build());
        assertEquals("0°", degrees.getText().toString());
    }

    @Test
    public void speedShowsTheFixesInKilometresPerHour() {
        Host.grantLocation();
        MapsActivity activity = Host.start().get();
        Host.pick(activity, R.id.nav_speed);
        // Location was granted before the start, so SpeedActivity's onResume registers for GPS
        // updates.
        SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView shown = speed.findViewById(R.id.speed);
        moving(10);
        // 10 m/s × 3.6 = 36 km/h.
        assertEquals("36 km/h", shown.getText().toString());
        moving(2.5f);
        // 2.5 m/s × 3.6 = 9 km/h.
        assertEquals("9 km/h", shown.getText().toString());
    }

    /**
     * Sends one GPS fix that has only a speed to the location manager's listeners, and idles the
     * main looper so the update has reached them before the caller reads the text.
     */
    private static void moving(float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(metresPerSecond);
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotIsSavedAndShownThenShared() throws Exception {
        // NATIVE graphics mode makes views draw real pixels, so a real JPEG is written; the
        // storage permission is granted before the start.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MapsActivity activity = Host.start().get();
        Host.map(activity).tap(new LatLng(10, 20));
        Host.pick(activity, R.id.nav_camera);
        // Gives posted and delayed work one second of looper time before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        Host.pick(activity, R.id.nav_share);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Sharing starts two activities, a chooser that wraps the send intent and then a view of
        // the picture, and they are read here in that order.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpg", view.getType());
        File picture = new File(view.getData().getPath());
        // The picture is saved in a folder named after the app's package.
        assertEquals(activity.getPackageName(), picture.getParentFile().getName());
        byte[] jpeg = Files.readAllBytes(picture.toPath());
        // 0xFF 0xD8 are the bytes that open every JPEG file.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The shared text ends with the tapped point in degrees, minutes and seconds: 10 north, 20
        // east.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("N: 10° 0' 0\" E: 20° 0' 0\""));
    }

    @Test
    public void rateContactAndAbout() {
        MapsActivity activity = Host.start().get();
        Host.pick(activity, R.id.nav_rate);
        // The store link is built from the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.welrifen.coordenadasgps",
            shadowOf(activity).getNextStartedActivity().getDataString());
        Host.pick(activity, R.id.nav_comennts);
        // The contact pick starts a chooser; its EXTRA_INTENT holds the mailto intent with the
        // subject.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example?subject=GPS Coordinates", mail.getDataString());
        Host.pick(activity, R.id.nav_send);
        aboutUsActivity about = Robolectric.buildActivity(aboutUsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("GPS Coordinates", ((TextView) about.findViewById(R.id.aboutName)).getText().toString());
        // The name comes from the app's label, and the version from the package's versionName.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.aboutVersion)).getText().toString());
    }

    @Test
    public void ratePromptComesAfterFiveStartsUntilRated() {
        // Four starts make counts 1 to 4, all below STARTS_BEFORE_ASKING, so no dialog appears.
        for (int start = 1; start < rateClass.STARTS_BEFORE_ASKING; start++) {
            Host.start();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The fifth start reaches the count and shows the prompt.
        MapsActivity activity = Host.start().get();
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("?id=com.welrifen.coordenadasgps"));
        // reset clears the last recorded dialog so the check below sees only new ones; with rated
        // set, five more starts show nothing.
        ShadowDialog.reset();
        for (int start = 0; start < rateClass.STARTS_BEFORE_ASKING; start++) {
            Host.start();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void removeAdsUnpaidThenBought() {
        // The billing bind is answered before the start, so the map screen reaches this billing
        // service.
        Host.bindBilling();
        MapsActivity activity = Host.start().get();
        Host.pick(activity, R.id.nav_remove_ads);
        // 1001 is the request code of the purchase flow; purchase() hands its results back under
        // the same code.
        assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        // Data that can't be parsed gives the order-issue toast and leaves the ads as they were.
        purchase(activity, "not json");
        assertEquals(activity.getString(R.string.order_issue), ShadowToast.getTextOfLatestToast());
        assertAds(activity, true);
        // Data naming block_ads counts as bought: the toast names the product, the ads hide and
        // the flag is stored.
        purchase(activity, "{\"productId\":\"block_ads\"}");
        assertEquals(activity.getString(R.string.order_ok, "block_ads"), ShadowToast.getTextOfLatestToast());
        assertAds(activity, false);
        // A new start reads the stored flag, so the ads stay hidden and screens started from the
        // drawer get noAds true.
        activity = Host.start().get();
        assertAds(activity, false);
        Host.pick(activity, R.id.nav_speed);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("noAds", false));
    }

    /**
     * Plays the store's answer to the purchase request: RESULT_OK with the raw purchase data in
     * the extra.
     */
    private static void purchase(MapsActivity activity, String data) {
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data));
    }

    /**
     * Checks the three signs of the ad state together: the banner's visibility, the remove-ads
     * menu item, and the noAds_puchase preference, which is the opposite of shown.
     */
    private static void assertAds(MapsActivity activity, boolean shown) {
        assertEquals(shown, activity.mAdView.getVisibility() == View.VISIBLE);
        assertEquals(shown, activity.navigationView.getMenu().findItem(R.id.nav_remove_ads).isVisible());
        assertEquals(!shown, activity.preferences.getBoolean("noAds_puchase", false));
    }

    @Test
    public void removeAdsWhenOwnedThanksAndRestarts() {
        // With the billing service set as owned, picking remove ads thanks the user, stores the
        // flag, and restarts the map screen by finishing it and starting a new one.
        Host.bindBilling().setOwned(true);
        MapsActivity activity = Host.start().get();
        Host.pick(activity, R.id.nav_remove_ads);
        assertEquals(activity.getString(R.string.thanksMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.preferences.getBoolean("noAds_puchase", false));
        assertTrue(activity.isFinishing());
        assertEquals(MapsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
