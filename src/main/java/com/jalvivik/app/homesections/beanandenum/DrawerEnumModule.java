/*
 * Lists the drawer menu entries. Each entry pairs its on-screen label with two drawables: one
 * shown when its row is selected and one shown otherwise. toString returns the label, and
 * getModule maps a label back to its constant, which lets the adapter go from a displayed title to
 * its icons.
 */
package com.jalvivik.app.homesections.beanandenum;

import com.jalvivik.app.learnenglish.R;

public enum DrawerEnumModule {

    /**
     * Second argument is the selected row's icon (getActiveIcon), third is every other row's
     * (getInActiveIcon).
     */
    HOME("Home", R.drawable.active_home_icon, R.drawable.inactive_home_icon),
    SHARE("Share & Invite", R.drawable.active_share_icon, R.drawable.inactive_share_icon),
    REGISTER("Sign in or Register", R.drawable.active_register_icon, R.drawable.inactive_register_icon),
    DICTIONARY("Dictionary and Pronunciation", R.drawable.active_dictionary_icon, R.drawable.inactive_dictionary_icon),
    ADFREE("Go Ad Free", R.drawable.active_ad_free_icon, R.drawable.inactive_ad_free_icon),
    PAYMENTHISTORY("Payment History", R.drawable.active_payment_history_icon, R.drawable.inactive_payment_history_icon),
    BADGES("Badges & Leaderboard", R.drawable.active_badges_icon, R.drawable.inactive_badges_icon),
    SETTINGS("Settings", R.drawable.active_setting_icon, R.drawable.inactive_setting_icon),
    RATING("Give us 5 Stars on Google Play", R.drawable.active_rate_icon, R.drawable.inactive_rate_icon),
    FEEDBACK("Feedback", R.drawable.active_feedback_icon, R.drawable.inactive_feedback_icon),
    ABOUTUS("About Us", R.drawable.active_about_icon, R.drawable.inactive_about_icon);

    /**
     * The label is both the displayed title and the key getModule matches, so changing it changes
     * which text resolves to this entry.
     */
    public String value;
    public int active_icon;
    public int inactive_icon;

    DrawerEnumModule(String mvalue, int a_icon, int ina_icon) {
        this.value = mvalue;
        this.active_icon =a_icon;
        this.inactive_icon=ina_icon;
    }

    public String toString() {
        return value;
    }

    public int getActiveIcon() {
        return active_icon;
    }
    public int getInActiveIcon() {
        return inactive_icon;
    }


    /**
     * Scans the constants in declaration order and returns the first whose label equals text
     * ignoring case. Null or unmatched text gives null; for example "about us" gives ABOUTUS and
     * "About" gives null.
     */
    public static DrawerEnumModule getModule(String text) {

        if (text != null) {
            for (DrawerEnumModule b : DrawerEnumModule.values()) {
                if (text.equalsIgnoreCase(b.value)) {
                    return b;
                }
            }
        }
        return null;
    }
}
