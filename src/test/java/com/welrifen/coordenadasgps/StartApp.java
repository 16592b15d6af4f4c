/*
 * Sets up the host in a fixed order (location permission, a bound billing service, a location fix)
 * before Host.start creates MapsActivity, so all three are in place before the activity exists.
 * The run then reads five of the activity's text views directly and renders its window offscreen.
 */
package com.welrifen.coordenadasgps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start under Robolectric, the host (README): MapsActivity with location granted and a
 *  GPS fix; prints what the screen shows and writes target/screen.png. Not part of the tests. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.grantLocation();
        Host.bindBilling();
        Host.fix(40.4461, -79.9822, 250, 5, "600 Grant St, Pittsburgh, PA 15219");
        MapsActivity activity = Host.start().get();
        System.out.println("Screen: " + activity.getTitle());
        System.out.println(activity.CN.getText());
        System.out.println(activity.CW.getText());
        System.out.println(activity.Altitud.getText());
        System.out.println(activity.Exactitud.getText());
        System.out.println(activity.Direccion.getText());
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current laid-out size; Bitmap.createBitmap throws
        // IllegalArgumentException if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException unless the target folder already exists; try-with-resources closes
        // the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }
}
