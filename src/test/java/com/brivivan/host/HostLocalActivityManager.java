/*
 * Stands in for LocalActivityManager as a Robolectric shadow, so that tab contents are built and
 * switched without the framework's own start path. startActivity builds one ActivityController per
 * id on first use, pauses the previous current id, resumes the new one, and returns its window.
 * The dispatch methods pass the host activity's lifecycle on: resume and pause reach only the
 * current id, while stop and destroy reach every started id. A resumed flag per id keeps a
 * controller from being resumed or paused twice in a row.
 */
package com.brivivan.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host-side help: LocalActivityManager.startActivity fails inside ActivityThread at sdk 35, so the
 * embedded activities (tab contents, pager pages) are built with Robolectric's ActivityController
 * (created, started, resumed; not made visible, so that their decor view can be added to the host).
 */
@Implements(LocalActivityManager.class)
public class HostLocalActivityManager {
    /**
     * Keyed by the id that the caller passes. Insertion order means stop and destroy visit the
     * embedded activities in the order they were first started.
     */
    private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    /**
     * Gets an entry whenever started does, so resume() and pause() never unbox a missing value for
     * a started id.
     */
    private final Map<String, Boolean> resumed = new LinkedHashMap<>();
    /**
     * Null before the first startActivity and again after dispatchDestroy, which makes the
     * dispatch and get methods no-ops then.
     */
    private String currentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> controller = started.get(id);
        // A repeated id reuses its existing controller, and the new intent is ignored.
        if (controller == null) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // postCreate(null) finishes creation with no saved state. The activity is started
                // but not yet resumed.
                controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            started.put(id, controller);
            resumed.put(id, false);
        }
        // For example, starting "home" and then "classify" pauses home and resumes classify.
        // Starting "classify" again changes nothing.
        if (currentId != null && !currentId.equals(id)) {
            pause(currentId);
        }
        currentId = id;
        resume(id);
        return controller.get().getWindow();
    }

    private void resume(String id) {
        if (!resumed.get(id)) {
            started.get(id).resume();
            resumed.put(id, true);
        }
    }

    private void pause(String id) {
        if (resumed.get(id)) {
            started.get(id).pause();
            resumed.put(id, false);
        }
    }

    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected void dispatchResume() {
        if (currentId != null) {
            resume(currentId);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (currentId != null) {
            pause(currentId);
        }
    }

    @Implementation
    protected void dispatchStop() {
        // Each activity is paused first where needed, so every controller moves from resumed
        // through paused to stopped.
        for (String id : started.keySet()) {
            pause(id);
            started.get(id).stop();
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (String id : started.keySet()) {
            pause(id);
            started.get(id).destroy();
        }
        // Clearing the maps makes a later startActivity build fresh controllers rather than reuse
        // destroyed ones.
        started.clear();
        resumed.clear();
        currentId = null;
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = started.get(id);
        // Returns null for an id that was never started or was cleared by dispatchDestroy.
        return controller == null ? null : controller.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : getActivity(currentId);
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }
}
