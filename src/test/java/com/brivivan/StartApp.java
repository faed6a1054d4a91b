package com.brivivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivivan.host.HostLocalActivityManager;
import com.brivivan.host.HostTabHost;
import com.brivivan.host.HostTabSpec;
import com.brivivan.host.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the server stand-in, then the app's launcher under Robolectric, followed to the main
 * frame. Prints what each screen shows and saves a picture of the main frame to target/start/.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostTabHost.class, HostTabSpec.class, HostLocalActivityManager.class},
        qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Besides setting the server property, this cancels and stops any request queue left from
        // an earlier run in the same JVM.
        StandIn.start();
        System.out.println("Server stand-in at " + System.getProperty("brivivan.server"));
        // setup() takes the splash through create, start and resume. Its later work waits on the
        // paused main looper, which follow() then idles.
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // follow() returns only once an Intent has been started, or throws, so next is never null
        // here.
        Intent next = follow(screen);
        // Only the guide needs extra steps. Any other target is built directly below with the
        // splash's own Intent.
        if (next.getComponent().getClassName().endsWith("WelcomeActivity")) {
            // The class is loaded by the name in the Intent, and the Intent is passed as the
            // launch intent, so the guide receives the splash's extras.
            screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ViewPager guide = (ViewPager) screen.findViewById(R.id.viewpager_welcome);
            for (int page = 0; page < guide.getAdapter().getCount(); page++) {
                // Passing false jumps to the page without a smooth scroll. The 300 ms idle then
                // lets the pager lay the page out before its texts are read.
                guide.setCurrentItem(page, false);
                StandIn.idleFor(300);
                for (int i = 0; i < guide.getChildCount(); i++) {
                    // The page on screen is the child whose left edge equals the pager's scroll
                    // offset. For example, with pages 720 pixels wide, page index 2 is the child
                    // at left 1440 when scrollX is 1440.
                    if (guide.getChildAt(i).getLeft() == guide.getScrollX()) {
                        System.out.println("[" + screen.getClass().getSimpleName() + " page " + (page + 1) + "] "
                                + StandIn.visibleTexts(guide.getChildAt(i)));
                    }
                }
            }
            screen.findViewById(R.id.btn_welcome_to_home).performClick();
            // getNextStartedActivity removes the Intent from the queue, so it is read once and
            // kept in next.
            next = shadowOf(screen).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Three seconds of idling let the main frame's requests get their replies and fill its
        // views before the texts and the picture are taken.
        StandIn.idleFor(3000);
        show(main);
        File picture = new File("target/start/main-frame.png");
        picture.getParentFile().mkdirs();
        View root = main.getWindow().getDecorView();
        // The decor view's size follows the w360dp-h640dp-xhdpi qualifiers. NATIVE graphics mode
        // is what makes draw() put real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the main frame: " + picture.getAbsolutePath());
    }

    /** Shows the splash until it starts the next screen, printing its texts as they change. */
    private static Intent follow(final Activity splash) {
        // Single-element arrays let the lambda update values that it can only capture as
        // effectively final locals.
        final Intent[] next = new Intent[1];
        // Because an empty list prints as "[]", which differs from "", the first check always
        // prints the splash's texts.
        final String[] shown = {""};
        StandIn.idleUntil(() -> {
            String texts = StandIn.visibleTexts(splash.getWindow().getDecorView()).toString();
            if (!texts.equals(shown[0])) {
                shown[0] = texts;
                System.out.println("[" + splash.getClass().getSimpleName() + "] " + texts);
            }
            // Any toast means the start has stopped. idleUntil rethrows an AssertionError
            // unwrapped, so this message reaches the test report.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
                throw new AssertionError("the start stopped: " + ShadowToast.getTextOfLatestToast());
            }
            // Reading the Intent consumes it, so it is stored here rather than read a second time
            // after the wait.
            next[0] = shadowOf(splash).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    // Prints the screen's visible texts once, with no waiting.
    private static void show(Activity screen) {
        System.out.println("[" + screen.getClass().getSimpleName() + "] "
                + StandIn.visibleTexts(screen.getWindow().getDecorView()));
    }
}
