/*
 * Checks, as a guest, that the profile header and each drawer row needing an account open the
 * sign-in dialog with the expected message, and that no fragment or activity opens instead.
 */
package com.jalvivik.app.homesections;

import static com.jalvivik.app.homesections.HomeDrawerTest.clickGroup;
import static com.jalvivik.app.homesections.HomeDrawerTest.content;
import static com.jalvivik.app.homesections.HomeDrawerTest.signInMessage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeDrawerGuestTest {

    /** A guest's header and the rows that need an account open the sign-in dialog with its message. */
    @Test
    public void guestRowsAskToSignIn() throws Exception {
        NewHomeScreen home = AppRun.skipToHome();
        // The condition never holds, so this waitFor ends at its 1000 ms limit before the drawer
        // is read.
        AppRun.waitFor(() -> false, 1000);
        ExpandableListView drawer = (ExpandableListView) home.findViewById(R.id.right_drawer);
        assertEquals("Guest", ((TextView) home.leftDrawerHeader.findViewById(R.id.nameTV)).getText().toString());

        home.leftDrawerHeader.findViewById(R.id.profile_back_layout).performClick();
        assertEquals("Sign in to use this feature.", signInMessage());
        clickGroup(home, drawer, DrawerEnumModule.REGISTER);
        assertEquals("Sign in to use this feature.", signInMessage());
        // ADFREE, PAYMENTHISTORY and FEEDBACK give the same message as the header and REGISTER.
        for (DrawerEnumModule row : new DrawerEnumModule[] {DrawerEnumModule.ADFREE, DrawerEnumModule.PAYMENTHISTORY,
                DrawerEnumModule.FEEDBACK}) {
            clickGroup(home, drawer, row);
            assertEquals("Sign in to use this feature.", signInMessage());
        }
        clickGroup(home, drawer, DrawerEnumModule.BADGES);
        // BADGES uses its own wording.
        assertEquals("Please sign in to continue.", signInMessage());
        // An empty content frame and no recorded activity start show that each tap stopped at the
        // dialog.
        assertEquals(null, content(home));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("[]", AppServer.failures().toString());
    }

}
