/*
 * Runs the app's main map screen. It asks for location permission, starts location updates, and
 * shows one marker whose coordinates, altitude, accuracy and reverse-geocoded address fill the
 * text views. A point reaches pushCursor from a map tap, from the search dialog, or from
 * updateTypeMap. UbicacionLocal marks the last known GPS fix, and onActivityResult shows a point
 * returned by SavedActivity. CoordenadasN and CoordenadasW hold the last marked point, which the
 * star button writes to the Coordinates table and updateTypeMap redraws. The noAds_puchase flag,
 * set through the bound billing service, decides whether the banner and the remove-ads entry
 * appear.
 */
package com.welrifen.coordenadasgps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.AndroidException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

/**
 * Read from preferences in onCreate and set to true after a purchase. When true, the banner and
 * the remove-ads menu entry are hidden, and the flag is passed as the noAds extra to the
 * saved-list, compass and speed screens.
 */
boolean noAds_puchase;
/**
 * Null until onMapReady assigns it. Every method that clears markers, adds markers or moves the
 * camera dereferences it, so those paths depend on the async map load having finished.
 */
private GoogleMap mMap;
/**
 * CN and CW hold latitude and longitude in DMS or decimal form, chosen by the Format preference.
 * Their text is reused as the marker title and the share text, and the star button saves only
 * while both are non-empty.
 */
TextView CN,CW,Direccion,Altitud, Exactitud;
DrawerLayout drawer;
/**
 * Latitude and longitude of the marked point. Both start at 0.0, so the first updateTypeMap call
 * from onMapReady marks 0,0 until a real fix replaces it.
 */
double CoordenadasN,CoordenadasW;
SupportMapFragment mapFragment;
Marker marker;
LocationManager locationManager;
/**
 * Created in locationStart and registered for both network and GPS updates. onDestroy removes it,
 * but only if locationManager was set.
 */
Localizacion Local;
SavedDbHelper dbHelper;
SQLiteDatabase db;
List<Saveds> saveds;
ImageView star;
ImageView searchIcon;
AdView mAdView;
SharedPreferences preferences;
/**
 * Stays null until the billing service connection completes, and becomes null again on disconnect.
 * shop calls it directly, while onPause checks it for null first.
 */
IInAppBillingService mService;
NavigationView navigationView;


/**
 * Builds the screen. It starts the async map load, wires the views and click listeners, and then
 * either starts location updates or asks for permission with request code 1000, which
 * onRequestPermissionsResult answers. It then shows the drawer briefly, binds the billing service
 * and loads the banner.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Fabric.with(this, new Crashlytics());
    setContentView(R.layout.activity_map);
    // The fullscreen flag hides the status bar for the whole map screen.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    mapFragment = (SupportMapFragment) getSupportFragmentManager()
        .findFragmentById(R.id.map);
    if (mapFragment != null) {
        // onMapReady fires later on the main thread, so nothing in onCreate may touch mMap.
        mapFragment.getMapAsync(this);
    }
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    noAds_puchase = preferences.getBoolean("noAds_puchase", false);
    CN = findViewById(R.id.coordinatesN);
    CW = findViewById(R.id.coordinatesW);
    Direccion = findViewById(R.id.address);
    Altitud = findViewById(R.id.altitud);
    Exactitud = findViewById(R.id.exactitud);
    drawer = findViewById(R.id.drawer_layout);

    star = findViewById(R.id.favorite);
    searchIcon = findViewById(R.id.search);
    dbHelper = new SavedDbHelper(this,null);
    saveds = new ArrayList<Saveds>();
    star.setOnClickListener(this);
    searchIcon.setOnClickListener(this);
    // Permission counts as missing only when both fine and coarse are denied. Only fine location
    // is requested, using code 1000.
    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
        android.Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
        String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(MapsActivity.this, permissions, 1000);
    }else
        locationStart();
    // No toolbar is passed, so the toggle only tracks drawer state. The user opens the drawer by
    // swiping from the start edge.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
        null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();
    navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    //Open the drawer
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            drawer.openDrawer(GravityCompat.START);
        }
    },2000);
    //Close the drawer
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            drawer.closeDrawer(GravityCompat.START);
        }
    },3000);
    // The instance is not kept, so anything rateClass does has to happen inside its constructor.
    rateClass rateClass= new rateClass(this);

    // Binds to the Play billing service by explicit package. The connection arrives asynchronously
    // in mServiceConn, so mService is still null when onCreate returns.
    Intent serviceIntent =
        new Intent("com.android.vending.billing.InAppBillingService.BIND");
    serviceIntent.setPackage("com.android.vending");
    bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    mAdView = findViewById(R.id.adViewM);
    // When ads were already removed, the banner is hidden and the remove-ads entry is taken out of
    // the drawer menu.
    if (noAds_puchase){
        mAdView.setVisibility(View.GONE);
        navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);
    }
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);
}

/**
 * On every pause while the no-ads flag is set and billing is bound, this calls shop with restore
 * true and code 1001. With restore true, shop never launches a purchase. It shows an error toast
 * unless the response code is 7, and for code 7 it does nothing.
 */
