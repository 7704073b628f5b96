package com.lorbefen.chatapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: `mvn -B test -Dtest=StartApp`. Starts both stub servers, points the settings at them,
 * lets Robolectric make ChatApp from the manifest, launches the manifest's launcher screen and
 * runs the main looper; each screen shown (and each one it starts, as the host would open it) is
 * printed with its title and visible texts (and those of a dialog it shows) and saved as target/screens/&lt;n&gt;-&lt;Screen&gt;.png.
 * Not a test (its name does not end in Test): the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Caps the chain of screens each started by the one before, so a screen that keeps starting
     * another cannot loop forever.
     */
    private static final int MAX_SCREENS = 3;

    @Test
    public void start() throws Exception {
        // Made before getApplication below: with the lazy application, that call is what makes
        // ChatApp, and its SDK start must already find the stub servers' URLs.
        StubServers servers = new StubServers();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("App: " + app.getClass().getName() + ", RPC stand-in " + servers.rpc.baseUrl()
                    + ", chat stand-in " + servers.chat.baseUrl());
            // Null when the manifest has no launcher screen; the loop then shows nothing.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            for (int n = 1; n <= MAX_SCREENS && intent != null; n++) {
                Activity screen = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Runs the main looper over two seconds of clock, so posts delayed up to that long
                // also run before the screen is shown.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                show(n, screen);
                // Null when this screen started nothing, which ends the loop; each started intent
                // is taken only once.
                intent = shadowOf(screen).getNextStartedActivity();
            }
        } finally {
            // In finally, so the servers are stopped even when a screen throws.
            servers.stop();
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen " + n + ": " + screen.getClass().getName() + ", title \"" + screen.getTitle() + "\"");
        printTexts(decor);
        // The latest dialog of the whole run, not only this screen's; only one still showing is
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        // Uses the size setup() laid out; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The number keeps files in order and apart when the same screen shows twice, e.g.
        // 1-SplashScreenActivity.png.
        File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + png.getPath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    /** The shown texts and hints, in layout order. */
    private static void printTexts(View view) {
        // isShown also checks every parent, so a hidden view and its whole subtree print nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  [" + text.getText() + "]");
            } else if (text.getHint() != null) {
                System.out.println("  [hint: " + text.getHint() + "]");
            }
        }
        // Depth first by child index, which gives the layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
