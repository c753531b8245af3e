/*
 * Runs the app by hand inside Robolectric: it starts StandInServer, builds the chosen activity
 * with any extras from system properties, prints the visible texts and draws the window to a PNG.
 * The permissions the app requests are granted first, so screens that check them show their normal
 * content. NATIVE graphics mode lets the real drawing code fill the bitmap.
 */
package com.torsano.oeshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the stand-in server starts, the manifest's Application starts,
 * then the launcher or the
 * activity named by -Dactivity (extras from -Dextras=key=value;key=value); prints the texts the
 * screen shows and saves it as target/screen.png. Not a test: run it by name only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The server starts once, before the Application starts, so any calls made at startup reach
     * it.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity",
                "com.torsano.oeshop.component.main.activity.MainActivity");
        // The permission requests are answered yes, as the person starting the screen would.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The requested permissions are read from the app's own package info, so every permission
        // in the manifest is granted without listing them here.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
                app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        String extras = System.getProperty("extras", "");
        // Extras are split on ";" and then on the first "=": "a=b=c" gives key "a" with value
        // "b=c", while an empty string, or a pair with no key such as "=x", is skipped because eq
        // is not above 0.
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent)
                .setup().get();
        // Work posted during setup, such as loaded data, runs before the texts are read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " shows:");
        printTexts(root);
        // The window gets an exact 480 by 800 size, which matches the bitmap, so the whole screen
        // is drawn at a fixed size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first; a view that is not VISIBLE, whether GONE or INVISIBLE, is
     * skipped along with all its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
