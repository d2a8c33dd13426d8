/*
 * Robolectric tests of the CG movie screen. Started with the CG value under MOVIE_ENUM, it plays
 * the raw cg_movie3gp resource in its VideoView. Skipping stops play and finishes the screen;
 * reaching the end finishes it; pausing stops play and finishes it. A launch without extras
 * finishes at once.
 */
package com.pelverel.AndroidDragonWarCHS.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CMoviePlayerActivityTest {

    /**
     * Builds the screen the way TTofLauncher.playMovie starts it and runs it through create, start
     * and resume.
     */
    private ActivityController<CMoviePlayerActivity> playCg() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMoviePlayerActivity.class)
                .putExtra(CMoviePlayerActivity.MOVIE_ENUM, CMoviePlayerActivity.ENUM_VIDEO_CG);
        return Robolectric.buildActivity(CMoviePlayerActivity.class, intent).setup();
    }

    private static ShadowVideoView video(CMoviePlayerActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView));
    }

    @Test
    public void playsCgMovieUntilSkipped() {
        CMoviePlayerActivity activity = playCg().get();
        // The URI is the app package plus the raw resource id.
        assertEquals("android.resource://com.pelverel.AndroidDragonWarCHS.uc/" + R.raw.cg_movie3gp,
                video(activity).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());

        // The skip button stops the video and finishes the screen.
        activity.findViewById(R.id.btn_skip).performClick();
        assertEquals(ShadowVideoView.STOP, video(activity).getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completionPauseAndNoExtrasFinish() {
        CMoviePlayerActivity completed = playCg().get();
        // Firing the completion listener by hand, with a null player, stands in for reaching the
        // end of the movie.
        video(completed).getOnCompletionListener().onCompletion(null);
        assertTrue(completed.isFinishing());

        // Pausing stops the video and also finishes the screen, so the movie does not continue
        // after the user leaves.
        ActivityController<CMoviePlayerActivity> paused = playCg().pause();
        assertEquals(ShadowVideoView.STOP, video(paused.get()).getCurrentVideoState());
        assertTrue(paused.get().isFinishing());

        // With no MOVIE_ENUM extra, the screen finishes at once.
        assertTrue(Robolectric.buildActivity(CMoviePlayerActivity.class).setup().get().isFinishing());
    }
}
