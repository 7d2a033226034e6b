/*
 * Drives the paid paths from the live-training plans through Robolectric and a stub server, and
 * checks that each ends unpaid. A text dump of the payment table, taken before any purchase, is
 * compared after the Google Play attempt and after leaving Paytm, so a row written by a failed
 * purchase shows as a difference. Dialog text is read from the standard message view, and null is
 * returned while there is none, so waitFor can poll until the expected text appears.
 */
package com.jalvivik.app.paytmpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * Live training → a plan → Google Play: billing answers unpaid, the purchase ends in the app's
     * error and no payment row; → Paytm: a short number is refused, then the checksum is made and
     * verified by the server, the gateway fails the transaction and the app says so; the drawer's
     * Go Ad Free: billing answers unpaid and the ads stay.
     */
    @Test
    public void googlePlayAndPaytmEndUnpaidAndAdsStay() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Vikram Shah", "vikram.pay@example.com", "secret1");
        Store store = AppRun.prepare();
        AppRun.openLivePlans(home);

        // The snapshot is plain text, so the later checks are string equality on every column of
        // every row.
        String paymentsBefore = payments(home);
        home.findViewById(R.id.plan_fifteen_rs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_google).performClick();
        // Polled for up to five seconds; while no dialog or message view exists, message returns
        // null and the comparison stays false.
        assertTrue(AppRun.waitFor(() -> "Error purchasing.".equals(message(ShadowDialog.getLatestDialog())), 5000));
        assertEquals(paymentsBefore, payments(home));

        home.findViewById(R.id.plan_fourtyfive_rs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_paytm).performClick();
        // The Paytm screen was started for result from the home screen; the test takes that intent
        // and starts it itself, and the chosen plan's amount travels in it.
        Intent paytm = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("45", paytm.getStringExtra("txn_amount"));
        PaytmPaymentActivtiy pay = AppRun.start(paytm);
        ((EditText) pay.findViewById(R.id.phoneET)).setText("+91 98765");
        pay.findViewById(R.id.verifyBtn).performClick();
        assertEquals("Enter a valid 10-digit mobile number.", AppRun.toastText());
        ((EditText) pay.findViewById(R.id.phoneET)).setText("+91 9876512345");
        pay.findViewById(R.id.verifyBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog text is also the assertion's message, so a failure prints what the dialog
        // said.
        assertTrue(message(confirm), message(confirm).contains("vikram.pay@example.com"));
        ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "Sorry, your transaction failed.".equals(message(ShadowDialog.getLatestDialog())), 10000));
        // Exactly one order reached the stub store; its status, amount and number show what the
        // app sent and what the gateway answered.
        assertEquals(1, store.paytmOrders.size());
        Map<String, String> order = store.paytmOrders.values().iterator().next();
        assertEquals("TXN_FAILURE", order.get("STATUS"));
        assertEquals("45", order.get("TXN_AMOUNT"));
        assertEquals("9876512345", order.get("MOBILE_NO"));
        // The failure dialog is shown over the Paytm screen, which stays open until Back.
        assertFalse(pay.isFinishing());

        pay.onBackPressed();
        assertEquals(paymentsBefore, payments(home));

        AppRun.tapDrawer(home, DrawerEnumModule.ADFREE);
        Intent adFree = shadowOf(home).getNextStartedActivityForResult().intent;
        AddFreePlanActivity plan = AppRun.start(adFree);
        plan.findViewById(R.id.buyAdFreeBtn).performClick();
        assertTrue(AppRun.waitFor(() -> "Error purchasing. You have not been charged."
                .equals(message(ShadowDialog.getLatestDialog())), 5000));
        // The ad-free preference stays false after the refused purchase.
        assertFalse(MyPreferences.getInstance(home).getIsAdFree());
        assertEquals("[]", AppServer.failures().toString());
    }

    /** The rows of the app's payment table. */
    private static String payments(NewHomeScreen home) {
        StringBuilder rows = new StringBuilder();
        // Try-with-resources closes the cursor even if reading a column throws.
        try (Cursor row = AdaptiveDBHelper.getInstance(home).getReadableDatabase()
                .rawQuery("select * from google_payment_table", null)) {
            while (row.moveToNext()) {
                for (int i = 0; i < row.getColumnCount(); i++) {
                    // Columns are joined by commas and each row ends with a newline. A null column
                    // appends "null", so the row (1, null, 15) becomes "1,null,15\n". An empty
                    // table gives "".
                    rows.append(row.getString(i)).append(i + 1 < row.getColumnCount() ? "," : "\n");
                }
            }
        }
        return rows.toString();
    }

    private static String message(Dialog dialog) {
        // A null dialog, or one without android.R.id.message, yields null instead of throwing.
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }
}
