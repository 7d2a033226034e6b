/*
 * Lets a signed-in user change their password on a screen hosted by NewHomeScreen. A single text
 * watcher on all three fields keeps the update button disabled until the input passes the length
 * and match checks. A click then runs ChangePasswordWebservice, which reads the fields on the UI
 * thread and posts them with the stored user id in the background. Back on the main thread it
 * either shows the server's error or hands the reply to responseDataParse, which copies the
 * returned profile into shared preferences, confirms the change and leaves the screen.
 */
package com.jalvivik.app.settings.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePassword extends Fragment implements View.OnClickListener{
    View viewMain;
    EditText oldPasswordET, newPasswordET, reenterNewPasswordET;
    TextView updateBtn;

    LoadingBar loadingBar;
    ToastCustom toastCustom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.new_change_password, container, false);
        // Records "ChangePwd" in the static Constants.Present_StatusClass, a field that other
        // screens such as Feedback overwrite with their own tag.
        Constants.Present_StatusClass = "ChangePwd";
        setupActionBar();
        setHasOptionsMenu(true);

        loadingBar = new LoadingBar(getActivity());
        setUpUI();
        toastCustom = new ToastCustom(getActivity());

        return viewMain;
    }

    private void setUpUI() {
        oldPasswordET = (EditText) viewMain.findViewById(R.id.oldPasswordET);
        newPasswordET = (EditText) viewMain.findViewById(R.id.newPasswordET);
        reenterNewPasswordET = (EditText) viewMain.findViewById(R.id.reenterNewPasswordET);
        updateBtn = (TextView) viewMain.findViewById(R.id.updateBtn);
        updateBtn.setOnClickListener(this);
        // Starts disabled; only the watcher below can enable it, so a click always follows a
        // passing check.
        updateBtn.setEnabled(false);

        TextWatcher passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only when every field has at least 6 characters after
                // trimming and the new password equals the re-entry. The match compares untrimmed
                // text, so "secret1 " and "secret1" both pass the length test (7 after trimming)
                // yet keep the button disabled. Any failed condition disables it again.
                if(oldPasswordET.getText().toString().trim().length()!= 0 && oldPasswordET.getText().toString().trim().length() >= 6){
                    if(newPasswordET.getText().toString().trim().length()!= 0 && newPasswordET.getText().toString().trim().length() >= 6){
                        if(reenterNewPasswordET.getText().toString().trim().length()!= 0 && reenterNewPasswordET.getText().toString().trim().length() >= 6){
                            if(newPasswordET.getText().toString().equals(reenterNewPasswordET.getText().toString())){
                                updateBtn.setEnabled(true);
                            }
                            else{
                                updateBtn.setEnabled(false);
                            }
                        }
                        else{
                            updateBtn.setEnabled(false);
                        }
                    }
                    else {
                        updateBtn.setEnabled(false);
                    }
                }
                else{
                    updateBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The same watcher is attached to all three fields, so editing any one of them re-runs the
        // full check against the current text of the others.
        oldPasswordET.addTextChangedListener(passwordWatcher);
        newPasswordET.addTextChangedListener(passwordWatcher);
        reenterNewPasswordET.addTextChangedListener(passwordWatcher);

        ((MyApplication) getActivity().getApplication()).trackScreenView("Change Password Screen");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.updateBtn:
                // Checks connectivity before starting the request; without it a dialog is shown
                // and nothing is sent.
                if(NetworkAvailablity.chkStatus(getActivity())){
                    new ChangePasswordWebservice().execute();
                }
                else{
                    new NoConnectionDialog(getActivity()).show();
                }
                break;
        }
    }

    /**
     * Runs the password change request. Field values are read in onPreExecute on the UI thread,
     * the network call runs in doInBackground, and the reply is handled in onPostExecute back on
     * the UI thread.
     */
    private class ChangePasswordWebservice extends AsyncTask<Void, String, String> {
        private String oldPassword, newPassword;
        private ChangePasswordWebservice(){
            oldPassword = null;
            newPassword = null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Changing Password...", getActivity());
            // Values are trimmed here, matching the trimmed lengths the watcher checked.
            oldPassword = oldPasswordET.getText().toString().trim();
            newPassword = newPasswordET.getText().toString().trim();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // A LinkedHashMap keeps the parameters in insertion order when they are sent.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("old_password", oldPassword);
            params.put("new_password", newPassword);
            // Sends the user id saved in shared preferences under "userId".
            params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId"));

            WebServiceHandler webServiceHandler = new WebServiceHandler(getActivity());
            String response = webServiceHandler.makeServiceCall("https://app-backend.example/api_new/user/change_password",
                    2, params);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();

            // A null response is treated as a communication failure.
            if(result == null){
                toastCustom.show("Server communication failed.");
            }
            else{
                try{
                    JSONObject responsePassword = new JSONObject(result);
                    // getString throws when "error" is absent, which lands in the outer catch and
                    // shows the generic failure message.
                    String error = responsePassword.getString("error");

                    // An empty "error" string marks success; any other value is shown to the user
                    // as the message.
                    if(error != null && error.equals("")) {
                        try{
                            // responseDataParse throws if the reply has no "data" object; that is
                            // caught here and reported as a failure.
                            responseDataParse(result);
                        }
                        catch(Exception e){
                            e.printStackTrace();
                            toastCustom.show("Server communication failed.");
                        }
                    }
                    else {
                        toastCustom.show(error);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            }
        }
    }

    /**
     * Parses the success reply and overwrites the stored profile with the fields of its "data"
     * object, marking the user as logged in. optString yields an empty string for each missing
     * key, and that empty string is what gets passed on to be saved. Only after every value is
     * written does it confirm the change and go back to the previous screen.
     */
    private void responseDataParse(String response) throws Exception {
        JSONObject responseProfile = new JSONObject(response);
        JSONObject obj = responseProfile.getJSONObject("data");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "isLogin", "yes");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userId", obj.optString("id"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "name", obj.optString("name"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userEmail", obj.optString("email"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userPass", obj.optString("password"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "passKey", obj.optString("pass_key"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "gender", obj.optString("gender"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userDob", obj.optString("dob"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "country", obj.optString("country"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "state", obj.optString("state"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "city", obj.optString("city"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userPhoto", obj.optString("profile_img"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userPhone", obj.optString("phone"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "mother_tongue", obj.optString("mother_tongue"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "education", obj.optString("education"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "profession", obj.optString("profession"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "user_joined_through", obj.optString("user_joined_through"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "user_fb_id", obj.optString("user_fb_id"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "user_gp_id", obj.optString("user_gp_id"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "total_point", obj.optString("total_point"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "sound_effect", obj.optString("sound_effect"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "vibration", obj.optString("vibration"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "challenge_notification", obj.optString("challenge_notification"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "friend_notification", obj.optString("friend_notification"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "status", obj.optString("status"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "date_added", obj.optString("date_added"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "badge_count", obj.optString("badge_count"));

        toastCustom.show("Password Changed Successfully.");
        getActivity().onBackPressed();
    }

    private void setupActionBar() {
        // The host activity must be a NewHomeScreen, since it is cast to reach its support action
        // bar.
        ActionBar actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        }

        Activity activity = getActivity();

        // Sets the title through the activity's toolbar_title view rather than through the
        // ActionBar title.
        if (activity != null) {
            ((TextView) activity.findViewById(R.id.toolbar_title)).setText("Change Password");
        }
    }
}
