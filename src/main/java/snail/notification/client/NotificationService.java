/*
 * Android service that opens a connection through ConnectionClient and turns SHOW_NOTIFICATION
 * broadcasts into status-bar notifications that reopen TTofLauncher. onCreate registers the
 * receiver, runs connect on its own thread and starts reconnection. onDestroy unregisters the
 * receiver and disconnects. onBind returns null, so the service can be started but not bound.
 */
package snail.notification.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.pelverel.AndroidDragonWarCHS.uc.R;
import com.pelverel.AndroidDragonWarCHS.uc.TTofLauncher;

/**
 * 推送服务：连接推送服务器，并把收到的消息显示为通知
 */
public class NotificationService extends Service {
	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);
	public static final String SHOW_NOTIFICATION = "snail.notification.client.SHOW_NOTIFICATION";

	private ConnectionClient connectionClient;
	/**
	 * Incremented before each notify, so ids start at 1 and each notification gets its own slot
	 * instead of replacing the previous one.
	 */
	private int notificationId = 0;

	private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String title = intent.getStringExtra("NOTIFICATION_TITLE");
			String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
			Log.d(LOGTAG, "show notification: " + title + " " + message);

			Notification notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.tickerText = message;
			notification.when = System.currentTimeMillis();
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent launch = new Intent(context, TTofLauncher.class);
			// NEW_TASK is required because the activity is started from a context that is not an
			// activity.
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.setLatestEventInfo(context, title, message,
					PendingIntent.getActivity(context, 0, launch, 0));
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(++notificationId, notification);
		}
	};

	/**
	 * Returns this service's private preferences file, the same file on every call.
	 */
	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences("snail_client_preferences", Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(notificationReceiver, new IntentFilter(SHOW_NOTIFICATION));
		connectionClient = new ConnectionClient(this);
		// connect runs on a named background thread so that onCreate returns without waiting for
		// it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectionClient.connect();
			}
		}, "ConnClient Connect Thread").start();
		connectionClient.startReconnectionThread();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(notificationReceiver);
		connectionClient.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
