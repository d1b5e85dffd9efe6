/*
 * Checks MainActivity on Robolectric: at startup it registers itself as the instance GamePlugin
 * uses, loads the launch page and forwards each lifecycle step to the SDK once and in order. It
 * also checks the start-in-background option and getRand. sdkLog reads the messages Robolectric's
 * ShadowLog captured under the tag PandaSDK logs with, and GamePluginTest uses it too.
 */
package com.belmeren.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Messages come back in the order they were logged; ShadowLog is cleared between tests, so
     * each test sees only its own.
     */
    static List<String> sdkLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PandaSDK")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startLoadsTheLaunchPageAndCreatesTheSdk() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The activity just built must be the one getIns returns, because GamePlugin sends every
        // message there.
        assertSame(activity, MainActivity.getIns());
        WebView webView = activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        // setup() runs create, start and resume once each, so exactly three SDK calls appear, with
        // nothing from the page.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), sdkLog());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void startInBackgroundMovesTheTaskToBack() {
        // When this extra is true the activity moves its task to the back, and it does not when
        // the extra is absent.
        Intent intent = new Intent().putExtra("cdvStartInBackground", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().restart().resume().newIntent(new Intent());
        // The controller has no steps for these two callbacks, so the test calls them on the
        // activity directly; each still logs once, in place.
        controller.get().onActivityResult(7, 0, null);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onNewIntent", "onActivityResult", "onBackPressed", "onPause", "onStop", "onDestroy"),
                sdkLog());
    }

    @Test
    public void getRandGivesThatManyDigits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // getRand(12) returns twelve decimal digits, and a count of 0 gives an empty string.
        assertTrue(activity.getRand(12).matches("[0-9]{12}"));
        assertEquals("", activity.getRand(0));
    }
}
