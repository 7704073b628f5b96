package com.lorbefen.chatapp.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.login.LoginActivity;
import com.lorbefen.chatapp.utils.NotificationService;

/**
 * The launcher screen: the flavour's splash image for a moment, then home when a session is kept,
 * else log in.
 */
public class SplashScreenActivity extends Activity {

    /**
     * 1.5 seconds on the splash before the next screen opens.
     */
    private static final long SPLASH_TIME_MS = 1500;

    /**
     * Set while this screen exists; ChatApp.isRunning reads it.
     */
    public static SplashScreenActivity splashScreenActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        splashScreenActivity = this;

        ((ImageView) findViewById(R.id.imgSplash)).setImageResource(ChatApp.getApp().getAppSplashResID());
        // The reminder service counts the days from the last time the app was opened.
        ChatApp.getApp().storeAppOpenTime();
        // Started only when not already running, so opening the app again does not start it a
        // second time.
        if (!ChatApp.getApp().isServiceRunning(NotificationService.class.getName())) {
            startService(new Intent(this, NotificationService.class));
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The token is read when the delay ends, not when the screen is created.
                Class<?> next = ChatApp.getApp().getToken() != null ? HomeActivity.class : LoginActivity.class;
                startActivity(new Intent(SplashScreenActivity.this, next));
                // Finished, so Back from the next screen does not come back to the splash.
                finish();
            }
        }, SPLASH_TIME_MS);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this is still the instance held, so an older screen dying late does not
        // wipe a newer one.
        if (splashScreenActivity == this) splashScreenActivity = null;
        super.onDestroy();
    }
}
