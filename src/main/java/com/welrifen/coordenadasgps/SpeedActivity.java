/*
 * Shows the speed from GPS fixes while the screen is in the foreground. onResume asks the GPS
 * provider for every fix, but only when fine location has been granted, and onPause stops the
 * updates. Each fix's speed is written as whole km/h. The ad banner hides when the intent has
 * noAds true.
 */
package com.welrifen.coordenadasgps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/* Speed of the GPS fixes in km/h, while shown */
public class SpeedActivity extends AppCompatActivity implements LocationListener {

    LocationManager locationManager;
    TextView speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        speed = findViewById(R.id.speed);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        AdView mAdView = findViewById(R.id.adViewSp);
        if (getIntent().getBooleanExtra("noAds", false)) {
            mAdView.setVisibility(View.GONE);
        }
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location was asked for by the map screen
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            // A minimum time of 0 and a minimum distance of 0 mean every fix is delivered.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the GPS updates so they don't run while the screen is hidden.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // getSpeed is in m/s, and multiplying by 3.6 gives km/h, e.g. 2.5 m/s gives 9 km/h; %.0f
        // rounds to a whole number in the device's locale.
        speed.setText(String.format(Locale.getDefault(), "%.0f km/h", location.getSpeed() * 3.6));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