@Override
protected void onPause() {
    super.onPause();
    if (noAds_puchase) {
        if (mService != null) {
            try {
                String productId = "block_ads";
                shop(productId, "inapp", 1001, true);
            } catch (AndroidException e) {
                e.printStackTrace();
            }
        }
    }
}

/**
 * The callbacks arrive after bindService in onCreate. mService is the only state they change.
 */
ServiceConnection mServiceConn = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder service) {
        mService = IInAppBillingService.Stub.asInterface(service);
    }
};

/**
 * Returning to this activity, for example from SettingsActivity, reapplies the map type, indoor
 * and my-location preferences and redraws the stored point.
 */
@Override
protected void onRestart() {
    super.onRestart();
    updateTypeMap();
}

/**
 * The back key closes an open drawer first and leaves the activity only when the drawer is already
 * closed.
 */
@Override
public void onBackPressed(){
    if (drawer.isDrawerOpen(GravityCompat.START)){
        drawer.closeDrawer(GravityCompat.START);
    }else {
        super.onBackPressed();
    }
}

/**
 * unbindService matches the bindService in onCreate. Location updates are removed only if
 * locationStart created the manager.
 */
@Override
public void onDestroy() {
    super.onDestroy();
    unbindService(mServiceConn);
    if (locationManager != null) {
        locationManager.removeUpdates(Local);
    }
}

/**
 * Only the location request 1000 is handled. On a grant it starts updates, then finishes and
 * launches a fresh MapsActivity, so onCreate runs again with permission present and the map gets
 * its my-location layer.
 */
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 1000){
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                locationStart();
                finish();
                startActivity(new Intent(MapsActivity.this,MapsActivity.class));
        }
    }
}

