/*
 * Runs a sticky background service whose handler loop fires once a day and may post a reminder
 * when the app has not been opened for a while. The loop reads preferences written elsewhere: the
 * last app open time, and the last message, moment like and moment comment that arrived while the
 * app was not running. canDisplayNotification gates each reminder and lengthens the wait after
 * each one it allows. When the service is destroyed it schedules a repeating alarm to
 * RestartReceiver, and onCreate cancels that alarm when the service is created again.
 */
package com.lorbefen.chatapp.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.chat.ChatDetailsActivity;
import com.lorbefen.chatapp.home.SplashScreenActivity;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.moment.UserMomentsActivity;
import com.lorbefen.chatapp.preferences.ChatsCache;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.google.gson.Gson;

public class NotificationService extends Service {
	/**
	 * A builder and manager separate from GCMBroadcastReceiver's; here the manager is fetched once
	 * and then reused.
	 */
	private static NotificationCompat.Builder mBuilder = null;
	private static NotificationManager mNotificationManager = null;
	
	/**
	 * In milliseconds, used both as the first delay and as the repeat period of the restart alarm.
	 */
	private final int REBOOT_DELAY_TIMER = 1000;                                  // Restart every 1 seconds
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, within int range.
	 */
	private final int REMINDER_TIMER_INTERVAL = 24 * 60 * 60 * 1000;
	private Handler mHandlerReminder;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		// Cancels a pending restart alarm once the service exists again, so RestartReceiver stops
		// being broadcast every second.
		unregisterRestartAlarm();
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mHandlerReminder != null) return START_STICKY; // one reminder loop, however often started
		mHandlerReminder = new Handler();
		// The first start command creates the Handler and posts the runnable.
		mHandlerReminder.post(mRunnableReminder);

		// START_STICKY asks the system to recreate the service after killing it.
		return START_STICKY; 
	}
	
	@Override
	public void onDestroy() {
		if (mHandlerReminder != null) mHandlerReminder.removeCallbacks(mRunnableReminder); // the restarted service runs its own loop
		// Registered after the loop is stopped: RestartReceiver is then broadcast every second,
		// starting one second after destruction, until onCreate cancels the alarm.
		registerRestartAlarm();
		
		super.onDestroy();
	}
	
	private void registerRestartAlarm() {
		Intent intent = new Intent(NotificationService.this, RestartReceiver.class);
		intent.setAction("ACTION.Restart.NotificationService");
		// Same target, action and request code 0 as in unregisterRestartAlarm, so both build
		// matching PendingIntents and cancel finds this alarm.
		PendingIntent sender = PendingIntent.getBroadcast(NotificationService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	 
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += REBOOT_DELAY_TIMER; // Add In REBOOT_DELAY_TIMER  (1 sec)
		 
		AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, and wakes the device when
		// due.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, REBOOT_DELAY_TIMER, sender);
	}
	 
	private void unregisterRestartAlarm() {
		Intent intent = new Intent(NotificationService.this, RestartReceiver.class);
		intent.setAction("ACTION.Restart.NotificationService");
		PendingIntent sender = PendingIntent.getBroadcast(NotificationService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	 
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	//                                    FOR REMINDER
	///////////////////////////////////////////////////////////////////////////////////////

	private Runnable mRunnableReminder = new Runnable() {
		public void run() {
			// Rescheduling first keeps the 24-hour cadence whichever branch below runs.
			mHandlerReminder.postDelayed(mRunnableReminder, REMINDER_TIMER_INTERVAL);
			
			SettingsPreferences pref = new SettingsPreferences(NotificationService.this);
			// Long.valueOf needs the stored value to be a number. A stored 0 is treated like a
			// running app: the current time is written and no reminder is sent.
			long last_app_open_time = Long.valueOf(pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_APP_OPEN_TIME));
			boolean isApplicationRunning = ChatApp.isRunning();
			
			if (last_app_open_time == 0 || isApplicationRunning) {
				pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_APP_OPEN_TIME, String.valueOf(System.currentTimeMillis()));
				pref.save();
			}
			else {
				long current_time = System.currentTimeMillis();
				// canDisplayNotification also rewrites the stored interval whenever it returns
				// true, so this call is not a pure check.
				if (canDisplayNotification(current_time - last_app_open_time)) {
					// Without a token, a generic prompt opens the splash screen under notification
					// id 0.
					if (ChatApp.getApp().getToken() == null || ChatApp.getApp().getToken().isEmpty()) {
						Intent notificationIntent = new Intent(NotificationService.this, SplashScreenActivity.class);
						notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent notificationIntentPending = PendingIntent.getActivity(NotificationService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
					
						String msg = "Check out new users in the Radar";
						dispatchNotification(NotificationService.this, msg, 0, notificationIntentPending);
					}
					else {
						long l;

						// Reminders are tried in order: message, moment like, moment comment, then
						// a generic one. Each counts only if its saved arrival time, written by
						// GCMBroadcastReceiver while the app was not running, is later than the
						// last app open.
						l = Long.valueOf(pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_MESSAGE_RECEIVE_TIME));
						if (l > last_app_open_time) {
							int chat_id = Integer.valueOf(
									pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_MESSAGE_CHATID));
							String from = pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_MESSAGE_USERNAME);

							String notTxt = String.format("You have unread messages on Chat for GO from %s", from);
							
							ChatsCache cache = new ChatsCache(NotificationService.this, "chats.json");
							cache.load();
							
							Chat c = cache.getCacheChats().findChat(chat_id);
							if (c == null) {
								// chat not cached; use a placeholder carrying only the id
								c = new Chat();
								c.setChatId(chat_id);
							}

							Intent notificationIntent = new Intent(NotificationService.this, ChatDetailsActivity.class);
							Gson gson = new Gson();
							notificationIntent.putExtra("chat", gson.toJson(c));
							notificationIntent.putExtra("gcm", true);
							notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							// chat_id is also the id GCMBroadcastReceiver posts this chat's
							// notification under, so the reminder replaces it instead of adding a
							// second entry.
							PendingIntent notificationIntentPending = PendingIntent.getActivity(NotificationService.this, chat_id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
	
							dispatchNotification(NotificationService.this, notTxt, chat_id, notificationIntentPending);
						}
						else {
							l = Long.valueOf(pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_LIKE_RECEIVE_TIME));
							if (l > last_app_open_time) {
								int momentId = Integer.valueOf(
										pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_LIKE_MOMENTID));
								String from = pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_LIKE_USERNAME);

								String notTxt = String.format("%s has liked your moment", from);
								
								Intent notificationIntent = new Intent(NotificationService.this, UserMomentsActivity.class);
								notificationIntent.putExtra("username", ChatApp.getApp().getCurrentUser().getUsername());
								notificationIntent.putExtra("momentId", momentId);
								notificationIntent.putExtra("gcm", true);
								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								PendingIntent notificationIntentPending = PendingIntent.getActivity(NotificationService.this, momentId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
							
								dispatchNotification(NotificationService.this, notTxt, momentId, notificationIntentPending);
							}
							else {
								l = Long.valueOf(pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_COMMENT_RECEIVE_TIME));
								if (l > last_app_open_time) {
									int momentId = Integer.valueOf(
											pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_COMMENT_MOMENTID));
									String from = pref.getPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_COMMENT_USERNAME);

									String notTxt = String.format("%s has commented on your moment", from);
									
									Intent notificationIntent = new Intent(NotificationService.this, UserMomentsActivity.class);
									notificationIntent.putExtra("username", ChatApp.getApp().getCurrentUser().getUsername());
									notificationIntent.putExtra("momentId", momentId);
									notificationIntent.putExtra("gcm", true);
									notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									PendingIntent notificationIntentPending = PendingIntent.getActivity(NotificationService.this, momentId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
								
									dispatchNotification(NotificationService.this, notTxt, momentId, notificationIntentPending);
								}
								else {
									Intent notificationIntent = new Intent(NotificationService.this, SplashScreenActivity.class);
									notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									PendingIntent notificationIntentPending = PendingIntent.getActivity(NotificationService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
								
									// Shares id 0 with the no-token reminder, so generic reminders
									// replace one another.
									dispatchNotification(NotificationService.this, "There are new users and clubs around you", 0, notificationIntentPending);
								}
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Same steps as GCMBroadcastReceiver.dispatchNotification, with its own static builder;
	 * nothing is posted unless the alert setting parses as true.
	 */
	public static void dispatchNotification(Context context, String notTxt, int notId, PendingIntent notificationIntent) {
		SettingsPreferences pref = new SettingsPreferences(context);
		boolean alertsEnabled = Boolean.parseBoolean(pref.getPreference(SettingsPreferences.SETTINGS_KEY_ALERT));
		boolean alertsSoundsEnabled = Boolean.parseBoolean(pref.getPreference(SettingsPreferences.SETTINGS_KEY_ALERT_SOUND));
		if (alertsEnabled) {
			int icon = ChatApp.getApp().getAppNotificationIconResID();
			if (mBuilder == null)
				mBuilder = new NotificationCompat.Builder(context);
			if (mNotificationManager == null)
				mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			mBuilder.setSmallIcon(icon);
			mBuilder.setContentTitle(context.getString(R.string.appname_chatapp_pokemon));
			mBuilder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(notTxt));
			mBuilder.setContentText(notTxt);
			mBuilder.setSound(null);
			if (alertsSoundsEnabled) {
				mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			}
			
			mBuilder.setContentIntent(notificationIntent);
			mBuilder.setAutoCancel(true);
			
			mNotificationManager.notify(notId, mBuilder.build());
		}
	}
	
	///////////////////////////////////////////////////////////////////
	//                     FOR NOTIFICATION INTERVAL
	///////////////////////////////////////////////////////////////////
	public boolean canDisplayNotification(long timediff) {
		SettingsPreferences pref = new SettingsPreferences(this);
		
		// A stored 0 stands for the default interval of 5 days.
		int ndays = Integer.valueOf(pref.getPreference(SettingsPreferences.SETTINGS_KEY_NOTIFICATION_DAYS_INTERVAL));
		if (ndays == 0)
			ndays = 5;

		boolean canNotify = false;

		// 1000L makes the product a long: 30 days is 2,592,000,000 ms, past the int limit of
		// 2,147,483,647.
		if (timediff > ndays * 1000L * 60 * 60 * 24) {
			canNotify = true;
			
			if (ndays == 0)
				ndays = 10;
			else {
				// Intervals grow 5 → 10 → 30 → 60 → 120 days: 10 jumps to 30 and any other value
				// doubles. Example: a stored 0 reads as 5, a 6-day gap passes, 10 is stored, and
				// the next reminder needs more than 10 days.
				if (ndays == 10)
					ndays = 30;
				else
					ndays = ndays * 2;
			}

			// Written only when a reminder is allowed; a false result leaves the interval
			// unchanged.
			pref.setPreference(SettingsPreferences.SETTINGS_KEY_NOTIFICATION_DAYS_INTERVAL, String.valueOf(ndays));
			pref.save();
		}
		
		
		return canNotify;
	}
}
