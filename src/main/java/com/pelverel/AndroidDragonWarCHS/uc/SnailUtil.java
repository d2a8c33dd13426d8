/*
 * Shows the progress of an update as a single status-bar notification with id 0.
 * updateNotificationRate builds the notification lazily on the first call and then sets the
 * percent text and progress bar on later calls. At 100 it turns into a dismissible completion
 * notice and drops the cached object, so the next update starts fresh. cancelNotification removes
 * the notification and sets the resume flag, which blocks further updates until
 * notificationResume(false) is called.
 */
package com.pelverel.AndroidDragonWarCHS.uc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class SnailUtil {
	
	private static NotificationManager noticeManager;
	private static Notification notification;
	
	/**
	 * When true, updateNotificationRate does nothing; cancelNotification sets it.
	 */
	private static boolean bIsResume;
	
	public static NotificationManager getNoticeManager(Context context){
		if(noticeManager == null){
			noticeManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		return noticeManager;
	}
	
	/**
	 * The first call only builds the notification and ignores rate, so the percent first appears
	 * on the second call; later calls edit the cached RemoteViews in place.
	 */
	public static Notification getNotification(Context context,int rate){
		if(notification == null){
			notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.defaults = Notification.DEFAULT_LIGHTS;//闪灯
			notification.flags |= Notification.FLAG_ONGOING_EVENT;//上下滑动状态栏时不会消失
			notification.when = System.currentTimeMillis();
			
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.notification_layout);
			remoteViews.setTextViewText(R.id.fileName, "正在更新");
			notification.contentView = remoteViews;

			Intent intent = new Intent(context,TTofLauncher.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.contentIntent = PendingIntent
					.getActivity(context, 0, intent, 0);
		}else{
			RemoteViews remoteViews = notification.contentView;
			remoteViews.setTextViewText(R.id.rate, rate+"%");
			// The maximum is 100, so rate is a percentage: rate 42 shows "42%" and a bar 42/100
			// full.
			remoteViews.setProgressBar(R.id.progress, 100, rate, false);
		}
		return notification;
	}
	
	public static void updateNotificationRate(Context context,int rate){
		if(!bIsResume){
			NotificationManager nm = getNoticeManager(context);
			Notification notice = getNotification(context,rate);
			// At 100 or more the custom view is removed and flags is replaced rather than OR-ed,
			// which drops FLAG_ONGOING_EVENT and leaves only auto-cancel, so tapping the notice
			// dismisses it.
			if (rate >= 100) {
				notice.tickerText = "已成功完成更新";
				notice.contentView = null;
				notice.flags = Notification.FLAG_AUTO_CANCEL;
				Intent intent = new Intent(context, TTofLauncher.class);
				PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
				notice.setLatestEventInfo(context, "更新完成", "已成功完成更新", pi);
			}
			nm.notify(0, notice);
			if(rate >= 100){
				// Cleared after notify so the next update builds a new notification instead of
				// reusing the finished one.
				notification = null;
			}
		}
	}
	
	public static void cancelNotification(Context context){
		NotificationManager manager = getNoticeManager(context);
		// Uses the same id 0 as notify, so this removes the progress notification.
		manager.cancel(0);
		notificationResume(true);
	}
	
	public static void notificationResume(boolean bResume){
		bIsResume = bResume;
	}
}
