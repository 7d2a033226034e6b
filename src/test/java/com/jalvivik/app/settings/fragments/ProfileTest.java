/*
 * Edits a registered user's profile through the drawer header and checks the result in three
 * places: the stub store's user record, the app's shared preferences and the refreshed UI. States
 * and cities are checked both in the spinners and in MyDatabaseController's cache. Two invalid
 * saves are refused first, and the test shows they did not change the stored name. An avatar is
 * then picked from a popup and dialog, and a valid save follows. The drawer header and the
 * reopened profile must then show the saved values.
 */
package com.jalvivik.app.settings.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.modelclasses.MyDatabaseController;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.AppRun;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import stubserver.AppServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The drawer header opens the profile: states and the cities of the chosen state come from the
     * server and are cached; an empty name and a short phone number are refused with their messages
     * and nothing is sent; an avatar is chosen, the profile saved, the server keeps it, the
     * drawer header shows the new name and place, and the reopened profile shows the mother
     * tongue, education and profession saved.
     */
    @Test
    public void editProfileWithAvatarAndSave() throws Exception {
        NewHomeScreen home = AppRun.registerAndReachHome("Kiran Patil", "kiran.profile@example.com", "secret1");
        Store store = AppRun.prepare();
        Map<String, String> user = store.userByEmail("kiran.profile@example.com");
        // A short pause after reaching home, before the profile is opened from the drawer header.
        AppRun.waitFor(() -> false, 500);
        home.findViewById(R.id.profile_back_layout).performClick();
        AppRun.waitFor(() -> false, 300);

        Spinner states = home.findViewById(R.id.stateSpinner);
        // The spinner holds four entries while the cache holds three states, so this checks both
        // the list shown and that the server's states were cached.
        assertTrue(AppRun.waitFor(() -> states.getCount() == 4, 10000));
        assertEquals("Maharashtra", states.getItemAtPosition(2));
        assertEquals(3, MyDatabaseController.getStateList().size());
        states.setSelection(2);
        Spinner cities = home.findViewById(R.id.citySpinner);
        assertTrue(AppRun.waitFor(() -> cities.getCount() == 4, 10000));
        assertEquals("Pune", cities.getItemAtPosition(2));
        // The city id comes from the server's city list, so its presence shows that the cities of
        // the chosen state were cached as well.
        assertEquals("112", MyDatabaseController.getIdOfCity("Pune"));
        // Pausing before and after selecting the city, and then reading the selection back, shows
        // the choice held once loading settled.
        AppRun.waitFor(() -> false, 1500);
        cities.setSelection(2);
        AppRun.waitFor(() -> false, 500);
        assertEquals("Pune", cities.getSelectedItem());

        EditText name = home.findViewById(R.id.nameET);
        EditText phone = home.findViewById(R.id.phoneET);
        name.setText("");
        home.findViewById(R.id.updateBtn).performClick();
        assertEquals("Please enter full name.", ((TextInputLayout) home.findViewById(R.id.input_layout_name)).getError());
        name.setText("Kiran S. Patil");
        phone.setText("+91 98765");
        home.findViewById(R.id.updateBtn).performClick();
        // "+91 98765" has only five digits after the prefix, so the phone check refuses it.
        assertEquals("Enter a 10-digit mobile number.", ((TextInputLayout) home.findViewById(R.id.input_layout_phone)).getError());
        AppRun.waitFor(() -> false, 300);
        // The stub store still holds the registered name, so neither refused save reached the
        // server.
        assertEquals("Kiran Patil", user.get("name"));

        home.findViewById(R.id.fab).performClick();
        // The floating button opens a popup window, which Robolectric returns as the latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.avatarTV).performClick();
        // The wait requires the avatar grid inside the latest dialog, since that could otherwise
        // still be an earlier dialog.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gridview) != null, 10000));
        Dialog avatars = ShadowDialog.getLatestDialog();
        GridView grid = avatars.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Picks the second of the three avatars.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        AppRun.waitFor(() -> false, 1500);

        // Ten digits after "+91 " pass the check that refused the short number.
        phone.setText("+91 9876543210");
        ((Spinner) home.findViewById(R.id.genderSpinner)).setSelection(2);
        ((Spinner) home.findViewById(R.id.motherTongueSpinner)).setSelection(7);
        ((Spinner) home.findViewById(R.id.educationSpinner)).setSelection(4);
        ((Spinner) home.findViewById(R.id.professionSpinner)).setSelection(1);
        // Selections 2, 7, 4 and 1 are read back later as Female, Malayalam, Graduate and Student.
        home.findViewById(R.id.updateBtn).performClick();
        // The app takes the server's reply, which comes once the server has kept every field.
        assertTrue(AppRun.waitFor(() -> user.getOrDefault("photo", "").startsWith("https://")
                && user.get("photo").equals(SharedPrefrnceJalviVik.getSharedPrefData(home, "userPhoto")), 10000));
        assertEquals("Kiran S. Patil", user.get("name"));
        assertEquals("+91 9876543210", user.get("phone"));
        assertEquals("Female", user.get("gender"));
        assertEquals("Maharashtra", user.get("state"));
        assertEquals("Pune", user.get("city"));
        String photo = user.get("photo");
        // Opening the saved URL and reading one byte shows that the photo is actually served, not
        // only that its address was stored.
        try (InputStream in = new URL(photo).openStream()) {
            assertTrue(in.read() >= 0);
        }

        AppRun.waitFor(() -> false, 500);
        android.support.v4.widget.DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opens the right drawer without animation so the header can be read straight away.
        drawer.openDrawer(home.findViewById(R.id.right_drawer), false);
        AppRun.waitFor(() -> false, 1000);
        assertEquals("Kiran S. Patil", ((TextView) home.findViewById(R.id.nameTV)).getText().toString());
        // The header shows city then state, separated by a comma and space.
        assertEquals("Pune, Maharashtra", ((TextView) home.findViewById(R.id.locationTV)).getText().toString());
        home.findViewById(R.id.profile_back_layout).performClick();
        // Reopening builds the form again, so the wait covers both the spinner existing and its
        // saved value being loaded.
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.educationSpinner) != null
                && "Graduate".equals(((Spinner) home.findViewById(R.id.educationSpinner)).getSelectedItem()), 5000));
        assertEquals("Student", ((Spinner) home.findViewById(R.id.professionSpinner)).getSelectedItem());
        assertEquals("Malayalam", ((Spinner) home.findViewById(R.id.motherTongueSpinner)).getSelectedItem());
        assertEquals("[]", AppServer.failures().toString());
    }
}
