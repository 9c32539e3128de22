/*
 * Schedules and cancels delayed reminder notifications from JavaScript using WorkManager. When the
 * module is initialized it creates the reminders notification channel on API 26 and later.
 * scheduleLocalNotification packs the title, body and uuid into the input data of a one-time
 * ReminderNotificationWorker request, tags it and delays it by the given number of seconds, and
 * cancelPendingNotifications acts on all requests carrying that tag. Both methods resolve
 * {success: true} as soon as the request has been handed to WorkManager.
 */
package com.torlarel.postsnap;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.concurrent.TimeUnit;

public class PostsnapReminderNotifications extends ReactContextBaseJavaModule {

    public static final String NOTIFICATION_CHANNEL_ID = "postsnap.reminders";
    /**
     * Every request scheduled here carries this tag, which is how cancelPendingNotifications
     * reaches all of them at once.
     */
    private static final String TAG_REMINDER_WORKER = "postsnap.notification.reminderTag";
    private static final String KEY_NOTIFICATION_UUID = "postsnap.notification.uuid";

    /**
     * Keys under which the notification text is stored in the worker's input data.
     */
    public static final String KEY_NOTIFICATION_TITLE = "postsnap.notification.title";
    public static final String KEY_NOTIFICATION_BODY = "postsnap.notification.body";
    
    public PostsnapReminderNotifications(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PostsnapReminderNotifications";
    }

    @Override
    public void initialize() {
        super.initialize();
        this.createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReactApplicationContext context = this.getReactApplicationContext();
            CharSequence name = context.getString(R.string.reminders_channel_name);
            String description = context.getString(R.string.reminders_channel_description);
            // Default importance: the notification makes a sound but does not pop up on screen.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // getSystemService may return null, and in that case no channel is created.
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }
    
    @ReactMethod
    public void scheduleLocalNotification(String title, String body, String uuid, Double timeIntervalSeconds, Promise promise) {
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString(KEY_NOTIFICATION_TITLE, title);
        dataBuilder.putString(KEY_NOTIFICATION_BODY, body);
        dataBuilder.putString(KEY_NOTIFICATION_UUID, uuid);
        Data data = dataBuilder.build();

        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder =
                new OneTimeWorkRequest.Builder(ReminderNotificationWorker.class);
        builder.setInputData(data);
        // The delay is truncated to whole seconds by longValue, so 90.7 becomes 90; a null
        // interval throws a NullPointerException.
        builder.addTag(TAG_REMINDER_WORKER);
        // Delay before the reminder is shown
        builder.a(timeIntervalSeconds.longValue(), TimeUnit.SECONDS);

        OneTimeWorkRequest workRequest = builder.build();
        WorkManager.getInstance(this.getReactApplicationContext()).a(workRequest);

        // Resolves as soon as the request is submitted, not when the notification is shown.
        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("success", true);
        promise.resolve(resultMap);
    }

    @ReactMethod
    public void cancelPendingNotifications(Promise promise) {
        WorkManager.getInstance(this.getReactApplicationContext()).a(TAG_REMINDER_WORKER);

        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("success", true);
        promise.resolve(resultMap);
    }
}
