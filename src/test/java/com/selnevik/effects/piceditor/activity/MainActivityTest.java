/*
 * Tests MainActivity as on a fresh install. Before each test the shared prefs are cleared, and
 * restartProcess empties the coin and session singletons and runs App.onCreate again. The tests
 * cover the one-time coin grant, the storage permission request and its denial dialog, a hidden
 * user id shown by tapping the logo, and the two buttons that open the coin store and the frame
 * choice. Helpers launch the activity, run pending main-looper work, answer the permission request
 * and find a button by its text.
 */
package com.selnevik.effects.piceditor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.selnevik.effects.piceditor.App;
import com.selnevik.effects.piceditor.R;
import com.selnevik.effects.piceditor.bilingclient.IabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.billing.helper.CoinManager;
import app.core2.ApiClient;
import app.util2.RequestBuilder2;
import sdk.common.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The only permission these tests grant or expect to be asked for.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private App app;

    @Before
    public void startAsNewInstall() {
        // Robolectric keeps static singletons between tests, so the start it ran for this test met
        // the coins and session of an earlier one: clear them and start again as a new install.
        app = (App) RuntimeEnvironment.getApplication();
        // commit writes at once, so the onCreate that follows reads empty prefs.
        Prefs.prefs(app).edit().clear().commit();
        restartProcess();
    }

    /** A new process: empty singletons, then the Application's start. */
    private void restartProcess() {
        CoinManager.getInstance().coins = 0;
        ApiClient.getInstance().session = null;
        app.onCreate();
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void balanceIsTwentyOnFirstStartAndKeepsAChangeAcrossRestart() {
        // 20 is the first-start grant: prefs were cleared and coins set to 0 just before.
        assertEquals("20", launch().coinsText.getText().toString());

        // consume succeeds here because the balance covers the amount: 20 - 5 leaves 15.
        assertTrue(CoinManager.getInstance().consume(5));
        restartProcess();
        // The grant is once per install: the restart shows the changed balance, not 20 more.
        assertEquals("15", launch().coinsText.getText().toString());
    }

    @Test
    public void grantedStoragePermissionAsksNothing() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Launches without the storage permission and answers the request it makes. */
    private MainActivity launchAndAnswer(int grantResult) {
        MainActivity activity = launch();
        // The activity asks at launch, so the request is already recorded. Its requestCode is
        // passed back unchanged so the activity can match its own request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // No dialog before the answer; the explanation appears only after a denial.
        assertNull(ShadowDialog.getLatestDialog());
        // Robolectric does not answer permission requests itself, so the callback is called by
        // hand with one grant result for the one permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grantResult});
        return activity;
    }

    @Test
    public void grantingTheRequestedPermissionShowsNoDialog() {
        launchAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void denyingTheRequestedPermissionShowsTheDialogThatLeadsToSettingsOrCloses() {
        MainActivity activity = launchAndAnswer(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The positive button opens the app's details screen in Settings, addressed by a package:
        // URI, and leaves the activity open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Click handling may post work to the main looper; idle runs it before the started
        // activity is read.
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(activity.isFinishing());

        // The negative button of the same dialog finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userIdShowsOnlyAfterMoreThanTenTaps() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = launch();
        // Stored as the sign-in part's registration stores it.
        RequestBuilder2.saveRegisterData(app, "{\"user_id\":\"7c1e-user\",\"access_token\":\"t\"}");
        View logo = activity.findViewById(R.id.iv_logo);
        // Ten taps leave the id hidden and the eleventh shows it, so the tap count must go above
        // ten.
        for (int i = 0; i < 10; i++) {
            logo.performClick();
        }
        assertEquals(View.GONE, activity.userIdText.getVisibility());

        logo.performClick();
        assertEquals(View.VISIBLE, activity.userIdText.getVisibility());
        assertEquals("7c1e-user", activity.userIdText.getText().toString());
    }

    @Test
    public void buttonsOpenTheCoinStoreAndTheFrameChoice() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = launch();
        ViewGroup root = activity.findViewById(android.R.id.content);
        // Buttons are found by their visible text, not by id.
        button(root, "Buy coins").performClick();
        assertEquals(IabActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        button(root, "Start").performClick();
        Intent frames = shadowOf(activity).getNextStartedActivity();
        assertEquals(PipFrameSelectActivity.class.getName(), frames.getComponent().getClassName());
        // The same methodType value that PipEditFlowTest checks when it reaches the frame choice.
        assertEquals(2, frames.getIntExtra("methodType", 0));
    }

    private static Button button(View view, String text) {
        // contentEquals compares against the label as a CharSequence, which need not be a String.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Depth-first: returns the first matching button in child order, or null if there is none.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
