/*
 * Checks the consent and permission screens one step at a time with Robolectric. Accept follows
 * the checkbox and stores consent. The conditions link shows the policy fragment, and Back removes
 * it. Stored consent skips the consent screen. The storage answer decides between opening the
 * splash and closing with a toast.
 */
package com.selratec.movietheme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.activities.Agreement;
import com.selratec.movietheme.activities.MultiplePermissionsActivity;
import com.selratec.movietheme.activities.spalshActivity;
import com.selratec.movietheme.fragments.PrivacyPolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * getNextStartedActivity consumes the queued intent, so a second call in the same test sees
     * the next one. isFinishing proves that the screen closed itself after starting it.
     */
    static void assertOpened(Class<?> expected, Activity from) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void acceptIsEnabledByTheBoxAndStoresConsent() {
        Agreement screen = Robolectric.buildActivity(Agreement.class).setup().get();
        Button accept = (Button) screen.findViewById(R.id.btncondition);
        CheckBox box = (CheckBox) screen.findViewById(R.id.cbcondition);
        assertFalse(accept.isEnabled());
        box.performClick();
        assertTrue(accept.isEnabled());
        // Unticking disables Accept again, so its state follows every click, not just the first.
        box.performClick();
        assertFalse(accept.isEnabled());
        // A third click leaves the box ticked, so Accept works.
        box.performClick();
        accept.performClick();
        // Consent is kept as the string "true", which is also what the later-launch test stores to
        // skip the screen.
        assertEquals("true", new AppPrefs(screen).getAgrement());
        assertOpened(MultiplePermissionsActivity.class, screen);
    }

    @Test
    public void conditionsShowThePolicyAndBackHidesIt() {
        Agreement screen = Robolectric.buildActivity(Agreement.class).setup().get();
        screen.findViewById(R.id.tvcondition).performClick();
        // Idling runs the pending fragment transaction, so MainContainer holds the policy.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        assertTrue(shown instanceof PrivacyPolicyFragment);
        assertEquals(screen.getString(R.string.privacy_policy), ((TextView) shown.getView().findViewById(R.id.tvPolicy)).getText().toString());
        // Back pops the policy off the back stack, and the activity itself must stay open.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.MainContainer));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void laterLaunchSkipsConsent() {
        // Stored before the activity is built, so onCreate already sees consent and moves straight
        // on.
        new AppPrefs(Host.app()).setAgrement("true");
        assertOpened(MultiplePermissionsActivity.class, Robolectric.buildActivity(Agreement.class).setup().get());
    }

    @Test
    public void grantedStorageOpensTheSplash() {
        // Granting before creation leaves needed empty, so no dialog is shown and the splash opens
        // directly.
        shadowOf(Host.app()).grantPermissions(STORAGE);
        assertOpened(spalshActivity.class, Robolectric.buildActivity(MultiplePermissionsActivity.class).setup().get());
    }

    @Test
    public void refusedStorageClosesWithoutTheSplash() {
        MultiplePermissionsActivity screen = Robolectric.buildActivity(MultiplePermissionsActivity.class).setup().get();
        // Nothing is granted yet, so both permissions are requested, in the order of the
        // permissions array.
        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        shadowOf(screen).getNextStartedActivity(); // the system's permission dialog
        // One denial among the answers is enough to refuse.
        screen.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The dialog's intent was taken above, so null here means no splash was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.storage_needed), ShadowToast.getTextOfLatestToast());
    }
}