/**
 * Request code 1 is a point picked in SavedActivity, read from the lat and lng extras, which
 * default to 0 when absent. Request code 1001 is the billing purchase result.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode){
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                final double lat, lng;
                lat = data.getDoubleExtra("lat",0);
                lng = data.getDoubleExtra("lng",0);
                LatLng SavedLatLng = new LatLng(lat, lng);
                // Clears the old markers before the saved point is drawn, so only one marker is
                // ever on the map.
                mMap.clear();
                try {
                    Geocoder geo = new Geocoder(this.getApplicationContext(), Locale.getDefault());
                    // The Geocoder lookup runs on the main thread. On IOException, or when no
                    // address is found, the address view keeps its previous text.
                    List<Address> addresses = geo.getFromLocation(SavedLatLng.latitude, SavedLatLng.longitude, 1);
                    if (!addresses.isEmpty()) {
                        Address addressm = addresses.get(0);
                        Direccion.setText(addressm.getAddressLine(0));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The Location carries only latitude and longitude, so altitude and accuracy print
                // as their unset value, for example "0.0 M".
                Location location = new Location("latlng");
                location.setLongitude(SavedLatLng.longitude);
                location.setLatitude(SavedLatLng.latitude);
                // The default Format "2" shows DMS. Any other value shows raw signed degrees with
                // fixed N and W prefixes, so latitude -34.6 displays as "N -34.6".
                if (preferences.getString("Format", "2").equals("2")) {
                    CN.setText(sexidecimal.getLatitudeAsDMS(location));
                    CW.setText(sexidecimal.getLongitudeAsDMS(location));
                }else {
                    CW.setText("  W " + SavedLatLng.longitude);
                    CN.setText("N " + SavedLatLng.latitude);
                }
                Altitud.setText(getText(R.string.Altitud) + " " + location.getAltitude() + " M");
                Exactitud.setText(getText(R.string.Exactitud) + " " + location.getAccuracy() + " M");
                marker = mMap.addMarker(new MarkerOptions().position(SavedLatLng).title(CN.getText().toString() + " " + CW.getText().toString()));
                CoordenadasN = SavedLatLng.latitude;
                CoordenadasW = SavedLatLng.longitude;
                marker.showInfoWindow();
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(SavedLatLng, 13.0f));
            }
            // falls through to the purchase result handling
        case 1001: {
            try {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                if (resultCode == RESULT_OK) {
                    try {
                        // The purchase JSON supplies productId for the toast. The flag is then
                        // stored and the ad UI hidden at once, without restarting the activity.
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        Toast.makeText(this, String.format(getString(R.string.order_ok)
                            ,sku),Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("noAds_puchase",Boolean.TRUE);
                        editor.apply();
                        mAdView.setVisibility(View.GONE);
                        navigationView.getMenu().findItem(R.id.nav_remove_ads).setVisible(false);

                    } catch (JSONException e) {
                        Toast.makeText(this, getString(R.string.order_issue),Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}

/**
 * Manipulates the map when it's available.
 * This callback is triggered when the map is ready to be used.
 */
    @Override
    @SuppressLint("SetTextI18n")
    public void onMapReady(GoogleMap googleMap) {
        // mMap is assigned first because the listeners and the two calls at the end all
        // dereference it.
        mMap = googleMap;
        // Tapping the blue my-location dot reruns UbicacionLocal, which marks the last cached GPS
        // fix again.
        mMap.setOnMyLocationClickListener(
                new GoogleMap.OnMyLocationClickListener() {
                    @Override
                    public void onMyLocationClick(@NonNull Location location) {
                        UbicacionLocal();
                    }
                });
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onMapClick(LatLng latLng) {
                // A tapped point has no altitude or accuracy, so those lines show 0. pushCursor is
                // called without zoom, so the camera stays where it is.
                Location clicked = new Location("Clicked");
                clicked.setLatitude(latLng.latitude);
                clicked.setLongitude(latLng.longitude);
                pushCursor(clicked,latLng,false);
            }
        });
        // updateTypeMap marks the stored point first, which is 0,0 at startup. UbicacionLocal then
        // replaces it with the last GPS fix, if one exists.
        updateTypeMap();
        UbicacionLocal();
    }

/**
 * Dispatches drawer items. Every branch ends by closing the drawer and returning true, which marks
 * the item as handled.
 */
@Override
public boolean onNavigationItemSelected(@NonNull MenuItem item) {
    // Handle navigation view item clicks here.
    int id = item.getItemId();

    if (id == R.id.nav_camera) {
        takeScreenshot(false);
    }else if (id == R.id.nav_gallery) {
        final Intent intent = new Intent(this.getApplicationContext(), SavedActivity.class);
        intent.putExtra("noAds", noAds_puchase);
        // An interstitial is requested and checked straight away. Because loadAd works
        // asynchronously, isLoaded is normally false here and the saved list opens immediately. If
        // an ad were loaded, the list would open only in onAdClosed.
        final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Request code 1 routes the chosen point back to onActivityResult, case 1.
                startActivityForResult(intent, 1);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        if (!interstitial.isLoaded()){
            startActivityForResult(intent, 1);
        }else {
            interstitial.show();
        }
    } else if (id == R.id.nav_slideshow) {
        // Same interstitial pattern as the saved list, but with startActivity, because the compass
        // returns no result.
        final Intent intent = new Intent(this.getApplicationContext(), CompassActivity.class);
        intent.putExtra("noAds", noAds_puchase);
        final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(intent);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        if (!interstitial.isLoaded()){
            startActivity(intent);
        }else {
            interstitial.show();
        }

    } else if (id == R.id.nav_manage) {
        Intent intent = new Intent(this.getApplicationContext(), SettingsActivity.class);
        this.startActivity(intent);
    } else if (id == R.id.nav_share) {
        // Same capture as the camera item, but share true also opens a share chooser after the
        // viewer.
        takeScreenshot(true);
    }else if (id == R.id.nav_speed) {
        Intent intent = new Intent(this, SpeedActivity.class);
        intent.putExtra("noAds", noAds_puchase);
        this.startActivity(intent);

   }else if (id == R.id.nav_search) {
       searchCoordinate();
    }else if (id == R.id.nav_rate){
        // Opens the store listing for this app's own package name.
        this.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
    } else if (id == R.id.nav_comennts){
        ApplicationInfo applicationInfo = this.getApplicationInfo();
        // The mail subject is the app's visible label, taken from the package manager.
        String subject = applicationInfo.loadLabel(this.getPackageManager()).toString();
        String email = "support@mail.example";
        this.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
            Uri.parse("mailto:" + email + "?subject=" + subject)), this.getText(R.string.contactsupport)));

    } else if (id == R.id.nav_send) {
        Intent intent = new Intent(this, aboutUsActivity.class);
        startActivity(intent);
    } else if (id == R.id.nav_remove_ads) {
        // restore false lets shop launch the purchase UI when the response code is 0. The outcome
        // then returns to onActivityResult with code 1001.
        String productId = "block_ads";
        try {
            shop(productId, "inapp", 1001, false);
        } catch (AndroidException e) {
            e.printStackTrace();
            Toast.makeText(this, "IssueOrder",Toast.LENGTH_LONG).show();
        }
    }

    drawer.closeDrawer(GravityCompat.START);
    return true;
}

