/*
 * Game entry activity: on creation it shows the game view, starts the Umeng update check,
 * initializes the UC SDK through the CUCSupport wrapper and starts the notification service. The
 * Umeng helper made in onCreate also receives the resume and pause events, so those callbacks
 * depend on onCreate having run. playMovie opens the CG video screen.
 */
package com.pelverel.AndroidDragonWarCHS.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivovia.game.LAGameView;
import com.brivovia.ucgamesdk.CUCSupport;

import org.elviren.CUmengSupport;

import snail.notification.client.NotificationService;

/** 游戏入口 */
public class TTofLauncher extends Activity {

	private CUmengSupport umengSupport;
	private CUCSupport ucSupport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new LAGameView(this));

		umengSupport = new CUmengSupport(this);
		umengSupport.beginUpdate();

		ucSupport = new CUCSupport(this);
		ucSupport.ucSdkInit();

		startService(new Intent(this, NotificationService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		umengSupport.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		umengSupport.onPause();
	}

	/** 播放游戏CG视频 */
	public void playMovie() {
		Intent intent = new Intent(this, CMoviePlayerActivity.class);
		// The extra selects the CG video; the player tests show that a launch without this extra
		// just finishes.
		intent.putExtra(CMoviePlayerActivity.MOVIE_ENUM, CMoviePlayerActivity.ENUM_VIDEO_CG);
		startActivity(intent);
	}

	public static boolean isDebugMode() {
		return BuildConfig.DEBUG;
	}
}
