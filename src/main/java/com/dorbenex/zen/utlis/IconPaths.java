/*
 * Fixed set of log categories, each pairing a drawable resource id with an optional display label;
 * logging calls such as those in FileUtilsAndroid and CountdownTimer pass a constant to tag their
 * messages.
 */
package com.dorbenex.zen.utlis;

import com.dorbenex.R;

/**
 * Log categories, each with an icon resource and a label.
 */
public enum IconPaths {
    /**
     * Only this entry uses zen_app; most of the feature categories that follow reuse zen_system,
     * so their icon alone does not identify them.
     */
    DORBENEX_MyApp(R.drawable.zen_app,"DORBENEX: App Info"),
    DORBENEX_System(R.drawable.zen_system,"DORBENEX: Zen Framework"),
    DORBENEX_Services(R.drawable.zen_system,"DORBENEX: Services"),

    /**
     * Shares its label with DORBENEX_System, so the two cannot be told apart by text alone.
     */
    DORBENEX_ServerApp(R.drawable.zen_system,"DORBENEX: Zen Framework"),
    DORBENEX_SmartPlaces(R.drawable.zen_system,"DORBENEX: SmartPlaces"),
    DORBENEX_SmartPeople(R.drawable.zen_system,"DORBENEX: SmartPeople"),
    DORBENEX_SmartLocation(R.drawable.zen_system,"DORBENEX: Location"),
    DORBENEX_SmartActivity(R.drawable.zen_system,"DORBENEX: SmartActivity"),
    DORBENEX_SmartWeather(R.drawable.zen_system,"DORBENEX: SmartWeather"),

    /**
     * Shares the zen_flag icon with DORBENEX_Flag.
     */
    DORBENEX_LocalEvents(R.drawable.zen_flag,"DORBENEX: Local event fired"),
    DORBENEX_ObservableProperty(R.drawable.zen_system,"DORBENEX: Observable Property"),
    DORBENEX_WebMethod(R.drawable.zen_webmethod,"DORBENEX: Web method call"),
    DORBENEX_Resource(R.drawable.zen_resource,"DORBENEX: Resource Info"),
    /**
     * Has no label, so text() falls back to the constant name "DORBENEX_Storage".
     */
    DORBENEX_Storage(R.drawable.zen_storage),
    DORBENEX_Network(R.drawable.zen_network,"DORBENEX: Network connectivity"),
    DORBENEX_Gps(R.drawable.zen_gps,"DORBENEX: GPS"),
    DORBENEX_Social(R.drawable.zen_social,"DORBENEX: Social"),
    DORBENEX_Wireless(R.drawable.zen_wireless,"DORBENEX: Wireless connectivity"),

    DORBENEX_Alert(R.drawable.zen_alert,"DORBENEX: Alert"),
    DORBENEX_Debug(R.drawable.zen_debug,"DORBENEX: Debug Info"),
    DORBENEX_Info(R.drawable.zen_info,"DORBENEX: Information"),
    DORBENEX_Check(R.drawable.zen_check,"DORBENEX: Check"),
    DORBENEX_Clock(R.drawable.zen_clock,"DORBENEX: Clock"),
    DORBENEX_Email(R.drawable.zen_email,"DORBENEX: Email"),
    DORBENEX_Flag(R.drawable.zen_flag,"DORBENEX: Flag"),
    DORBENEX_Question(R.drawable.zen_question,"DORBENEX: Question");

    private int resourceId;
    /**
     * Null when built with the one-argument constructor.
     */
    private String label;

    private IconPaths( int res ) {
        this.resourceId = res;
    }

    private IconPaths( int res, String text ) {
        this.resourceId = res;
        this.label = text;
    }

    /**
     * Returns the drawable resource id given at construction.
     */
    public int resId() {
        return this.resourceId;
    }

    /**
     * Prefers the label and falls back to the enum constant name when it is null, so every
     * constant yields some non-null text.
     */
    public String text() {
        return (this.label==null) ? this.name():this.label;
    }
}
