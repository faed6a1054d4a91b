package com.brivivan.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brivivan.MainActivity;
import com.brivivan.utils.MVolley;
import com.brivivan.utils.ServerSetting;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Test-side help: the server stand-in for the app, and waiting for its replies on the paused main looper. */
public final class StandIn {
    private StandIn() {
    }

    /** The request queue of the test before, whose late replies must not reach the next test. */
    private static RequestQueue lastQueue;

    /** Starts the server stand-in once per JVM and points the app's server setting at it; drops the test before's requests. */
    public static void start() {
        if (lastQueue != null && lastQueue != MVolley.getRequestQueue()) {
            lastQueue.cancelAll(request -> true);
            lastQueue.stop();
        }
        lastQueue = MVolley.getRequestQueue();
        if (System.getProperty(ServerSetting.PROPERTY) == null) {
            StandInServer server = StandInServer.start(0);
            System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.port());
        }
    }

    /** What the stand-in serves at the path (e.g. "apk8/gamemessage?gid=3"), as it is now. */
    public static byte[] fetch(String path) throws IOException {
        InputStream in = new URL("http://" + System.getProperty(ServerSetting.PROPERTY) + "/" + path).openStream();
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /** Runs the step with the app pointed at a port where nothing listens (each request fails), then points it back. */
    public static void whileServerDown(Runnable step) {
        String server = System.getProperty(ServerSetting.PROPERTY);
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + closed.getLocalPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        try {
            step.run();
        } finally {
            System.setProperty(ServerSetting.PROPERTY, server);
        }
    }

    /** A page request that fails as the list scrolls to its end leaves the list as it was; the next scroll gets the page. */
    public static void pageAgainAfterAFailure(ListView list, Runnable scrollToEnd) {
        int before = list.getAdapter().getCount();
        whileServerDown(() -> {
            scrollToEnd.run();
            idleFor(300);
        });
        assertEquals(before, list.getAdapter().getCount());
        scrollToEnd.run();
        idleUntil(() -> list.getAdapter().getCount() > before);
    }

    /** Waits until no dialog that the app showed is still up. */
    public static void dialogsClosed() {
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Runs the main looper, with the clock moving, until the condition holds (at most 10 s of real time). */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the app");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A pager's scroll runs to its end as the screen's frames draw it (Robolectric draws none). */
    public static void settle(View pager) {
        for (int frame = 0; frame < 10; frame++) {
            idleFor(100);
            pager.computeScroll();
        }
    }

    /** Runs the main looper for the given real time, with the clock moving. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** Signs in as the app does: the splash's chain (yijian gives the user id); returns the screen that it starts next. */
    public static Intent signIn() {
        final Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    /** System.exit ends the run; back() stops it here and records its status. */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    /** Presses Back on a screen; gives the status that the app calls System.exit with, or -1 if it goes on. */
    @SuppressWarnings("removal")
    public static int back(Activity screen) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            return -1;
        } catch (ExitCalled exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** The text of a TextView in a screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of a TextView in a view tree. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts that a person sees in a view tree: every shown TextView's text that is not empty. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
