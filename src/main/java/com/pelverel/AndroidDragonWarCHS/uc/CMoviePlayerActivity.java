/*
 * Plays one bundled video full screen and closes itself when playback ends, when the skip button
 * is pressed or when the screen is paused. onCreate caches the views, reads the chosen movie from
 * the intent extras into uri, then starts playback. Every exit path ends in onVideoPlayOver, which
 * finishes the activity.
 */
package com.pelverel.AndroidDragonWarCHS.uc;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class CMoviePlayerActivity extends Activity implements
		MediaPlayer.OnCompletionListener {

	View btnSkip;

	public static final int ENUM_VIDEO_WELCOME = 0; // 欢迎光临视频
	public static final int ENUM_VIDEO_CG = 1; // 游戏CG视频

	public static String MOVIE_ENUM = "movie_enum";

	private CustomSizeVideoView videoView;
	private Uri uri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		cacheView();
		getDataFromComingBundle(getIntent().getExtras());
		playVideo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops playback and finishes, so the movie never resumes after the
		// activity goes to the background.
		skipMovie();
	}

	public void cacheView() {
		videoView = (CustomSizeVideoView) findViewById(R.id.videoView);
		btnSkip = videoView.findViewById(R.id.btn_skip);
	}

	public void playVideo() {

		// With no extras, uri stays null and the activity closes at once without playing.
		if (uri == null)
			onVideoPlayOver();
		else {
			videoView.setVideoURI(uri);
			videoView.start();
			videoView.setOnCompletionListener(this);
		}
	}

	public void getDataFromComingBundle(Bundle extras) {

		if (extras != null) {
			int videoID = 0;
			// A missing MOVIE_ENUM key reads as 0, the welcome case, and an unknown value leaves
			// videoID at 0.
			switch (extras.getInt(MOVIE_ENUM)) {
			case ENUM_VIDEO_WELCOME:
				videoID = 0;
				break;
			case ENUM_VIDEO_CG:
				videoID = R.raw.cg_movie3gp;
				break;
			}
			uri = Uri.parse("android.resource://" + getPackageName() + "/"
					+ videoID);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onVideoPlayOver();
	}

	public void onVideoPlayOver() {
		finish();
	}

	public void onCLickSkipMove(View v) {
		skipMovie();
	}

	private void skipMovie() {
		videoView.stopPlayback();
		onVideoPlayOver();
	}
}