@Override
public void onClick(View v) {
    // Handles taps on the star and search icons, which onCreate registered with this activity as
    // listener.
    switch (v.getId()){
        case R.id.favorite:
            // Save coordinates in the database
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            String strDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            // Saves only when both coordinate texts are non-empty. The star turns to the filled
            // drawable and is disabled, so the same point is not stored twice until pushCursor
            // enables it again.
            if ((!CN.getText().toString().equals("")) && (!CW.getText().toString().equals(""))){
                star.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_stary));
                star.setEnabled(false);
                // The numeric fields are stored, not the displayed text, so saved rows are always
                // signed decimal degrees whatever the Format setting.
                values.put("N", CoordenadasN);
                values.put("W", CoordenadasW);
                values.put("type", strDate);
                db.insert("Coordinates", null, values);
                db.close();
                Snackbar.make(v, getString(R.string.succesSaved), Snackbar.LENGTH_LONG)
                    .show();
            }
            break;
        case R.id.search:
            searchCoordinate();
            break;
    }
}

/**
 * Shows a dialog for entering a point. Format "1" uses two signed decimal fields. Any other format
 * uses degree, minute and second fields for latitude (1 to 3) and longitude (4 to 6), with N/S and
 * W/E radio buttons. On Search the fields are parsed and the point goes to pushCursor with zoom.
 */
