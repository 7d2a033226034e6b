/*
 * Checks the registration form's refusals in order: empty name, malformed email, then the server's
 * refusal of a taken email. It also checks that none of them adds a server user or signs the app
 * in.
 */
package com.jalvivik.app.learnenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterRefusalTest {

    /** The form's own checks send nothing; an email already registered is refused by the server. */
    @Test
    public void registerRefusesBadFieldsAndTakenEmail() throws Exception {
        LoadingScreen loading = AppRun.acceptTermsAndLoad();
        loading.findViewById(R.id.registerBtn).performClick();
        RegisterScreen register = AppRun.start(AppRun.expect(RegisterScreen.class, AppRun.started(5000)));
        // Server user count taken before any attempt, compared at the end.
        int users = AppRun.prepare().users.size();
        register.findViewById(R.id.registerBtn).performClick();
        // With every field empty, the name is the first field checked.
        assertEquals("Please enter name.", AppRun.toastText());
        ((EditText) register.findViewById(R.id.nameET)).setText("Meera Iyer");
        ((EditText) register.findViewById(R.id.emailIdET)).setText("meera@example");
        register.findViewById(R.id.registerBtn).performClick();
        // An email with no dot in its domain fails the form's own check.
        assertEquals("Please enter valid email id.", AppRun.toastText());
        ((EditText) register.findViewById(R.id.emailIdET)).setText("meera@example.com");
        ((EditText) register.findViewById(R.id.passwordET)).setText("other12");
        ((EditText) register.findViewById(R.id.rePasswordET)).setText("other12");
        register.findViewById(R.id.registerBtn).performClick();
        // The server's reply arrives asynchronously, so the toast is awaited for up to 10000 ms.
        assertTrue(AppRun.waitFor(() -> "This email id is already registered.".equals(AppRun.toastText()), 10000));
        assertEquals(users, AppRun.prepare().users.size());
        // isLogin stays empty, because the refusal never signs the user in.
        assertEquals("", SharedPrefrnceJalviVik.getSharedPrefData(register, "isLogin"));
        assertEquals("[]", AppServer.failures().toString());
    }
}
