/*
 * Runs the app from its launcher entry under Robolectric so a person can see what it shows. It
 * brings up the backend replacement, asks the package manager which activity answers a launcher
 * intent for this package, and starts it. It then keeps starting each activity the current one
 * asked for. The last screen reached is walked to print its visible texts, and drawn with native
 * graphics into a PNG.
 */
package com.briralin.salarybarcompany;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend replacement, launches the manifest's launcher activity,
 * follows the screens it opens, prints the texts on screen and saves a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Backend.server();
        System.out.println("backend replacement on 127.0.0.1:" + System.getProperty("backend.port"));
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited to this package, resolves to the manifest's
        // launcher activity; if nothing resolves, resolveActivity gives null and the field access
        // throws.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        Activity activity = Backend.start(Class.forName(name).asSubclass(Activity.class), intent);
        // getNextStartedActivity consumes each queued intent, so every requested screen is started
        // once, and the loop ends on the first activity that asked for nothing.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            activity = Backend.start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(screen);
        // The bitmap takes the decor view's size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream creates no directories, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE is skipped together with its
     * whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Empty text falls back to the hint in brackets, so empty fields still show up; with
            // no hint either the string is "[null]", which the next check drops.
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "[" + tv.getHint() + "]";
            if (!text.equals("[null]")) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
