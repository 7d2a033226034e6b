/*
 * A single test that registers a user, opens payment history from the drawer, and checks both the
 * adapter's item count and the texts of the rendered rows against the stub server's two payments.
 */
package com.jalvivik.app.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest {

    /** A user for whom the server's data holds two past payments sees both listed. */
    @Test
    public void pastPaymentsAreListed() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Meera Nair", "meera.paid@example.com", "secret1");
        AppRun.tapDrawer(home, DrawerEnumModule.PAYMENTHISTORY);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // The adapter's presence is waited on first, so a count of 2 is read from the loaded list
        // rather than an unset one.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null, 20000));
        assertEquals(2, list.getAdapter().getItemCount());
        // The pause lets the RecyclerView lay out and bind its rows before their texts are
        // collected.
        AppRun.waitFor(() -> false, 500);
        List<String> texts = AppRun.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Order id: ORD-2025-0412"));
        assertTrue(texts.toString(), texts.contains("Plan: Ad free, 1 year"));
        assertEquals("[]", AppServer.failures().toString());
    }
}