private void searchCoordinate(){
    AlertDialog.Builder build = new AlertDialog.Builder(MapsActivity.this);
    LayoutInflater inflater = MapsActivity.this.getLayoutInflater();
    View dialoglayout = inflater.inflate(R.layout.search_dialog, null);
    final TextInputEditText inputText1 = dialoglayout.findViewById(R.id.inputText1);
    final TextInputEditText inputText2 = dialoglayout.findViewById(R.id.inputText2);
    final TextInputEditText inputText3 = dialoglayout.findViewById(R.id.inputText3);
    final TextInputEditText inputText4 = dialoglayout.findViewById(R.id.inputText4);
    final TextInputEditText inputText5 = dialoglayout.findViewById(R.id.inputText5);
    final TextInputEditText inputText6 = dialoglayout.findViewById(R.id.inputText6);
    TextInputLayout inputLayout1 = dialoglayout.findViewById(R.id.inputLayout1);
    TextInputLayout inputLayout2 = dialoglayout.findViewById(R.id.inputLayout2);
    LinearLayout secondColumn = dialoglayout.findViewById(R.id.secondColumn);
    RadioGroup latitudeReference = dialoglayout.findViewById(R.id.latitudeReference);
    TextView TVlatitude = dialoglayout.findViewById(R.id.TVlatitude);
    RadioButton nRef = dialoglayout.findViewById(R.id.nRef);
    RadioButton sRef = dialoglayout.findViewById(R.id.sRef);
    RadioButton wRef = dialoglayout.findViewById(R.id.wRef);
    RadioButton eRef = dialoglayout.findViewById(R.id.eRef);
    // In decimal mode only inputText1 (latitude) and inputText2 (longitude) remain visible.
    // InputFilterMinMax limits both to the range -180 to 180.
    if(preferences.getString("Format","2").equals("1")){
        inputLayout1.setHint(getString(R.string.decimalDegreesLatitude));
        inputLayout2.setHint(getString(R.string.decimalDegreesLongitude));
        inputText3.setVisibility(View.GONE);
        secondColumn.setVisibility(View.GONE);
        latitudeReference.setVisibility(View.GONE);
        TVlatitude.setVisibility(View.GONE);
        inputText1.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputText2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputText2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputText1.setFilters(new InputFilter[]{new InputFilterMinMax(-180d, 180d,inputText1)});
        inputText2.setFilters(new InputFilter[]{new InputFilterMinMax(-180d, 180d,inputText2)});
    }else  {
        // In DMS mode, degrees are limited to 0 to 180 and minutes and seconds to 0 to 60. The
        // sign comes from the radio buttons, not from the text.
        inputText1.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputText2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputText2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        inputText1.setFilters(new InputFilter[]{new InputFilterMinMax(0d, 180d,inputText1)});
        inputText2.setFilters(new InputFilter[]{new InputFilterMinMax(0d, 60d,inputText2)});
        inputText3.setFilters(new InputFilter[]{new InputFilterMinMax(0d, 60d,inputText3)});
        inputText4.setFilters(new InputFilter[]{new InputFilterMinMax(0d, 180d,inputText4)});
        inputText5.setFilters(new InputFilter[]{new InputFilterMinMax(0d, 60d,inputText5)});
        inputText6.setFilters(new InputFilter[]{new InputFilterMinMax(0d, 60d,inputText6)});
    }
    build.setTitle(R.string.searchTitle);
    build.setIcon(R.drawable.ic_action_search);
    build.setView(dialoglayout);
    build.setCancelable(false);
    build.setNegativeButton(R.string.negative, null);
    build.setPositiveButton(R.string.search,new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LatLng searchFor;
            if(preferences.getString("Format","2").equals("1")){
                // Empty fields are set to "0" before parsing, so an empty dialog searches 0,0.
                if (inputText1.getText().toString().matches("")) {
                    inputText1.setText("0");
                }
                if (inputText2.getText().toString().matches("")) {
                    inputText2.setText("0");
                }
                searchFor = new LatLng(Double.parseDouble(inputText1.getText().toString()),Double.parseDouble(inputText2.getText().toString()));
            } else  {
                if (inputText1.getText().toString().matches("")) {
                    inputText1.setText("0");
                }
                // When the degrees text is exactly "180", minutes and seconds are forced to 0. For
                // example, 180° 30' 10" is searched as 180°.
                if (inputText2.getText().toString().matches("") || inputText1.getText().toString().matches("180") ) {
                    inputText2.setText("0");
                }
                if (inputText3.getText().toString().matches("") || inputText1.getText().toString().matches("180")) {
                    inputText3.setText("0");
                }
                if (inputText4.getText().toString().matches("")) {
                    inputText4.setText("0");
                }
                if (inputText5.getText().toString().matches("") || inputText4.getText().toString().matches("180")) {
                    inputText5.setText("0");
                }
                if (inputText6.getText().toString().matches("") || inputText4.getText().toString().matches("180")){
                    inputText6.setText("0");
                }
                // Both values default to 0. If no hemisphere button is checked for an axis, that
                // coordinate stays 0.
                double latitude=0, longitude=0;

                // Degrees plus minutes/60 plus seconds/3600. For example, 40, 26 and 46 give 40 +
                // 0.43333 + 0.01278 ≈ 40.44611, and S negates the result.
                if (nRef.isChecked()){
                    latitude = Double.parseDouble(inputText1.getText().toString()) +
                        Double.parseDouble(inputText2.getText().toString())/60 +
                        Double.parseDouble(inputText3.getText().toString())/3600;                }
                else if(sRef.isChecked()) {
                   latitude = Double.parseDouble(inputText1.getText().toString()) +
                        Double.parseDouble(inputText2.getText().toString())/60 +
                        Double.parseDouble(inputText3.getText().toString())/3600;
                   latitude = latitude * -1;
                }
                // West longitudes become negative and east ones stay positive, following the
                // signed convention LatLng expects.
                if(wRef.isChecked()){
                    longitude = Double.parseDouble(inputText4.getText().toString()) +
                        Double.parseDouble(inputText5.getText().toString())/60 +
                        Double.parseDouble(inputText6.getText().toString())/3600;
                    longitude = longitude * -1;
                }
                else if(eRef.isChecked()) {
                    longitude = Double.parseDouble(inputText4.getText().toString()) +
                        Double.parseDouble(inputText5.getText().toString())/60 +
                        Double.parseDouble(inputText6.getText().toString())/3600;
                }
                searchFor = new LatLng(latitude,longitude);
            }
            // The provider string only labels the Location. pushCursor reads just its latitude and
            // longitude.
            Location searched = new Location("Changed");
            searched.setLatitude(searchFor.latitude);
            searched.setLongitude(searchFor.longitude);
            pushCursor(searched,searchFor,true);
        }
    });
    build.show();


}

