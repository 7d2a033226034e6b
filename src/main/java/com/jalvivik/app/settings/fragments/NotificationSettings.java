/*
 * Shows the settings screen for sound, vibration, a daily learning reminder, the sign-in or reset
 * link and the instruction language. SetUpUI binds the views and starts LangDataWebservice, which
 * reads a bundled language JSON asset on a background thread. Only when that JSON parses with an
 * empty "error" field does responseDataParse fill listItem and setupUIData load saved values and
 * attach every click handler. Choosing a reminder time goes through updateTime to setAlarmService,
 * and turning the reminder off calls cancelAlarm. Both alarm methods build the same PendingIntent
 * so they act on one daily alarm.
 */
package com.jalvivik.app.settings.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dailyquiz.services.MyLearningTimeReceiver;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.homesections.beanandenum.DrawerEnumModule;
import com.jalvivik.app.learnenglish.ForgotPasswordScreen;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.LangModelClass;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikOneTimeShow;
import com.jalvivik.app.utils.Logs;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NotificationSettings extends Fragment {
    View viewMain;
    /**
     * Mirror the saved toggle states; the click handlers flip these flags instead of reading the
     * ToggleButton, so each flag must match the button after setupUIData loads it.
     */
    boolean soundEffectboolean = false, vibrationboolean = false, reminderboolean = false;
    /**
     * "0" is the default when no user id is stored and is treated as signed out.
     */
    String userId = "";
    TextView signInText, timeText, languageText;
    RelativeLayout currentLanLayout, timeLayout;
    ToggleButton soundSetting, vibrationSetting, dailyReminderSetting;
    MyApplication application = null;
    /**
     * Stays null until responseDataParse runs, and peerVarnacularCheck and the language dialog
     * both read it.
     */
    ArrayList<LangModelClass> listItem = null;
    /**
     * Reminder on/off flag and its saved display text, such as "7 : 05  PM", loaded from
     * MyPreferences in setupUIData.
     */
    boolean reminder = false;
    String remTime = null;
    /**
     * Starting hour and minute handed to the TimePickerDialog.
     */
    private int hour;
    private int minute;
    MyPreferences preferences;
    LoadingBar loadingBar;
    /**
     * Request code shared by setAlarmService and cancelAlarm; the cancel only matches the
     * scheduled alarm because both use this value and the same receiver intent.
     */
    int MY_LEARNING_TIME_INTENT = 10111;

    ToastCustom toastCustom;

    @Override
    public View onCreateView(LayoutInflater themedInflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewMain = themedInflater.inflate(R.layout.new_notification_seting_layout, container, false);
        application = MyApplication.getInstance();
        preferences = MyPreferences.getInstance(getActivity());
        loadingBar = new LoadingBar(getActivity());
        toastCustom = new ToastCustom(getActivity());
        Constants.Present_StatusClass = "Notification";
        setupActionBar();
        // The toggles get their saved state and listeners later, in setupUIData, after the
        // language asset has loaded.
        SetUpUI();
        setHasOptionsMenu(true);
        ((MyApplication) getActivity().getApplication()).trackScreenView("Notification Setting Screen");
        return viewMain;
    }

    private void SetUpUI() {
        soundSetting = (ToggleButton) viewMain.findViewById(R.id.settings1);
        vibrationSetting = (ToggleButton) viewMain.findViewById(R.id.settings2);
        dailyReminderSetting = (ToggleButton) viewMain.findViewById(R.id.settings3);
        timeText = (TextView) viewMain.findViewById(R.id.timeTV);
        languageText = (TextView) viewMain.findViewById(R.id.languageTV);
        currentLanLayout = (RelativeLayout) viewMain.findViewById(R.id.currentLan);
        timeLayout = (RelativeLayout) viewMain.findViewById(R.id.reminderTime);
        signInText = (TextView) viewMain.findViewById(R.id.sign_reg_TV);
        userId = PreferenceConnector.readString(getActivity(), "userId", "0");
        // If the asset fails to load or parse, setupUIData never runs and the controls on this
        // screen keep no click handlers.
        new LangDataWebservice().execute();
    }

    /**
     * Loads saved values into the views and attaches every click handler; it runs after
     * responseDataParse so that listItem is filled for the language row.
     */
    public void setupUIData() {
        // A signed-in user sees the reset text and opens ForgotPasswordScreen; otherwise the login
        // dialog opens.
        if (!userId.equals("0")) {
            signInText.setText(getActivity().getResources().getString(R.string.reset_txt));
        }
        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Engine.isFromSlideMenu = true;
                if (!userId.equals("0")) {
                    Intent i = new Intent(getActivity(), ForgotPasswordScreen.class);
                    getActivity().startActivity(i);
                } else {
                    new LoginDialog(getActivity()).show(2);
                }
            }
        });

        // A missing or empty stored value counts as off; otherwise the string is parsed, so any
        // text but "true" (ignoring case) also gives false.
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "sound_effect") == null || (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "sound_effect").equals(""))) {
            soundEffectboolean = false;
            soundSetting.setChecked(false);
        } else {
            soundEffectboolean = Boolean.parseBoolean(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "sound_effect"));
            soundSetting.setChecked(soundEffectboolean);
        }
        soundSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the new state to two stores: a boolean under "Sound_Effect" in
                // MyPreferences and a string under "sound_effect" read back above.
                if (soundEffectboolean) {
                    soundEffectboolean = false;
                    MyPreferences.saveBooleanPrefData(getActivity(), "Sound_Effect", false);
                } else {
                    soundEffectboolean = true;
                    MyPreferences.saveBooleanPrefData(getActivity(), "Sound_Effect", true);
                }
                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "sound_effect", String.valueOf(soundEffectboolean));
                soundSetting.setChecked(soundEffectboolean);
            }
        });
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "vibration") == null || (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "vibration").equals(""))) {
            vibrationboolean = false;
            vibrationSetting.setChecked(false);
        } else {
            vibrationboolean = Boolean.parseBoolean(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "vibration"));
            vibrationSetting.setChecked(vibrationboolean);
        }
        vibrationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vibrationboolean) {
                    vibrationboolean = false;
                } else {
                    vibrationboolean = true;
                }
                // Vibration is kept only as the "true"/"false" string read back when the screen
                // opens.
                SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "vibration", String.valueOf(vibrationboolean));
                vibrationSetting.setChecked(vibrationboolean);
            }
        });
        reminder = preferences.getReminder();
        remTime = preferences.getReminderTime();
        dailyReminderSetting.setChecked(reminder);
        // A null saved time shows the "set time" prompt instead.
        if (remTime != null) {
            timeText.setText(remTime);
        } else {
            timeText.setText(getResources().getString(R.string.settime));
        }
        if (reminder) {
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        dailyReminderSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off clears the saved time and cancels the alarm; turning on only reveals
                // the time row, and no alarm is scheduled until a time is picked.
                if (reminder) {
                    reminder = false;
                    preferences.setReminder(reminder);
                    timeLayout.setVisibility(View.GONE);
                    timeText.setText(getResources().getString(R.string.settime));
                    preferences.setReminderTime(null);
                    cancelAlarm();
                } else {
                    reminder = true;
                    preferences.setReminder(reminder);
                    timeLayout.setVisibility(View.VISIBLE);
                }
                dailyReminderSetting.setChecked(reminder);
            }
        });

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                // The false argument opens the picker in 12-hour mode; the chosen 24-hour values
                // reach updateTime.
                mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        updateTime(selectedHour, selectedMinute);
                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        // Resolves the display name from listItem, so it must run after responseDataParse.
        languageText.setText(peerVarnacularCheck());
        currentLanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChangeLanguageOfInstruction(getActivity(), listItem, languageText);
            }
        });

    }

    private void setupActionBar() {
        ActionBar actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setTitle(DrawerEnumModule.SETTINGS.toString());
        }
    }

    /**
     * Turns a 0-23 hour into 12-hour text, saves it and schedules the alarm. For example 13:05
     * gives "1 : 05  PM", 0:30 gives "12 : 30  AM" and 12:00 gives "12 : 00  PM".
     */
    private void updateTime(int hours, int mins) {
        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String minutes = "";
        // Pads single-digit minutes, so 5 becomes "05".
        minutes = mins < 10 ? "0" + mins : String.valueOf(mins);
        String aTime = String.valueOf(hours) + " : " + minutes + "  " + timeSet;
        timeText.setText(aTime);
        // The display string itself is what is saved, and setupUIData shows it back unchanged.
        preferences.setReminderTime(aTime);
        setAlarmService(hours, mins, timeSet);

    }

    /**
     * For example, 12 PM gives HOUR 0 with AM_PM PM, which is noon. A time already past today is
     * moved to tomorrow.
     */
    private void setAlarmService(int hour, int minut, String timeSet) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR runs 0-11, so 12 o'clock maps to 0
        calendar.set(Calendar.HOUR, hour % 12);
        calendar.set(Calendar.MINUTE, minut);
        calendar.set(Calendar.SECOND, 00);
        if (timeSet.equalsIgnoreCase("AM"))
            calendar.set(Calendar.AM_PM, Calendar.AM);
        else
            calendar.set(Calendar.AM_PM, Calendar.PM);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        Intent intent1 = new Intent(getActivity(), MyLearningTimeReceiver.class);
        // FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent, so a new time
        // replaces the previous alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), MY_LEARNING_TIME_INTENT, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time even while the device sleeps; inexact repeating lets
        // the system shift each daily firing.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Rebuilds the same receiver intent and request code as setAlarmService so the AlarmManager
     * matches and removes that alarm.
     */
    private void cancelAlarm() {

        Intent intent1 = new Intent(getActivity(), MyLearningTimeReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), MY_LEARNING_TIME_INTENT, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; any
     * exception is printed and null is returned, which onPostExecute reports as a failure.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("leaplanguage_json.json");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;

    }

    @SuppressWarnings("ConstantConditions")
    private void responseDataParse(String strResponse) throws Exception {
        listItem = new ArrayList<>();
        JSONObject mainObject = new JSONObject(strResponse);
        JSONArray array = mainObject.getJSONArray("data");

        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                LangModelClass item = new LangModelClass();
                String langId = obj.getString("lang_id"),
                        title = obj.getString("title"),
                        subTitle = obj.getString("sub_title"),
                        langPrefix = obj.getString("language_prefix");
                item.setLangId(langId);
                item.setTitle(title);
                item.setSubTitle(subTitle);
                item.setLangPrefix(langPrefix);
                // Marks the language whose prefix equals the value stored under "IS_LANG_CHOOSE".
                if (SharedPrefrnceJalviVikOneTimeShow.getSharedPrefData(getActivity(), "IS_LANG_CHOOSE") != null && SharedPrefrnceJalviVikOneTimeShow.getSharedPrefData(getActivity(), "IS_LANG_CHOOSE").equals(langPrefix)) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
                listItem.add(item);
            }
        }


    }

    /**
     * Looks up the prefix saved under "Language_prefix" in listItem, ignoring case. English shows
     * only the title, others show "title  -  subtitle", and no match returns an empty string.
     */
    public String peerVarnacularCheck() {
        String language = PreferenceConnector.readString(getActivity(), "Language_prefix", "");
        String lanValue = "";
        for (int i = 0; i < listItem.size(); i++) {
            if (language.equalsIgnoreCase(listItem.get(i).getLangPrefix())) {
                if (language.equalsIgnoreCase("en")) {
                    lanValue = listItem.get(i).getTitle();

                } else {
                    lanValue = listItem.get(i).getTitle() + "  -  " + listItem.get(i).getSubTitle();

                }
                break;
            }
        }
        return lanValue;
    }

    /**
     * Reads the language asset off the main thread, then parses it and builds the screen on the
     * main thread in onPostExecute.
     */
    private class LangDataWebservice extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Getting Language List...", getActivity());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            String json = loadJSONFromAsset();
            Logs.print(json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();
            // A null result means the asset could not be read.
            if (result == null) {
                toastCustom.show("Server communication failed.");
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    String error = object.getString("error");
                    // An empty "error" string means success; any other text is shown to the user
                    // as is. A missing "error" key throws and is reported as a failure.
                    if (error != null && error.equals("")) {
                        try {
                            responseDataParse(result);
                            setupUIData();
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastCustom.show("Server communication failed.");
                        }
                    } else {
                        toastCustom.show(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            }
        }

    }
}
