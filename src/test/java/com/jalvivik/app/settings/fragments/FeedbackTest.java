/*
 * Checks two account-only drawer screens for a newly registered user whose phone number is set
 * through Robolectric's telephony shadow before registration. The payment history must load with
 * zero items and show its toast. Feedback is then opened, its prefilled email and number are read,
 * and two sends are made. The empty one only toasts; the written one reaches the stub server's
 * feedback list, prefixed by the user id.
 */
package com.jalvivik.app.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * A new user, registered with the phone's own number: the payment history is empty (billing
     * answers unpaid, so nothing adds a payment) and says so; then Feedback from the drawer shows
     * that number after "+91 ": an empty text gets the app's message and sends nothing, a written
     * one is stored by the server with the user.
     */
    @Test
    public void emptyPaymentHistoryThenFeedback() throws Exception {
        // The line number is set before registration so that it is already available when the
        // feedback screen fills in its number field.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setLine1Number("9123456780");
        NewHomeScreen home = AppRun.registerAndReachHome("Arjun Das", "arjun.feedback@example.com", "secret1");
        Store store = AppRun.prepare();
        String userId = store.userByEmail("arjun.feedback@example.com").get("id");

        AppRun.tapDrawer(home, DrawerEnumModule.PAYMENTHISTORY);
        RecyclerView payments = home.findViewById(R.id.recycler_view);
        // Waiting for an adapter and then counting zero items tells a loaded empty list apart from
        // one that has not loaded yet.
        assertTrue(AppRun.waitFor(() -> payments.getAdapter() != null, 20000));
        assertEquals(0, payments.getAdapter().getItemCount());
        assertEquals("You haven't made any payment yet.", AppRun.toastText());
        home.onBackPressed();
        // Leaving payment history and pausing briefly lets the drawer be used again for Feedback.
        AppRun.waitFor(() -> false, 300);

        AppRun.tapDrawer(home, DrawerEnumModule.FEEDBACK);
        EditText message = home.findViewById(R.id.msgBoxET);
        assertEquals("arjun.feedback@example.com",
                ((EditText) home.findViewById(R.id.feedbackEmailEditText)).getText().toString());
        // The number field shows the stored number with the "+91 " prefix put in front.
        assertEquals("+91 9123456780",
                ((EditText) home.findViewById(R.id.feedbackNumberEditText)).getText().toString());
        home.findViewById(R.id.sendBtn).performClick();
        // Only the toast is checked for the empty send; the wait below looks at the newest
        // feedback entry, so this refused send cannot satisfy it.
        assertEquals("Write your comments in the text box to send your feedback.", AppRun.toastText());
        message.setText("The quiz of the day is great, please add more lessons.");
        home.findViewById(R.id.sendBtn).performClick();
        // The last entry is read rather than the first, so feedback already in the store cannot
        // pass the wait. Entries take the form userId, colon, space, text.
        assertTrue(AppRun.waitFor(() -> !store.feedback.isEmpty()
                && store.feedback.get(store.feedback.size() - 1).startsWith(userId + ": "), 10000));
        assertEquals(userId + ": The quiz of the day is great, please add more lessons.",
                store.feedback.get(store.feedback.size() - 1));
        assertTrue(AppRun.waitFor(() -> "Thank you for your feedback.".equals(AppRun.toastText()), 5000));
        assertEquals("[]", AppServer.failures().toString());
    }
}
