/*
 * Robolectric tests of the game's start screen. With storage and a network, starting TTofLauncher
 * shows the game view and an init progress dialog and starts the notification service. When SDK
 * init ends, the dialog closes and the CG movie screen starts, while the Umeng update and
 * analytics calls leave their log lines. Without a network, a prompt to set up the network takes
 * the place of the progress dialog, and no movie screen starts.
 */
package com.pelverel.AndroidDragonWarCHS.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.brivovia.game.LAGameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import snail.notification.client.NotificationService;

@RunWith(RobolectricTestRunner.class)
public class TTofLauncherTest {

    @Before
    public void setUp() throws Exception {
        Device.resetStatics();
    }

    @Test
    public void startShowsGameInitsSdkAndPlaysCgMovie() throws Exception {
        Device.withStorage();
        ActivityController<TTofLauncher> controller = Robolectric.buildActivity(TTofLauncher.class).setup();
        TTofLauncher launcher = controller.get();
        Application app = RuntimeEnvironment.getApplication();

        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LAGameView);
        // The latest AlertDialog is the init progress dialog, since ProgressDialog extends
        // AlertDialog.
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在初始化", shadowOf(progress).getMessage());
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The dialog closes when init answers; the movie intent is read only after that.
        Device.await(() -> !progress.isShowing());
        Intent movie = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CMoviePlayerActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals(CMoviePlayerActivity.ENUM_VIDEO_CG, movie.getIntExtra(CMoviePlayerActivity.MOVIE_ENUM, -1));
        // The SDK logs the init result code 0.
        assertTrue(Device.logged("UCGameSDK", "code:0"));
        assertTrue(Device.logged("UmengUpdateAgent", "update answered"));
        assertTrue(Device.logged("MobclickAgent", "onResume TTofLauncher"));
        // Pausing goes on to the analytics helper, which logs onPause with the activity name.
        controller.pause();
        assertTrue(Device.logged("MobclickAgent", "onPause TTofLauncher"));
    }

    @Test
    public void withoutNetworkAsksForSettings() throws Exception {
        Device.withStorage();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the code under test sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        TTofLauncher launcher = Robolectric.buildActivity(TTofLauncher.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog instanceof ProgressDialog);
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage());
        // No progress dialog may still be showing, so the init progress never stays up over the
        // prompt.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        // Gives any background work time to post; await with a condition that is always true then
        // runs the main looper once and returns.
        Thread.sleep(200);
        Device.await(() -> true);
        // No screen was started, so without a network the launcher never reaches the CG movie.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
