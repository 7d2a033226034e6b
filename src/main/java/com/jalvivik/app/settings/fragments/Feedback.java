/*
 * Collects a feedback message with an email address and phone number and posts them to the server.
 * The post also carries the device id, the app version and, when one is stored, the user id. Email
 * and phone are prefilled from shared preferences, and a text watcher keeps the phone field
 * starting with a fixed "+91 " prefix. A click on send checks connectivity and validates the
 * fields in order, stopping at the first failure with a toast. Only when all checks pass does
 * FeedbackSendWebservice run, showing the server's reply and leaving the screen on success.
 */
package com.jalvivik.app.settings.fragments;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.app.modelclasses.Engine;
import com.jalvivik.app.constants.CommonUtils;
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
import com.jalvivik.app.utils.Logs;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Feedback extends Fragment implements View.OnClickListener{

    View viewMain;
    EditText msgBoxET;
    EditText emailEdtTxt, phoneNumberEdtTxt;

    LoadingBar loadingBar;
    ToastCustom toastCustom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.feedback, container, false);
        // Overwrites the shared Constants.Present_StatusClass tag with "Feedback", as
        // ChangePassword does with its own tag.
        Constants.Present_StatusClass = "Feedback";
        setupActionBar();
        setHasOptionsMenu(true);
        setUPUI();

        loadingBar = new LoadingBar(getActivity());
        toastCustom = new ToastCustom(getActivity());

        ((MyApplication) getActivity().getApplication()).trackScreenView("Feedback Screen");
        return viewMain;
    }

    private void setUPUI() {
        msgBoxET =(EditText)viewMain.findViewById(R.id.msgBoxET);
        emailEdtTxt = (EditText) viewMain.findViewById(R.id.feedbackEmailEditText);
        phoneNumberEdtTxt = (EditText) viewMain.findViewById(R.id.feedbackNumberEditText);
        Button sendBtn = (Button)viewMain.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);

        String number = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone");
        String email = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userEmail");

        // Stored values that are null, empty, or the literal text "null" in any letter case are
        // skipped, so the field stays blank.
        if(number != null && !(number.equalsIgnoreCase("null")) && !(number.equalsIgnoreCase("")))
            phoneNumberEdtTxt.setText(number);

        if(email != null && !(email.equalsIgnoreCase("null")) && !(email.equalsIgnoreCase("")))
            emailEdtTxt.setText(email);

        // Adds the prefix before the watcher below is attached, so this setText does not trigger
        // it. The cursor is moved to the end so typing continues after the prefix.
        if(!phoneNumberEdtTxt.getText().toString().contains("+91 ")) {
            phoneNumberEdtTxt.setText("+91 " + phoneNumberEdtTxt.getText().toString());
            Selection.setSelection(phoneNumberEdtTxt.getText(), phoneNumberEdtTxt.getText().length());
        }

        phoneNumberEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // If an edit removes or alters the leading "+91 ", the whole field is reset to the
            // bare prefix, dropping anything typed after it. For example, deleting the space from
            // "+91 98765" leaves just "+91 ". The setText here re-enters this method, but the new
            // text starts with the prefix, so it stops there.
            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().startsWith("+91 ")) {
                    phoneNumberEdtTxt.setText("+91 ");
                    Selection.setSelection(phoneNumberEdtTxt.getText(), phoneNumberEdtTxt.getText().length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.sendBtn:
                String emailTxt = emailEdtTxt.getText().toString();
                // The phone text always carries the 4-character prefix, so the length limit of 14
                // below means the prefix plus 10 characters. "+91 0123456789" passes, while "+91
                // 98765" (9 characters) fails. Only the length is checked, not whether the
                // characters are digits.
                String phoneTxt = phoneNumberEdtTxt.getText().toString();
                // Connectivity is checked first, then the message, the email and the phone. Only
                // the first failing check is reported.
                if(NetworkAvailablity.chkStatus(getActivity())) {
                    if(msgBoxET.getText().toString().trim().length()==0)
                        toastCustom.show("Write your comments in the text box to send your feedback.");
                    else if(emailTxt.trim().length() == 0)
                        toastCustom.show("Please enter your email address to send your feedback.");
                    else if(!CommonUtils.isEmailValid(emailTxt))
                        toastCustom.show("Please enter a valid email address.");
                    else if(phoneTxt.trim().length() == 0)
                        toastCustom.show("Please enter your 10-digit mobile number to send your feedback.");
                    else if(phoneTxt.trim().length() < 14)
                        toastCustom.show("Please enter your 10-digit mobile number to send your feedback.");
                    else
                        new FeedbackSendWebservice(emailTxt, phoneTxt).execute();
                }
                else{
                    new NoConnectionDialog(getActivity()).show();
                }
                break;
        }
    }

    /**
     * Sends the feedback. Email and phone are fixed at click time through the constructor, and the
     * message and host activity are captured in onPreExecute on the UI thread. doInBackground uses
     * that saved activity for its package, preference and device-id lookups.
     */
    private class FeedbackSendWebservice extends AsyncTask<Void, String, String>{
        String messageTxt = null;
        String emailTxt = null;
        String phoneTxt = null;
        Activity hostActivity = null;
        FeedbackSendWebservice(String emailTxt, String phoneTxt){
            this.emailTxt = emailTxt;
            this.phoneTxt = phoneTxt;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Sending Feedback...", getActivity());
            messageTxt = msgBoxET.getText().toString().trim();
            // Kept so the background thread works with the activity captured here rather than
            // calling getActivity itself.
            hostActivity = getActivity();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Activity activity = hostActivity;
            Map<String, Object> params = new LinkedHashMap<>();
            PackageInfo pInfo = null;
            try {
                pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // version stays null when the package lookup fails, and it is still put into the
            // parameters as "v_name".
            String version = null;
            if(pInfo != null) {
                version = pInfo.versionName;
            }

            // user_id is sent only when a non-empty id is stored, so feedback from a user without
            // one is sent without it.
            if(SharedPrefrnceJalviVik.getSharedPrefData(activity, "userId")!=null && !SharedPrefrnceJalviVik.getSharedPrefData(activity, "userId").equals(""))
                params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(activity, "userId"));
            params.put("message", messageTxt);
            params.put("device_id" ,Engine.getUniqueID(activity));
            params.put("number", phoneTxt);
            params.put("email", emailTxt);
            params.put("v_name", version);

            WebServiceHandler webServiceHandler = new WebServiceHandler(activity);
            String response = webServiceHandler.makeServiceCall("https://app-backend.example/api_new/user/app_feedback",
                    2, params);

            Logs.print(response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();

            if(result == null){
                toastCustom.show("Server communication failed.");
            }
            else{
                try{
                    JSONObject resObj=new JSONObject(result);
                    String err=resObj.getString("error");
                    // An empty "error" marks success: the server's "message" is shown and the
                    // screen is left. A missing "message" key throws and is reported as a failure.
                    // Any non-empty error text is shown instead.
                    if(err != null && err.equals("")) {
                        try{
                            toastCustom.show(resObj.getString("message"));
                            getActivity().onBackPressed();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                            toastCustom.show("Server communication failed.");
                        }
                    }
                    else {
                        toastCustom.show(err);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            }
        }
    }

    private void setupActionBar() {
        // Same NewHomeScreen cast as in ChangePassword; here the title is set through the
        // ActionBar itself.
        ActionBar actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setTitle("Feedback");
        }
    }
}
