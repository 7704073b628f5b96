/*
 * Handles incoming push broadcasts by reading a "title" extra and routing each kind of payload.
 * Typing events and new messages go to a foreground chat screen, club messages to a foreground
 * club discussion, moment likes and comments to the user's moments screen, and club invites to a
 * club profile. When no screen of that kind is in front, a system notification is built through
 * dispatchNotification, and tapping it reopens that screen; dispatchNotification keeps a static
 * builder and manager shared across calls. For direct messages and moment events that arrive while
 * the app is not running, the sender, id and arrival time are also saved in preferences for a
 * later reminder.
 */
package com.lorbefen.chatapp.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.chat.ChatDetailsActivity;
import com.lorbefen.chatapp.club.ClubDiscussionCommentsActivity;
import com.lorbefen.chatapp.club.ClubProfileActivity;
import com.lorbefen.chatapp.home.ChatsFragment;
import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.Message;
import com.lorbefen.chatapp.moment.UserMomentsActivity;
import com.lorbefen.chatapp.preferences.ChatsCache;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.google.gson.Gson;
import com.nebhale.jsonpath.JsonPath;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Extra keys and title values of the push payload. Titles are compared with equals, so a title
	 * matching none of these falls through every branch and is ignored.
	 */
	static final String FROM               = "from_username";
	static final String TO                 = "to_username";

	static final String TITLE              = "title";
	static final String TITLE_NEW_MESSAGE  = "NEW_MESSAGE";
	static final String TITLE_START_TYPING = "START_TYPING";
	static final String TITLE_STOP_TYPING  = "STOP_TYPING";
	static final String TITLE_NEW_CLUB_MESSAGE = "NEW_CLUB_MESSAGE";
	static final String TITLE_MOMENT_LIKE      = "MOMENT_LIKE";

	static final String TITLE_INVITE_CLUB_REQUEST = "INVITE_CLUB_REQUEST";
	static final String TITLE_INVITE_CLUB_APPROVE = "INVITE_CLUB_APPROVE";
	
	static final String TITLE_MOMENT_COMMENT        = "MOMENT_COMMENT";

	/**
	 * The meaning of this extra depends on the title: chat messages carry JSON text here, while
	 * moment comments and club invites carry plain text used directly in the notification.
	 */
	static final String MESSAGE            = "message";
	static final String CHAT_ID              = "chat_id";
	static final String MOMENT_ID          = "moment_id";
	static final String CLUB_ID            = "club_id";
	
	static final String TAG = "GCMBroadcastReceiver";
	
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Kept static so cancelChatNotification can reach the manager stored by the last
	 * dispatchNotification call; it stays null until a notification has been posted in this
	 * process.
	 */
	private static NotificationManager mNotificationManager = null;
	private static NotificationCompat.Builder mBuilder = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("GCMBroadcastReceiver.onReceive", "Receiving broadcast");
		
		// Precondition: the intent carries extras, since getExtras() is dereferenced without a
		// check.
		Log.v("GCMBroadcastReceiver.onReceive", intent.getExtras().toString());
		for (String key : intent.getExtras().keySet()) {
			Log.v("GCMBroadcastReceiver.onReceive", key + "=" + intent.getStringExtra(key));
		}
		
		String title;
		// Without a title extra nothing is dispatched, but the result code is still set below.
		if (intent.hasExtra(TITLE)) {
			title = intent.getStringExtra(TITLE);
			if (title.equals(TITLE_START_TYPING) || title.equals(TITLE_STOP_TYPING)) {
				String from = intent.getStringExtra(FROM);
				// chat_id arrives as a decimal string; a missing or non-numeric value makes
				// Integer.valueOf throw NumberFormatException.
				int chat_id = Integer.valueOf(intent.getStringExtra(CHAT_ID));
				generateTypingNotification(context, from, chat_id, title);
			}
			else if (title.equals(TITLE_NEW_MESSAGE) ) {
				String from = intent.getStringExtra(FROM);
				// The MESSAGE extra is inserted unquoted, so it must itself be JSON text; wrapping
				// it under a "message" key lets JsonPath map it to Message in one read. A bare
				// word such as hello would give {"message": hello }, which is not valid JSON.
				String message_raw = String.format("{\"message\": %s }", intent.getStringExtra(MESSAGE));
				Message message = JsonPath.compile("$.message").read(message_raw, Message.class);
				String notTxt = String.format("From %s: %s", from, message.getMessage());
				
				generateChatNotification(context, from, message.getChatId(), notTxt);

				// Only while the app is not running are the sender, chat id and arrival time
				// stored; NotificationService's daily loop later compares this time with the last
				// app open time to send an unread-message reminder.
				if (!ChatApp.isRunning()) {
					//save last message received
					SettingsPreferences pref = new SettingsPreferences(context);
					pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_MESSAGE_RECEIVE_TIME, String.valueOf(System.currentTimeMillis()));
					pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_MESSAGE_CHATID, String.valueOf(message.getChatId()));
					pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_MESSAGE_USERNAME, from);
					pref.save();
				}
			 }
			else if (title.equals(TITLE_NEW_CLUB_MESSAGE) ) {
				String from = intent.getStringExtra(FROM);
				String message_raw = String.format("{\"message\": %s }", intent.getStringExtra(MESSAGE));
				Message message = JsonPath.compile("$.message").read(message_raw, Message.class);
				 
				String notTxt = String.format("From %s: %s", from, message.getMessage());
				
				// Unlike direct messages, the sender is passed only inside the text, and no
				// reminder state is stored for club messages.
				generateClubChatNotification(context, message.getChatId(), notTxt);
			} else if (title.equals(TITLE_MOMENT_LIKE) || title.equals(TITLE_MOMENT_COMMENT)) {
				String from = intent.getStringExtra(FROM);
				// Events whose sender is the current user are dropped without a notification or
				// stored state.
				if (!ChatApp.getApp().getCurrentUser().getUsername().equals(from)) {
					int moment_id = Integer.parseInt(intent.getStringExtra(MOMENT_ID));
					
					String notTxt;
					if (title.equals(TITLE_MOMENT_LIKE)) {
						// Same pattern as for chat messages, under the moment-like keys, which the
						// reminder loop checks after the message keys.
						if (!ChatApp.isRunning()) {
							//save last moment like received
							SettingsPreferences pref = new SettingsPreferences(context);
							pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_LIKE_RECEIVE_TIME, String.valueOf(System.currentTimeMillis()));
							pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_LIKE_MOMENTID, String.valueOf(moment_id));
							pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_LIKE_USERNAME, from);
							pref.save();
						}

						notTxt = String.format("%s likes your moment", from);
					}
					else {
						if (!ChatApp.isRunning()) {
							//save last moment comment received
							SettingsPreferences pref = new SettingsPreferences(context);
							pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_COMMENT_RECEIVE_TIME, String.valueOf(System.currentTimeMillis()));
							pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_COMMENT_MOMENTID, String.valueOf(moment_id));
							pref.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_MOMENT_COMMENT_USERNAME, from);
							pref.save();
						}

						// For comments the MESSAGE extra is used as plain text, not as JSON.
						notTxt = String.format("%s commented your moment: %s", from, intent.getStringExtra(MESSAGE));
					}
					
					generateMomentsNotification(context, moment_id, notTxt);
				}
			} else if (title.equals(TITLE_INVITE_CLUB_REQUEST) || title.equals(TITLE_INVITE_CLUB_APPROVE)) {
				// The invite text is taken verbatim from MESSAGE; only the club id is parsed.
				int club_id = Integer.valueOf(intent.getStringExtra(CLUB_ID));
				String notTxt = intent.getStringExtra(MESSAGE);
				generateClubInviteNotification(context, club_id, notTxt);
			}
		}
		
        // Runs for every broadcast, handled or not, so an ordered broadcast always ends with
        // RESULT_OK.
        setResultCode(Activity.RESULT_OK); 
	}

	/**
	 * Typing events never post a system notification: they reach only a foreground chat whose id
	 * matches, and are dropped otherwise.
	 */
	private static void generateTypingNotification(Context context, String from, int chat_id, String cmd) {
		ChatDetailsActivity activity = ChatDetailsActivity.getForegroundChat();
		if (activity != null) {
			if (activity.getChatDetailsFragment().getChat().getChatId() == chat_id) {
				if (cmd.equals(TITLE_START_TYPING)) {
					activity.getChatDetailsFragment().receiveStartTyping(from);
				}
				else if (cmd.equals(TITLE_STOP_TYPING)) {
					activity.getChatDetailsFragment().receiveStopTyping(from);
				}
			}
		}
	}

	/**
	 * When a moments screen is in front, it is updated only if it shows the current user's own
	 * moments, and the event is dropped otherwise. With no moments screen in front, a notification
	 * opens the current user's moments at moment_id, which also serves as request code and
	 * notification id.
	 */
	private static void generateMomentsNotification(Context context, int moment_id, String notTxt) {
		UserMomentsActivity userMomentsActivity = UserMomentsActivity.getForegroundUserMoments();
		if (userMomentsActivity != null) {
			if (userMomentsActivity.userMomentsFragment.getUsername().equals(ChatApp.getApp().getCurrentUser().getUsername())) {
				ChatApp.getApp().storeAppOpenTime();
				userMomentsActivity.setMomentId(moment_id);
			}
		}
		else {
			Intent notificationIntent = new Intent(context, UserMomentsActivity.class);
			notificationIntent.putExtra("username", ChatApp.getApp().getCurrentUser().getUsername());
			notificationIntent.putExtra("momentId", moment_id);
			notificationIntent.putExtra("gcm", true);
			// CLEAR_TOP with SINGLE_TOP makes a tap reuse an existing instance of the screen
			// instead of stacking a new one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent notificationIntentPending = PendingIntent.getActivity(context, moment_id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			
			dispatchNotification(context, notTxt, moment_id, notificationIntentPending);
		}
	}

	/**
	 * A foreground chat with the same id is told of the message instead of notifying, and another
	 * chat in front means nothing is posted. With no chat screen in front, the chat is looked up
	 * in the chats.json cache so the opened screen gets the full Chat as Gson JSON under "chat".
	 * Either way, an active chat list is refreshed afterwards.
	 */
	private static void generateChatNotification(Context context, String from, int chat_id, String notTxt) {
		ChatDetailsActivity activity = ChatDetailsActivity.getForegroundChat();
		if (activity != null) {
			if (activity.getChatDetailsFragment().getChat().getChatId() == chat_id) {
				ChatApp.getApp().storeAppOpenTime();
				activity.getChatDetailsFragment().receiveMessage(from);
			}
		}
		else {
			ChatsCache cache = new ChatsCache(context, "chats.json");
			cache.load();
			
			Chat c = cache.getCacheChats().findChat(chat_id);
			if (c == null) {
				// chat not cached; use a placeholder carrying only the id
				c = new Chat();
				c.setChatId(chat_id);
			}

			Intent notificationIntent = new Intent(context, ChatDetailsActivity.class);
			Gson gson = new Gson();
			notificationIntent.putExtra("chat", gson.toJson(c));
			notificationIntent.putExtra("gcm", true);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Using chat_id as request code keeps PendingIntents for different chats apart;
			// PendingIntents compare intents without their extras, so a shared code would make
			// every chat notification open the first chat's data.
			PendingIntent notificationIntentPending = PendingIntent.getActivity(context, chat_id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
	
			dispatchNotification(context, notTxt, chat_id, notificationIntentPending);
		}

		// Runs whether or not a notification was posted, so a visible chat list also learns of the
		// new message.
		ChatsFragment chatsFragment = ChatsFragment.getActiveChatsFragment();
		if (chatsFragment != null) {
			chatsFragment.getChats(true);
		}
	}

	/**
	 * Mirrors generateChatNotification for club discussions, using the club_chats.json cache. A
	 * matching foreground discussion is refreshed through getMessages(true) instead, and no chat
	 * list is refreshed.
	 */
	private static void generateClubChatNotification(Context context, int chat_id, String notTxt) {
		ClubDiscussionCommentsActivity activity = ClubDiscussionCommentsActivity.getForegroundClubDiscussionComments();
		if (activity != null) {
			if (activity.getClubDiscussionCommentsFragment().getChat().getChatId() == chat_id) {
				ChatApp.getApp().storeAppOpenTime();
				activity.getClubDiscussionCommentsFragment().getMessages(true);
			}
		}
		else {
			ChatsCache cache = new ChatsCache(context, "club_chats.json");
			cache.load();
			
			Chat c = cache.getCacheChats().findChat(chat_id);
			if (c == null) {
				// chat not cached; use a placeholder carrying only the id
				c = new Chat();
				c.setChatId(chat_id);
			}

			Intent notificationIntent = new Intent(context, ClubDiscussionCommentsActivity.class);
			Gson gson = new Gson();
			notificationIntent.putExtra("chat", gson.toJson(c));
			notificationIntent.putExtra("gcm", true);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent notificationIntentPending = PendingIntent.getActivity(context, chat_id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
	
			dispatchNotification(context, notTxt, chat_id, notificationIntentPending);
		}
	}


	/**
	 * Public variant keyed by club id. A matching foreground club profile is refreshed in place;
	 * otherwise the notification intent carries only clubId, with no cache lookup.
	 */
	public static void generateClubInviteNotification(Context context, int club_id, String notTxt) {
		ClubProfileActivity activity = ClubProfileActivity.getForegroundClubProfile();
		if (activity != null) {
			if (activity.getClubProfileFragment().getClub().getId() == club_id) {
				ChatApp.getApp().storeAppOpenTime();
				activity.getClubProfileFragment().refreshClub(club_id);
			}
		}
		else {
			Intent notificationIntent = new Intent(context, ClubProfileActivity.class);
			notificationIntent.putExtra("clubId", club_id);
			notificationIntent.putExtra("gcm", true);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent notificationIntentPending = PendingIntent.getActivity(context, club_id, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
	
			dispatchNotification(context, notTxt, club_id, notificationIntentPending);
		}
	}

	/**
	 * Posts nothing when alerts are disabled. One static builder is reused across calls, so each
	 * call sets every field again, the sound (or none) included.
	 */
	public static void dispatchNotification(Context context, String notTxt, int notId, PendingIntent notificationIntent) {
		SettingsPreferences pref = new SettingsPreferences(context);
		// Boolean.parseBoolean is true only for "true" in any case; a missing (null) or other
		// value reads as false, so alerts stay off until the setting holds true.
		boolean alertsEnabled = Boolean.parseBoolean(pref.getPreference(SettingsPreferences.SETTINGS_KEY_ALERT));
		boolean alertsSoundsEnabled = Boolean.parseBoolean(pref.getPreference(SettingsPreferences.SETTINGS_KEY_ALERT_SOUND));
		if (alertsEnabled) {
			int icon = ChatApp.getApp().getAppNotificationIconResID();
			if (mBuilder == null)
				mBuilder = new NotificationCompat.Builder(context);
			// Fetched on every call and kept in the static field so cancelChatNotification can use
			// it.
			mNotificationManager    = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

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
			
			// A later call with the same id replaces the notification already shown under it.
			mNotificationManager.notify(notId, mBuilder.build());
		}
	}

	/**
	 * Does nothing until dispatchNotification has run in this process; pass the chat id that was
	 * used as the notification id when posting.
	 */
	public static void cancelChatNotification(int chat_id) {
		if (mNotificationManager != null)
			mNotificationManager.cancel(chat_id);
	}
}
