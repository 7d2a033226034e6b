package com.jalvivik.app.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.LanguageSelectionScreen;
import com.jalvivik.app.learnenglish.LoadingScreen;
import com.jalvivik.app.learnenglish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class GuestSettingsTest {

    /**
     * A guest's Settings: the sign-in row asks to sign in (LoginDialog, mode 2), and the drawer's
     * payment history and feedback, which need an account, ask the same.
     */
    @Test
    public void guestIsAskedToSignIn() throws Exception {
        LoadingScreen loading = AppRun.acceptTermsAndLoad();
        loading.findViewById(R.id.skip).performClick();
        LanguageSelectionScreen languages = AppRun.start(AppRun.expect(LanguageSelectionScreen.class, AppRun.started(5000)));
        AppRun.waitFor(() -> ((android.widget.ListView) languages.findViewById(R.id.listView)).getAdapter() != null, 20000);
        languages.selectListItem(0);
        languages.findViewById(R.id.confirmBtn).performClick();
        NewHomeScreen home = AppRun.start(AppRun.expect(NewHomeScreen.class, AppRun.started(60000)));
        AppRun.waitFor(() -> false, 1000);
        String signIn = home.getString(R.string.sign_in_msg2);

        AppRun.tapDrawer(home, DrawerEnumModule.SETTINGS);
        TextView row = home.findViewById(R.id.sign_reg_TV);
        assertTrue(AppRun.waitFor(() -> ((TextView) home.findViewById(R.id.languageTV)).getText().length() > 0, 10000));
        row.performClick();
        assertEquals(signIn, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.signInMsgTV1)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        home.onBackPressed();
        AppRun.waitFor(() -> false, 300);

        for (DrawerEnumModule needsAccount : new DrawerEnumModule[] {DrawerEnumModule.PAYMENTHISTORY, DrawerEnumModule.FEEDBACK}) {
            AppRun.tapDrawer(home, needsAccount);
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(login.isShowing());
            assertEquals(signIn, ((TextView) login.findViewById(R.id.signInMsgTV1)).getText().toString());
            login.dismiss();
        }
        assertEquals("[]", AppServer.failures().toString());
    }
}
