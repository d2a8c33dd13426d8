/*
 * Robolectric tests of SnailUtil's update notification. Rates below 100 post an ongoing notice
 * whose custom view shows an updating label, the percent and the progress bar. A rate of 100 turns
 * it into an auto-cancel notice with a completed title and text. After cancelNotification, later
 * rate updates post nothing. setUp resets statics, so the cached manager and notice from other
 * tests are gone.
 */
package com.pelverel.AndroidDragonWarCHS.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SnailUtilTest {
    private Context app;
    private ShadowNotificationManager notices;

    @Before
    public void setUp() throws Exception {
        Device.resetStatics();
        app = RuntimeEnvironment.getApplication();
        notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void updateNoticeShowsRateThenCompletes() {
        // Rate 0 and then 40, both posted under id 0, so getNotification(0) returns the state at
        // 40.
        SnailUtil.updateNotificationRate(app, 0);
        SnailUtil.updateNotificationRate(app, 40);
        Notification notice = notices.getNotification(0);
        assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflates the notice's RemoteViews to read the texts and progress the user would see.
        View view = notice.contentView.apply(app, new FrameLayout(app));
        assertEquals("正在更新", ((TextView) view.findViewById(R.id.fileName)).getText().toString());
        assertEquals("40%", ((TextView) view.findViewById(R.id.rate)).getText().toString());
        assertEquals(40, ((ProgressBar) view.findViewById(R.id.progress)).getProgress());

        SnailUtil.updateNotificationRate(app, 100);
        notice = notices.getNotification(0);
        // At 100 the ongoing flag is cleared and auto-cancel is set; the completed title and text
        // are read from the standard extras.
        assertEquals(Notification.FLAG_AUTO_CANCEL,
                notice.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
        assertEquals("更新完成", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("已成功完成更新", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void cancelledNoticeStaysAway() {
        SnailUtil.updateNotificationRate(app, 10);
        SnailUtil.cancelNotification(app);
        // cancelNotification removes the notice, and a later rate update does not bring it back.
        assertEquals(0, notices.size());
        SnailUtil.updateNotificationRate(app, 20);
        assertEquals(0, notices.size());
    }
}