/**
 * Creates the listener and shows a prompt to open location settings when the GPS provider is off.
 * It then registers Local with both the network and GPS providers at 0 ms and 0 m, so every fix is
 * delivered. The dialog does not block, so registration goes ahead even while GPS is disabled.
 */
private void locationStart() {
    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    Local = new Localizacion();
    Local.setMapsActivity(this);
    final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    if (!gpsEnabled) {
        AlertDialog.Builder settingsDialog = new AlertDialog.Builder(MapsActivity.this);
        settingsDialog.setMessage(R.string.Diesabled);
        settingsDialog.setTitle(R.string.DiesabledTitle);
        settingsDialog.setPositiveButton(R.string.Activar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                MapsActivity.this.startActivity(intent);
            }
        });
        settingsDialog.setNegativeButton(R.string.negative,null);
        settingsDialog.create().show();
    }
    // Permission is checked again because requestLocationUpdates needs it. When it is missing, the
    // request with code 1000 is repeated instead.
    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
        android.Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
        String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.requestPermissions(MapsActivity.this, permissions, 1000);
    } else {
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER
            , 0, 0, Local);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER
            , 0, 0, Local);
    }
}

/* Location Listener */
public class Localizacion implements LocationListener {
    /**
     * Each fix only reapplies the Trafic preference to the map. The fix itself is ignored; the
     * marker comes from UbicacionLocal and pushCursor instead.
     */
    MapsActivity mapsActivity;

    private void setMapsActivity(MapsActivity mainActivity) {
        this.mapsActivity = mainActivity;
    }

    @Override
    public void onLocationChanged(Location loc) {
        try {
            // mMap can still be null if a fix arrives before onMapReady. The exception is logged,
            // and the next fix tries again.
            mMap.setTrafficEnabled(preferences.getBoolean("Trafic",false));
        }catch (Exception e){
            Log.d("Error Trafic",e.getMessage());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}

/* Set map type, indoor maps and my location */
private void updateTypeMap(){
    // TypeMap "1" to "4" selects normal, hybrid, satellite or terrain. Any other value keeps the
    // satellite default, and a missing preference reads "1", which gives normal.
    int mapType = GoogleMap.MAP_TYPE_SATELLITE;
    String typeMap = PreferenceManager.getDefaultSharedPreferences(this).getString("TypeMap","1");
    switch (typeMap){
        case "1":
            mapType = GoogleMap.MAP_TYPE_NORMAL;
            break;
        case "2":
            mapType = GoogleMap.MAP_TYPE_HYBRID;
            break;
        case "3":
            mapType = GoogleMap.MAP_TYPE_SATELLITE;
            break;
        case "4":
            mapType = GoogleMap.MAP_TYPE_TERRAIN;
            break;
    }
    try {
        mMap.setMapType(mapType);
    }catch (Exception e){

    }
    // Indoor maps follow the Indoor preference and default to on.
    mMap.setIndoorEnabled(preferences.getBoolean("Indoor",true));
    // Location Me
    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
        android.Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
        // Without location permission, the my-location layer and the redraw of the stored point
        // are both skipped.
        return;
    }
    // The stored point is redrawn through pushCursor without zoom, which also repeats the reverse
    // geocoding. Called from onMapReady, this marks 0,0.
    mMap.setMyLocationEnabled(preferences.getBoolean("MyLocation", true));
    LatLng updateLocation = new LatLng(CoordenadasN,CoordenadasW);
    Location changed = new Location("Changed");
    changed.setLatitude(updateLocation.latitude);
    changed.setLongitude(updateLocation.longitude);
    pushCursor(changed,updateLocation,false);
}

/**
 * Marks the last known GPS fix. It does nothing without permission, before locationStart has set
 * locationManager, or when GPS has no cached fix. Otherwise it geocodes the address, pans without
 * changing the zoom, fills the views from the real fix including altitude and accuracy, and draws
 * a green marker.
 */
public void UbicacionLocal() {
    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
        android.Manifest.permission.ACCESS_COARSE_LOCATION)
        != PackageManager.PERMISSION_GRANTED) {
        return;
    }
    if (locationManager != null) {
        // Only the GPS provider's cached fix is read, even though network updates are also
        // requested.
        Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (loc != null) {
            try {
                Geocoder geo = new Geocoder(MapsActivity.this, Locale.getDefault());
                List<Address> addresses = geo.getFromLocation(loc.getLatitude(),loc.getLongitude(),1);
                if (!addresses.isEmpty()) {
                    Address addressm = addresses.get(0);
                    Direccion.setText(addressm.getAddressLine(0));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            LatLng userlocation = new LatLng(loc.getLatitude(), loc.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLng(userlocation));
            //Position
            if (preferences.getString("Format", "2").equals("2")) {
                CN.setText(sexidecimal.getLatitudeAsDMS(loc));
                CW.setText(sexidecimal.getLongitudeAsDMS(loc));
            }else {
                CW.setText("W " + loc.getLongitude());
                CN.setText("N " + loc.getLatitude());
            }
            Altitud.setText(getText(R.string.Altitud) + " " + loc.getAltitude() +" M");
            Exactitud.setText(getText(R.string.Exactitud)+ " " + loc.getAccuracy() +" M");
            //--------User Location -------------------------------------------------------
            mMap.clear();
            star.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_star));
            marker = mMap.addMarker(new MarkerOptions()
                .position(userlocation)
                .icon(BitmapDescriptorFactory
                    .defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                .title(CN.getText().toString()+ " " + CW.getText().toString()));
            // Stored so the star button saves this fix and updateTypeMap can redraw it later.
            CoordenadasN = loc.getLatitude();
            CoordenadasW = loc.getLongitude();
            marker.showInfoWindow();
        }
    }
}

