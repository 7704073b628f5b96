/*
 * Tests the reminder service that opening the app starts. The splash screen is run once so that it
 * requests the service, and the test then builds that service from the captured intent. The
 * last-open time is written into the settings, and the main looper is advanced a day at a time to
 * see whether a reminder is posted under the chat's id. After the service is destroyed, its
 * restart alarm is fired by hand and a new service start is expected.
 */
package com.lorbefen.chatapp.utils;

import static com.lorbefen.chatapp.StubServers.deliverPush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.home.SplashScreenActivity;
import com.lorbefen.chatapp.preferences.SettingsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * Opening the app starts the reminder service; it reminds of what came while the app was not
 * opened for the days it counts (5 at first), not sooner, silently with sounds off; destroyed, its
 * alarm has RestartReceiver start it again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationServiceTest {

    /**
     * 86,400,000 ms.
     */
    private static final long DAY = Duration.ofDays(1).toMillis();

    private StubServers servers;
    private Application app;
    /**
     * Set by the test once misty's message exists, and read by reminderAfterADay.
     */
    private int chatId;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        servers.chat.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        servers.signIn("ash");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Stores the last open time as a string of epoch millis; 3 * DAY means now minus 259,200,000.
     * save() is needed for the service to see it.
     */
    private void lastOpened(long millisAgo) {
        SettingsPreferences settings = new SettingsPreferences(app);
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_LAST_APP_OPEN_TIME, String.valueOf(System.currentTimeMillis() - millisAgo));
        settings.save();
    }

    /**
     * Clears earlier notifications, then runs a day's worth of scheduled main-looper work. It
     * returns the reminder posted under chatId, or null if there is none.
     */
    private Notification reminderAfterADay() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        return shadowOf(manager).getNotification(chatId);
    }

    @Test
    public void itRemindsAfterTheCountedDaysUnopenedAndIsRestarted() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup().pause().stop().destroy();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service, so the test creates one from the captured
        // intent and starts it (flags 0, startId 1).
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started)
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // a message comes while the app is closed
        chatId = servers.chat.addMessage("misty", "ash", "Hi Ash").chatId;
        deliverPush(servers.lastPush("ash"));

        lastOpened(3 * DAY);
        // Three days unopened is below the first count of five days, so there is no reminder.
        assertNull(reminderAfterADay());
        // 5.5 days, which clears the five-day count with half a day to spare.
        lastOpened(5 * DAY + DAY / 2);
        Notification reminder = reminderAfterADay();
        assertEquals("You have unread messages on Chat for GO from misty", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(reminder.sound);

        // with alert sounds off, the next reminder is silent
        SettingsPreferences settings = new SettingsPreferences(app);
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_ALERT_SOUND, "false");
        settings.save();
        lastOpened(10 * DAY + DAY / 2); // the interval has doubled
        // With sound off, the reminder is still posted, just with no sound.
        assertNull(reminderAfterADay().sound);

        service.destroy();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only the alarm whose saved intent has the restart action is fired; other alarms are left
        // alone.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("ACTION.Restart.NotificationService".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        // Delivers the broadcast that the alarm sent before the started service is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
