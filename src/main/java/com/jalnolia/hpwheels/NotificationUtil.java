/*
 * add and cancelAll both rebuild the same broadcast PendingIntent through reminderIntent, so the
 * alarm one sets is the one the other cancels. When the alarm fires, the system delivers that
 * broadcast to Receiver, which builds and posts the notification. Nothing is stored here: the
 * alarm and the posted notification live in the system services.
 */
package com.jalnolia.hpwheels;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Local reminder to come back: add sets an alarm a day ahead whose broadcast posts the
 * notification; cancelAll removes the alarm and any reminder already shown.
 */
public class NotificationUtil {
	/**
	 * Serves as the PendingIntent request code and as the notification id, so a new reminder
	 * replaces one already shown instead of stacking.
	 */
	private static final int REMINDER_ID = 1;
	private static final String CHANNEL_ID = "reminder";

	public static void add(Context context) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm is set with an equal PendingIntent each time, so calling add twice leaves one
		// alarm, due a day after the latest call. RTC does not wake a sleeping device.
		alarms.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
				reminderIntent(context));
	}

	public static void cancelAll(Context context) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// This only matches the scheduled alarm because reminderIntent rebuilds an equal
		// PendingIntent: same receiver and same request code.
		alarms.cancel(reminderIntent(context));
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	/**
	 * FLAG_UPDATE_CURRENT reuses a matching PendingIntent instead of creating a second one, and
	 * FLAG_IMMUTABLE keeps the receiver from changing it.
	 */
	private static PendingIntent reminderIntent(Context context) {
		Intent intent = new Intent(context, Receiver.class);
		return PendingIntent.getBroadcast(context, REMINDER_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** Posts the reminder when the alarm goes off; tapping it opens the game. */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			String title = context.getString(R.string.app_name);
			Notification.Builder builder;
			// From Android O on, a notification needs a channel. Creating the channel again with
			// the same id on every broadcast does not add a second channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			PendingIntent open = PendingIntent.getActivity(context, 0,
					new Intent(context, DoodleActivity.class), PendingIntent.FLAG_IMMUTABLE);
			// setAutoCancel removes the reminder once tapped, and the content intent then opens
			// DoodleActivity.
			manager.notify(REMINDER_ID, builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
					.setContentTitle(title)
					.setContentText(context.getString(R.string.reminder_text))
					.setContentIntent(open)
					.setAutoCancel(true)
					.build());
		}
	}
}
