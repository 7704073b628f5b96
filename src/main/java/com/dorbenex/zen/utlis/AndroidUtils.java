/*
 * Static helpers: debug and error logging tagged with a category's text, toasts that any thread
 * may request, and a device id. The device id is taken from the system setting or, when that is
 * absent, generated once and kept in private preferences.
 */
package com.dorbenex.zen.utlis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.UUID;

/**
 * Logging by category, toasts from any thread, and a stable device id.
 */
public final class AndroidUtils {

    /**
     * Only static members, so no instances.
     */
    private AndroidUtils() {}

    public static void log(IconPaths category, String msg, String... details) {
        Log.d(category.text(), join(msg, details));
    }

    public static void logErr(IconPaths category, String msg) {
        Log.e(category.text(), msg);
    }

    public static void logErr(IconPaths category, String msg, Throwable t) {
        Log.e(category.text(), msg, t);
    }

    public static void logErr(IconPaths category, String msg, String detail, Throwable t) {
        // The detail is joined into the message text so the error and its stack trace are logged
        // in one entry.
        Log.e(category.text(), join(msg, detail), t);
    }

    private static String join(String msg, String... details) {
        // String.valueOf turns a null msg into "null" instead of throwing. Each detail follows
        // after " | ", so join("HTTP request", "GET /x") gives "HTTP request | GET /x".
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (String d : details) {
            sb.append(" | ").append(d);
        }
        return sb.toString();
    }

    /**
     * Settings.Secure.ANDROID_ID, or a random id kept in the app's preferences when there is none.
     */
    public static String getUniqueId(Context ctx) {
        // The fallback below is used only when the system returns null here.
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) {
            return id;
        }
        SharedPreferences prefs = ctx.getSharedPreferences("dorbenex_device", Context.MODE_PRIVATE);
        id = prefs.getString("unique_id", null);
        // The first call without a stored id makes a random UUID. apply() writes it in the
        // background, and later calls read the same value back.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("unique_id", id).apply();
        }
        return id;
    }

    public static void showToastLong(Context ctx, int resId) {
        // The string resource is resolved on the calling thread, before the post.
        showToast(ctx, ctx.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context ctx, String msg) {
        showToast(ctx, msg, Toast.LENGTH_LONG);
    }

    public static void showToastShort(Context ctx, int resId) {
        showToast(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context ctx, String msg) {
        showToast(ctx, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Services and background threads call the toasts too, so they are shown from the main looper.
     */
    private static void showToast(final Context ctx, final String msg, final int duration) {
        // Each call makes its own main-looper Handler. The toast appears only once the main thread
        // reaches this message, and ctx is held until then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, duration).show();
            }
        });
    }
}
