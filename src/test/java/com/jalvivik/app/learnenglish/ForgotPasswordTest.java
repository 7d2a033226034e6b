/*
 * Uses the forgot-password screen opened from LoginScreen with two emails in turn. An unknown
 * email gets a toast and leaves the form visible. A registered one hides the form and shows the
 * confirmation layout.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    /** Forgot password: an unknown email is refused, a registered one is confirmed. */
    @Test
    public void forgotPasswordConfirmsRegisteredEmailOnly() throws Exception {
        LoginScreen login = AppRun.openLoginScreen();
        login.findViewById(R.id.forgotTV).performClick();
        // Tapping forgotTV must start ForgotPasswordScreen within 5000 ms.
        ForgotPasswordScreen forgot = AppRun.start(AppRun.expect(ForgotPasswordScreen.class, AppRun.started(5000)));
        ((EditText) forgot.findViewById(R.id.emailIdET)).setText("nobody@example.com");
        forgot.findViewById(R.id.resetBtn).performClick();
        // The refusal is shown only as a toast, so the test polls the latest toast text for up to
        // 10000 ms.
        assertTrue(AppRun.waitFor(() -> "This email id is not registered with us.".equals(AppRun.toastText()), 10000));
        // After the refusal the entry form stays visible, so the same screen can take a second
        // email.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.forgotLayout).getVisibility());

        ((EditText) forgot.findViewById(R.id.emailIdET)).setText("meera@example.com");
        forgot.findViewById(R.id.resetBtn).performClick();
        assertTrue(AppRun.waitFor(() -> forgot.findViewById(R.id.forgotMsgLayout).getVisibility() == View.VISIBLE, 10000));
        // Once the confirmation is shown, the entry form is GONE rather than merely hidden.
        assertEquals(View.GONE, forgot.findViewById(R.id.forgotLayout).getVisibility());
        assertEquals("[]", AppServer.failures().toString());
    }
}
