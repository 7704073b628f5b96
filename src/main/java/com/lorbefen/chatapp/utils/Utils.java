package com.lorbefen.chatapp.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.util.Patterns;

import com.lorbefen.chatapp.model.Chat;
import com.lorbefen.chatapp.model.ChatAppDate;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.model.UsersList;
import com.lorbefen.chatapp.preferences.ChatsCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers for the screens: input checks, server dates, ages, distances, chat lookup and the
 * gallery.
 */
public class Utils {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** The server's "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static Calendar toCalendar(ChatAppDate date) {
        try {
            Calendar calendar = Calendar.getInstance();
            // Locale.US keeps parsing independent of the device language; text that doesn't parse
            // becomes an IllegalArgumentException.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date.getDateStr()));
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + date.getDateStr(), e);
        }
    }

    /** Whole years since the birthday; 0 when there is none. */
    public static int getAge(ChatAppDate birthday) {
        if (birthday == null || birthday.getDateStr() == null) {
            return 0;
        }
        Calendar born = toCalendar(birthday);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // One less than the year difference until this year's birthday. For example, born on the
        // 15th and today is the 14th of the same month gives year difference minus one.
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** Miles without the unit (callers add " miles"): one decimal under 10, whole miles from 10. */
    public static String formatDistance(double miles) {
        // For example, 3.14 gives "3.1" and 12.6 gives "13" (half up).
        return String.format(Locale.US, miles < 10 ? "%.1f" : "%.0f", miles);
    }

    /**
     * The cached chat (cacheFile, e.g. "chats.json") with exactly these participants; when there is
     * none, a new chat (id 0) holding them, which the chat screen opens as a new conversation.
     */
    public static Chat findChat(Context context, UsersList participants, String cacheFile) {
        ChatsCache cache = new ChatsCache(context, cacheFile);
        cache.load();
        // Compared as sets of usernames, so order and repeats don't matter.
        Set<String> wanted = usernames(participants);
        for (Chat chat : cache.getCacheChats()) {
            // The first matching chat in cache order wins.
            if (chat.getParticipants() != null && usernames(chat.getParticipants()).equals(wanted)) {
                return chat;
            }
        }
        // The new chat is not added to the cache.
        Chat chat = new Chat();
        chat.setParticipants(participants);
        return chat;
    }

    private static Set<String> usernames(UsersList users) {
        Set<String> names = new HashSet<String>();
        for (User user : users) {
            names.add(user.getUsername());
        }
        return names;
    }

    /** Lets the media scanner add the image to the gallery. */
    public static void addImageToGallery(Context context, ImageFileWrapper image) {
        // Scans the picked file's path, not the resized copy, always as image/jpeg.
        MediaScannerConnection.scanFile(context, new String[]{image.getFilePath()}, new String[]{"image/jpeg"}, null);
    }
}
