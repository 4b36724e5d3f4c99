/*
 * Launches SplashActivity and advances the main looper by two seconds of virtual time. If the
 * splash started another activity, it builds that activity from the same intent and captures it
 * too, with screenshot rendering each window to a PNG. It does not extend AppTest, so nothing is
 * reset or seeded before the run.
 */
package com.fenvotro.dooriseo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): runs the launcher under Robolectric with the
 * stand-ins, lets its 2-second delay pass, prints the activity it reached and saves a screenshot of each screen
 * under target/screens/. Left out of the plain test run (see surefire's excludes in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screenshot(splash);
        // idleFor moves the virtual clock forward, so work the splash posts with a delay of up to
        // 2 seconds runs now; anything delayed longer leaves no started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash starts nothing in that time, the run ends normally after printing, instead
        // of failing.
        if (next == null) {
            System.out.println("reached: nothing (still on SplashActivity)");
            return;
        }
        System.out.println("reached: " + next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Building from the intent itself gives the reached activity the same extras the splash
        // set.
        Activity reached = Robolectric.buildActivity(type, next).setup().get();
        // Runs the work posted during creation, so the screen is drawn in its loaded state.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(reached);
    }

    /** Draws the activity's window into a bitmap and writes it to target/screens/<activity>.png. */
    static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the layout that setup performed; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Files are named after the activity's simple class name, so each run overwrites the
        // previous screenshot.
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
