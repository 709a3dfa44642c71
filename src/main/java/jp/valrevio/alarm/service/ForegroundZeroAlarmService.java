/*
 * Runs the alarm session as a foreground service. After the base class takes the wake lock,
 * schedules the alarm and starts the trackers in onCreate, it makes sure a high-importance
 * notification channel exists. It then promotes itself with an ongoing notification that opens the
 * app, and removes that notification on destroy.
 */
package jp.valrevio.alarm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.inject.Inject;

import jp.valrevio.alarm.R;
import jp.valrevio.alarm.model.SystemSettings;
import jp.valrevio.alarm.ui.main.MainActivity;

public class ForegroundZeroAlarmService extends ZeroAlarmService {

    private static final String CHANNEL_ID = "alarm";
    private static final String CHANNEL_NAME = "Alarm";

    @Inject
    private SystemSettings mSystemSettings;

    @Override
    public void onCreate() {
        super.onCreate();

        createNotificationChannel();
        // Called in onCreate because ZeroAlarmServiceLaunchService starts this service with
        // startForegroundService on Android O and later, which requires startForeground soon
        // after.
        startForeground(R.id.service_alarm, buildNotification());
    }

    @Override
    public void onDestroy() {
        // The notification is removed before the base class stops tracking and releases the wake
        // lock.
        stopForeground(true);
        super.onDestroy();
    }

    private void createNotificationChannel() {
        // Channels exist only from Android O; on earlier versions the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = getSystemService(NotificationManager.class);

        NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
        // Returns early when the channel was already created on an earlier start.
        if (channel != null) {
            return;
        }

        channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(getString(R.string.app_name));
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }

    private Notification buildNotification() {
        final CharSequence text = getText(R.string.app_name);
        final String notificationTicker = getString(R.string.notification_ticker);

        final NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationCompatBuilder
                .setSmallIcon(R.drawable.ic_stat_notification_icon)
                .setTicker(notificationTicker)
                .setWhen(mSystemSettings.currentTimeMillis())
                .setContentTitle(text)
                .setContentText(notificationTicker)
                .setContentIntent(newPendingIntent());

        final Notification notification;

        notification = notificationCompatBuilder.build();
        // These flags keep the notification from being swiped away or cleared while the service
        // runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT |
                Notification.FLAG_FOREGROUND_SERVICE |
                Notification.FLAG_NO_CLEAR;

        return notification;
    }

    private PendingIntent newPendingIntent() {
        // Action MAIN with the launcher category opens MainActivity the way the home-screen icon
        // would.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        return PendingIntent.getActivity(this, 0, intent, 0);
    }
}
