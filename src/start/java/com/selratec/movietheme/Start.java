/*
 * Drives one Robolectric run from consent through permissions and the splash to the home screen.
 * Each step takes the intent the previous screen started and launches it through Host. Host.snap
 * saves every screen on the way. The run fails only if the splash never starts another activity.
 */
package com.selratec.movietheme;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.selratec.movietheme.activities.Agreement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user's first launch does: the launcher activity, Agreement, with the
 * CreateTable application, on the content server stand-in; a user ticks the box and accepts, and
 * allows storage. Each screen reached is written as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void firstLaunch() throws Exception {
        // The server must be answering before the splash sends its requests and its started
        // services run.
        Host.startServer();
        Activity screen = Robolectric.buildActivity(Agreement.class).setup().get();
        Host.snap(screen, "1-consent");
        ((CheckBox) screen.findViewById(R.id.cbcondition)).performClick();
        // The box is clicked first because Accept stays disabled until it is ticked.
        screen.findViewById(R.id.btncondition).performClick();

        screen = Host.launch(shadowOf(screen).getNextStartedActivity());
        Host.snap(screen, "2-permissions");
        // The system's permission dialog, which the permissions screen started: the user allows.
        shadowOf(screen).getNextStartedActivity();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(Host.app()).grantPermissions(storage);
        // Request code 1 is the one MultiplePermissionsActivity uses. Calling the result handler
        // directly plays the dialog's answer: both are granted, so the splash opens next.
        screen.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        screen = Host.launch(shadowOf(screen).getNextStartedActivity());
        Host.snap(screen, "3-splash");
        // Runs the services the splash started, such as the settings fetch, so their work is done
        // before the wait below.
        Host.runStartedServices();
        final Activity splash = screen;
        // peek leaves the intent queued for the getNextStartedActivity call below.
        if (!Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null)) {
            throw new AssertionError("the splash did not open the home screen");
        }
        screen = Host.launch(shadowOf(splash).getNextStartedActivity());
        // Idling lets the home screen's fragment transactions finish before the screen is
        // captured.
        shadowOf(Looper.getMainLooper()).idle();
        Host.snap(screen, "4-home");
        System.out.println("Reached " + screen.getClass().getSimpleName() + "; screens in target/screens");
    }
}