/**
 * Asks for storage write permission with code 3000, which onRequestPermissionsResult ignores. If
 * permission is already granted, it saves a map snapshot as a JPEG under a folder named after the
 * package, opens it in a viewer, and optionally offers it for sharing with the coordinate text. On
 * the first use only the permission dialog appears and no picture is taken.
 */
private void takeScreenshot(final boolean share){
    String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    ActivityCompat.requestPermissions(MapsActivity.this, permissions, 3000);
    // Write permissions
    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
    Date now = new Date();
    // The timestamp becomes part of the file name, right after the activity title.
    final CharSequence date = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
    // create bitmap screen capture
        final String mPath = Environment.getExternalStorageDirectory().toString() +
            "/" + MapsActivity.this.getPackageName() + "/";
    File file = new File(mPath);
    try
    {
        // mkdir also returns false when the folder already exists. The result is only printed and
        // never stops the capture.
        boolean created = file.mkdir();
        if(created){
            System.out.println("Directory created");
        }else{
            System.out.println("Directory is not created");
        }

    }
    catch (Exception e)
    {
        e.printStackTrace();

    }
    GoogleMap.SnapshotReadyCallback finalSnapshotReadyCallback = null;

    try {
        final String appName = MapsActivity.this.getPackageName();
        final String imagePath = Environment.getExternalStorageDirectory().toString() +
            "/" + appName + "/" +
            MapsActivity.this.getTitle().toString() + date + ".jpg";

        View v1 = getWindow().getDecorView().getRootView();
        v1.setDrawingCacheEnabled(true);
        // The map snapshot contains only the map tiles and markers, not the overlaid text views.
        // It is written as a JPEG at quality 100 before the viewer starts.
        finalSnapshotReadyCallback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                OutputStream fout = null;
                File imageFile = new File(imagePath);

                try {
                    fout = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                    fout.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // Show View intent
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(imageFile);
                    intent.setDataAndType(uri, "image/jpg");
                    startActivity(intent);
                    if (share) {
                        // Share picture
                        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                        // The share text pairs the literal label "Coordenadas" with whatever CN
                        // and CW currently display.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Coordenadas" + " \n" + CN.getText().toString() + " " + CW.getText().toString());
                        startActivity(Intent.createChooser(shareIntent,getString(R.string.sharewith)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Closing again after a successful close is harmless. This close matters
                        // only when compress or flush threw.
                        if (fout != null) fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }catch (Throwable e) {
        e.printStackTrace();
    }

    final GoogleMap.SnapshotReadyCallback finalSnapshotReadyCallback1 = finalSnapshotReadyCallback;
    Handler handler = new Handler();
    // The snapshot is requested after 1000 ms on the main thread. The callback is null only if
    // building it threw.
    handler.postDelayed(new Runnable() {
        @Override
        public void run() {
            if(finalSnapshotReadyCallback1 != null) {
                mMap.snapshot(finalSnapshotReadyCallback1);
            }
        }
    }, 1000);
    }

}

/**
 * Formats coordinates as degrees, minutes and seconds with hemisphere letters. Location.convert
 * with FORMAT_SECONDS returns text such as "33:30:0", and replaceDelimiters turns the first two
 * colons into ° and ' and appends a quote. For example, latitude -33.5 becomes S: 33° 30' 0".
 */
static class sexidecimal {

    public static String getLatitudeAsDMS(Location location) {
        return (location.getLatitude() < 0 ? "S: " : "N: ") + replaceDelimiters(Location.convert(Math.abs(location.getLatitude()), Location.FORMAT_SECONDS));
    }

    public static String getLongitudeAsDMS(Location location) {
        // A longitude of exactly 0 gets "W: " because the test is > 0, while a latitude of 0 gets
        // "N: ".
        return (location.getLongitude() > 0 ? "E: " : "W: ") + replaceDelimiters(Location.convert(Math.abs(location.getLongitude()), Location.FORMAT_SECONDS));
    }

    @NonNull
    private static String replaceDelimiters(String coordinate) {
        return coordinate.replaceFirst(":", "° ").replaceFirst(":", "' ") + "\"";
    }

}

/**
 * Redraws the map for a chosen point. It resets and enables the star, clears the map, writes
 * coordinate text from location in DMS mode or from latLng in decimal mode, and adds a
 * default-colour marker titled with that text. It then stores the point, zooms to level 13 only
 * when asked, and finally reverse-geocodes. Callers build location from the same latLng, so
 * altitude and accuracy show 0.0.
 */
public void pushCursor(Location location, LatLng latLng, boolean zoom){
    /* Move the cursor and update the shown coordinates */
    star.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_star));
    star.setEnabled(true);

    mMap.clear();
    if (preferences.getString("Format","2").equals("2")){
        CN.setText(sexidecimal.getLatitudeAsDMS(location));
        CW.setText(sexidecimal.getLongitudeAsDMS(location));
    }else {
        CW.setText("  W " + latLng.longitude);
        CN.setText("N " + latLng.latitude);
    }
    Altitud.setText(getText(R.string.Altitud) + " " + location.getAltitude() +" M");
    Exactitud.setText(getText(R.string.Exactitud)+ " " + location.getAccuracy() +" M" );
    marker = mMap.addMarker(new MarkerOptions().position(latLng).title(CN.getText().toString()+ " " + CW.getText().toString()));
    CoordenadasN = latLng.latitude;
    CoordenadasW = latLng.longitude;
    marker.showInfoWindow();
    if(zoom){
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f));
    }
    try{
        Geocoder geo = new Geocoder(this.getApplicationContext(), Locale.getDefault());
        // Geocodes the stored fields. When no address is found, for example for a tap at sea, the
        // previous address text stays on screen.
        List<Address> addresses = geo.getFromLocation(CoordenadasN,CoordenadasW,1);
        if (!addresses.isEmpty()) {
            Address addressm = addresses.get(0);
            Direccion.setText(addressm.getAddressLine(0));
        }
    }catch (IOException e){
        e.printStackTrace();
    }
}

