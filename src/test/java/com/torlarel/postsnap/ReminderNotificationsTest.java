/*
 * Checks that PostsnapReminderNotifications posts local notifications after a delay on the main
 * looper and can cancel them. Each test starts the app, takes the module and a shadow of the
 * system NotificationManager, then moves the main looper's clock forward with idleFor to see what
 * has been posted. schedule() waits for the module's promise to resolve with success true before
 * any time is moved.
 */
package com.torlarel.postsnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationsTest {
    private PostsnapReminderNotifications reminders;
    private ShadowNotificationManager notifications;

    @Before
    public void startApp() {
        TestApp.launch();
        reminders = TestApp.module(PostsnapReminderNotifications.class);
        notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
    }

    private void schedule(String title, String body) throws InterruptedException {
        JsPromise promise = new JsPromise();
        // Each reminder gets its own id built from its title. 90.9 is the delay, which the test
        // below brackets between 89 and 91 seconds.
        reminders.scheduleLocalNotification(title, body, "uuid-" + title, 90.9, promise);
        assertTrue(promise.await().map().getBoolean("success"));
    }

    @Test
    public void channelExistsFromStart() {
        // The channel is read right after launch, before anything is scheduled, so it must be
        // created at startup.
        NotificationChannel channel = RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class).getNotificationChannel("postsnap.reminders");
        assertEquals("Reminders", channel.getName().toString());
        assertEquals("Reminders about your unfinished orders", channel.getDescription());
    }

    @Test
    public void remindersShowAfterTheirDelay() throws Exception {
        schedule("Your cards", "Finish your order");
        schedule("Your prints", "They are waiting");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(89));
        // At 89 seconds, short of the 90.9 delay, nothing has been posted.
        assertEquals(0, notifications.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds pass the delay, so both reminders are posted, with the first one
        // scheduled at index 0.
        assertEquals(2, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("postsnap.reminders", notification.getChannelId());
        assertEquals("Your cards", shadowOf(notification).getContentTitle().toString());
        assertEquals("Finish your order", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void cancelStopsPendingReminders() throws Exception {
        schedule("Your cards", "Finish your order");
        JsPromise promise = new JsPromise();
        reminders.cancelPendingNotifications(promise);
        assertTrue(promise.await().map().getBoolean("success"));
        // Five minutes is well past the delay, so an empty manager shows the pending reminder was
        // cancelled, not merely late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(0, notifications.size());
    }
}
