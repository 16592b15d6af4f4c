/*
 * Lists every saved point from SavedDbHelper, oldest first, each as Saveds.toString shows it.
 * Tapping a row sets RESULT_OK with that point's N and W as the lat and lng extras and then
 * finishes, so an activity that started this one for a result gets the point back. The ad banner
 * hides when the intent has noAds true.
 */
package com.welrifen.coordenadasgps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

/* List of the saved coordinates; the one picked goes back to the map */
public class SavedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        // Final so the click listener can read it; a row's position is its index in this list,
        // because the adapter shows the list in order.
        final List<Saveds> saveds = new SavedDbHelper(this, null).getSaveds();
        ListView list = findViewById(R.id.savedList);
        list.setAdapter(new ArrayAdapter<Saveds>(this, android.R.layout.simple_list_item_1, saveds));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("lat", saveds.get(position).N);
                result.putExtra("lng", saveds.get(position).W);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
        AdView mAdView = findViewById(R.id.adViewS);
        if (getIntent().getBooleanExtra("noAds", false)) {
            mAdView.setVisibility(View.GONE);
        }
        mAdView.loadAd(new AdRequest.Builder().build());
    }
}
