/*
 * WorkManager runs doWork on a background thread. It reads the title and body from the work's
 * input data under the keys PostsnapReminderNotifications defines, builds a notification on that
 * class's channel, posts it and reports success.
 */
package com.torlarel.postsnap;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts the reminder that PostsnapReminderNotifications scheduled, on its channel.
 */
public class ReminderNotificationWorker extends Worker {

    /**
     * Each reminder gets its own notification ID, so one does not replace another.
     */
    private static final AtomicInteger nextNotificationId = new AtomicInteger(1);

    /**
     * WorkManager creates the worker and passes in the parameters that carry the input data.
     */
    public ReminderNotificationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Notification.Builder with a channel ID needs API 26 or later. A missing title or body
        // key gives null text.
        Notification notification = new Notification.Builder(context, PostsnapReminderNotifications.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(getInputData().getString(PostsnapReminderNotifications.KEY_NOTIFICATION_TITLE))
                .setContentText(getInputData().getString(PostsnapReminderNotifications.KEY_NOTIFICATION_BODY))
                .setAutoCancel(true)
                .build();
        // getAndIncrement gives 1, 2, 3 and so on across the process, and is atomic if workers run
        // at the same time.
        context.getSystemService(NotificationManager.class).notify(nextNotificationId.getAndIncrement(), notification);
        // Always reports success, so WorkManager never retries a reminder.
        return Result.success();
    }
}
