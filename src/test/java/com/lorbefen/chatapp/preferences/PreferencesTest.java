package com.lorbefen.chatapp.preferences;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsUntilSavedThenReloaded() {
        RadarPreferences radar = new RadarPreferences(context);
        assertEquals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_ALL, radar.getPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE));
        assertNull(new SettingsPreferences(context).getPreference(SettingsPreferences.SETTINGS_KEY_TOKEN));

        radar.setPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE, RadarPreferences.FILTER_KEY_MAX_DISTANCE_10);
        assertEquals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_10, radar.getPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE));
        assertEquals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_ALL,
                new RadarPreferences(context).getPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE));

        radar.save();
        RadarPreferences reloaded = new RadarPreferences(context);
        assertEquals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_10, reloaded.getPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE));
        // the moments filter shares the store but not the key
        assertEquals(MomentPreferences.FILTER_KEY_MAX_DISTANCE_2500,
                new MomentPreferences(context).getPreference(MomentPreferences.FILTER_KEY_MAX_DISTANCE));
    }

    @Test
    public void removeAllBringsBackEveryDefault() {
        SettingsPreferences settings = new SettingsPreferences(context);
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_TOKEN, "t0k3n");
        settings.save();
        MomentPreferences moments = new MomentPreferences(context);
        moments.setPreference(MomentPreferences.FILTER_KEY_SORT_BY, MomentPreferences.FILTER_KEY_SORT_BY_DISTANCE);
        moments.save();

        SettingsPreferences.removeAll(context);

        assertNull(new SettingsPreferences(context).getPreference(SettingsPreferences.SETTINGS_KEY_TOKEN));
        assertEquals(MomentPreferences.FILTER_KEY_SORT_BY_RECENT,
                new MomentPreferences(context).getPreference(MomentPreferences.FILTER_KEY_SORT_BY));
    }
}
