// Stand-in for the Facebook SDK 3.x user profile (sign-in is not served here): the fields the app
// reads, answered from the signed-in account that the run gives (see com.facebook.Session).
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getName();

    /** The birthday as MM/DD/YYYY, or null when not given. */
    String getBirthday();

    /** A profile field by its Graph API name ("email", "gender"...), or null when not given. */
    Object getProperty(String propertyName);
}
