/*
 * Runs the game start by hand under Robolectric and prints each step. It gives the device storage,
 * starts TTofLauncher, reports the game view, the dialog message and the started service, then
 * waits for the screen that starts once UC init is over. Finally it runs that CG movie player on
 * the same intent. It asserts nothing, so a run fails only through an exception, such as a missing
 * dialog, a missing service or a 10 s timeout in await.
 */
package com.pelverel.AndroidDragonWarCHS.uc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as a phone would, under Robolectric (README's start command; surefire's default
 * includes leave it out of the test run). Prints each step, the log, and the screens it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class RunTTofLauncher {

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log to stdout, so SDK log lines appear between the steps.
        ShadowLog.stream = System.out;
        Device.withStorage();
        step("device has storage and a network; starting TTofLauncher");
        TTofLauncher launcher = Robolectric.buildActivity(TTofLauncher.class).setup().get();
        ViewGroup content = launcher.findViewById(android.R.id.content);
        step("screen: TTofLauncher showing " + content.getChildAt(0).getClass().getSimpleName());
        step("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        step("service started: " + service.getComponent().getShortClassName());

        final Intent[] movie = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in the
        // array cell the moment it appears.
        Device.await(() -> (movie[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        step("UC SDK init is over; screen started: " + movie[0].getComponent().getShortClassName()
                + " movie_enum=" + movie[0].getIntExtra(CMoviePlayerActivity.MOVIE_ENUM, -1));
        // Builds the player from the very intent the launcher sent, extras included.
        CMoviePlayerActivity player = Robolectric.buildActivity(CMoviePlayerActivity.class, movie[0]).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        step("screen: CMoviePlayerActivity playing " + shadowOf(video).getVideoURIString());
    }

    private static void step(String text) {
        System.out.println("==> " + text);
    }
}