/**
 * Requests a buy intent from billing API version 3 for this package. Response 0 with restore false
 * launches the purchase UI, whose result returns through onActivityResult under requestCode.
 * Response 7, the already-owned code, with restore false saves the flag and restarts the screen.
 * Any other nonzero response shows an error toast.
 */
public void shop(String productId, String type, int requestCode, boolean restore) throws AndroidException {
    Bundle buyIntentBundle = mService.getBuyIntent(3, this.getPackageName(),
        productId, type,"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
    // The pending intent is used only when the response is 0 and restore is false. It is also
    // checked for null before launching.
    if (buyIntentBundle.getInt("RESPONSE_CODE") != 0 || restore) {
        SharedPreferences.Editor editor = preferences.edit();
        if (buyIntentBundle.getInt("RESPONSE_CODE") != 7) {
            Toast.makeText(this, "Unrecognaised error",Toast.LENGTH_LONG).show();
        } else if (!restore) {
            Toast.makeText(this,getString(R.string.thanksMessage), Toast.LENGTH_LONG).show();
            editor.putBoolean("noAds_puchase", Boolean.TRUE);
            editor.apply();
            // Finishing and relaunching the same intent reruns onCreate, which reads the new flag
            // and hides the ads.
            finish();
            startActivity(getIntent());
        }
    } else if (pendingIntent != null) {
        // The purchase UI is started with an empty fill-in intent and no extra flags, so its
        // result reaches onActivityResult.
        this.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,new Intent(), 0, 0, 0);
    }
}

}
