/*
 * Shows the compass heading while the screen is in the foreground. onResume registers for
 * accelerometer and magnetic-field events, and onPause unregisters from both. onSensorChanged
 * keeps the latest reading of each, turns the pair into a rotation matrix and then an azimuth, and
 * writes that as whole degrees and as a turn of the compass image. The ad banner is hidden when
 * the starting intent has noAds true, but it is still loaded.
 */
package com.welrifen.coordenadasgps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/* Compass: the heading from the accelerometer and the magnetic field, while shown */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {

    SensorManager sensorManager;
    /**
     * Latest reading of each sensor, kept as a copy so later events can't change it; both stay
     * null until their first event arrives, and nothing is shown before both exist.
     */
    float[] gravity, geomagnetic;
    TextView degrees;
    ImageView compass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        degrees = findViewById(R.id.degrees);
        compass = findViewById(R.id.compass);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        AdView mAdView = findViewById(R.id.adViewC);
        if (getIntent().getBooleanExtra("noAds", false)) {
            mAdView.setVisibility(View.GONE);
        }
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors share this listener, so onSensorChanged must tell their events apart by
        // sensor type.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // One call removes both registrations, so no events arrive while the screen is hidden.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when it can't compute a matrix, and the display is then
        // left as it was.
        if (gravity != null && geomagnetic != null
            && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth in radians in -π..π; after conversion, adding 360 and
            // taking % 360 maps it into 0..360, e.g. -90 becomes 270.
            float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            // Rounding can turn 359.6 into 360, so a second % 360 shows it as 0°.
            degrees.setText(Math.round(azimuth) % 360 + "°");
            // The image turns opposite to the heading so that its north keeps pointing to magnetic
            // north.
            compass.setRotation(-azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
