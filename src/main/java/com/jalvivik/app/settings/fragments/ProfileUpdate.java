/*
 * Shows the signed-in user's profile, lets them edit it and posts the changes to the server.
 * setUpUI fills the text fields and spinners from shared preferences, from the local database and
 * from string arrays. Choosing a country or a state starts an AsyncTask that fetches states or
 * cities, saves them to the database and refills the next spinner. A new picture can come from the
 * camera or the gallery, which go through a crop into a file and then into the Base64 text in
 * imageStr, or from an avatar grid, whose picture a background thread downloads into the same
 * field. Pressing update validates the form, and ProfileUpdateWebservice reads the fields, waits
 * for any avatar download, posts everything, and on success responseDataParse writes the reply
 * back to preferences and leaves the screen.
 */
package com.jalvivik.app.settings.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.modelclasses.CityDataModel;
import com.app.modelclasses.CountryListModel;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyDatabaseController;
import com.app.modelclasses.MyPreferences;
import com.app.modelclasses.MySpinner;
import com.app.modelclasses.SpinnerAdapter;
import com.app.modelclasses.StateListModel;
import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.utils.Base64;
import com.jalvivik.app.utils.CircularImageView;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyPermissionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment hosted by NewHomeScreen: setupActionBar and responseDataParse cast the activity to that
 * type, so any other host fails with a ClassCastException. It is its own click listener for the
 * refresh icons, the date field, the edit-image link, the popup options and the update button, and
 * onClick dispatches on the view id.
 */
@SuppressLint("ValidFragment")
public class ProfileUpdate extends Fragment implements View.OnClickListener {
    EditText nameET, emailET, phoneET;
    Spinner genderSpinner, motherTongueSpinner, educationSpinner, professionSpinner, citySpinner;
    TextView dobSetTV;
    /**
     * Birth date as sent to the server, in year-month-day form without zero padding, or "" when
     * none is set; the date picker and its Cancel button write it and ProfileUpdateWebservice
     * reads it.
     */
    String dobStr = "";
    ToastCustom toastCustom;
    MySpinner countrySpinner;
    /**
     * Countries from the database; the country spinner shows "Select Country" and "India" first,
     * so a model at index i sits at spinner position i + 2.
     */
    private ArrayList<CountryListModel> country_listModel;
    Spinner stateSpinner;
    ProgressBar stateProgreshBar, cityProgressBar;
    /**
     * Id and name pairs for the state spinner, loaded from the database and replaced by
     * StatesWebservice; getCityData looks up a state id here by name.
     */
    private ArrayList<StateListModel> stateListModel = null;
    private ArrayList<CityDataModel> cityDataModel = null;
    /**
     * Labels shown in the state spinner; index 0 is the placeholder, so listeners treat position 0
     * as no choice.
     */
    ArrayList<String> stateList;
    PopupWindow popup;
    CircularImageView profileImage;
    MyPreferences authPreferences;
    /**
     * Avatar URLs from the last avatar request; the grid adapter and its click handler index this
     * list by grid position, and GetAvtarWebservice replaces it before each request.
     */
    ArrayList<String> avtarImages;
    Dialog dialog1;
    ImageLoader imageLoader;
    ImageView stateRefreshImgView, cityRefreshImgView;
    /**
     * list holds the gender options; cityList holds the labels of the city spinner and is rebuilt
     * by CityWebservice.
     */
    ArrayList<String> list, cityList;
    ArrayList<String> educationList;
    ArrayList<String> motherTongueList;
    ArrayList<String> professionList;
    /**
     * Base64 JPEG of the newly chosen picture, sent as profile_img; it stays "" until a crop
     * result or an avatar download fills it.
     */
    String imageStr = "";
    /**
     * Output file of the crop step, set by cropCapturedImage before it starts the crop and read
     * back by onActivityResult for request 3.
     */
    File destination;
    /**
     * Thread of the most recent avatar download; ProfileUpdateWebservice joins it so that imageStr
     * is complete before it is posted.
     */
    Thread avatarThread;

    /**
     * Inflates the layout into viewMain before setupActionBar and setUpUI run, since setUpUI finds
     * every view through that field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        viewMain = inflater.inflate(R.layout.profile_screen, container, false);
        authPreferences = MyPreferences.getInstance(getActivity());
        // Records in a shared static which screen is in front.
        Constants.Present_StatusClass = "Profileupdate";
        imageLoader = new ImageLoader(getActivity());
        setupActionBar();
        setHasOptionsMenu(true);
        setUpUI();
        toastCustom = new ToastCustom(getActivity());
        // Without a connection a dialog is shown, but the screen is still built from the stored
        // data.
        if (!NetworkAvailablity.chkStatus(getActivity()))
            new NoConnectionDialog(getActivity()).show();
        return viewMain;
    }

    /**
     * Binds every view and fills it from the values stored at login or at the last update. Each
     * stored value is used only when it is non-null, not empty and not the literal text "null";
     * otherwise the field stays blank or its spinner stays on position 0.
     */
    private void setUpUI() {
        profileImage = (CircularImageView) viewMain.findViewById(R.id.profileImage);
        cityProgressBar = (ProgressBar) viewMain.findViewById(R.id.city_ProgressBar);
        stateProgreshBar = (ProgressBar) viewMain.findViewById(R.id.state_ProgressBar);
        stateProgreshBar.setVisibility(View.GONE);
        cityProgressBar.setVisibility(View.GONE);
        stateRefreshImgView = (ImageView) viewMain.findViewById(R.id.refereshState);
        cityRefreshImgView = (ImageView) viewMain.findViewById(R.id.refereshCity);
        cityRefreshImgView.setOnClickListener(this);
        stateRefreshImgView.setOnClickListener(this);
        // The stored photo URL goes to the image loader with pic_icon as placeholder; with no
        // usable URL the placeholder is shown directly.
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto").equals("null")) {
            String url = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto");
            imageLoader.DisplayImage(url, profileImage, R.drawable.pic_icon);
        } else {
            profileImage.setImageResource(R.drawable.pic_icon);
        }
        TextView editImageTV = (TextView) viewMain.findViewById(R.id.editImageTV);
        editImageTV.setOnClickListener(this);
        // Rebuilds the link text as a SpannableString underlined over its whole length, then sets
        // it back through append.
        SpannableString ss = new SpannableString(editImageTV.getText().toString());
        ss.setSpan(new UnderlineSpan(), 0, editImageTV.getText().toString().length(), 0);
        editImageTV.setText("");
        editImageTV.append(ss);
        nameET = (EditText) viewMain.findViewById(R.id.nameET);
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "name") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "name").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "name").equals("null"))
            nameET.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "name"));
        phoneET = (EditText) viewMain.findViewById(R.id.phoneET);
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone").equals("null"))
            phoneET.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone"));
        emailET = (EditText) viewMain.findViewById(R.id.emailET);
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userEmail") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userEmail").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userEmail").equals("null")) {
            emailET.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userEmail"));
            // A stored email locks the field, so the address sent on update is the stored one.
            emailET.setEnabled(false);
        }
        genderSpinner = (Spinner) viewMain.findViewById(R.id.genderSpinner);
        // Index 0 is the placeholder; getIndex returns 0 when the stored gender matches no entry,
        // so an unknown value shows "Select one".
        list = new ArrayList<>();
        list.add("Select one");
        list.add("Male");
        list.add("Female");
        genderSpinner.setAdapter(isDropDownData(list));
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "gender") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "gender").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "gender").equals("null")) {
            genderSpinner.setSelection(getIndex(genderSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "gender")));
        } else {
            genderSpinner.setSelection(getIndex(genderSpinner, "Select one"));
        }
        dobSetTV = (TextView) viewMain.findViewById(R.id.dobSetTV);
        dobSetTV.setOnClickListener(this);
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob").equals("null")) {
            // dobSetTV shows the stored date through CommonUtils.dobFormat while dobStr keeps the
            // raw stored text, which is what gets posted if the user does not pick a new date.
            dobSetTV.setText(CommonUtils.dobFormat(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob")));
            dobStr = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob");
        }
        countrySpinner = (MySpinner) viewMain.findViewById(R.id.countrySpinner);
        // Any choice other than the placeholder, compared without case, asks the server for that
        // country's states through getStateData.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedStr = countrySpinner.getSelectedItem().toString();
                if (!selectedStr.equalsIgnoreCase("Select Country")) {
                    getStateData(selectedStr);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The two fixed entries come before the database countries; getCountryIndex relies on that
        // offset of two.
        ArrayList<String> countryList = new ArrayList<>();
        countryList.add("Select Country");
        countryList.add("India");
        country_listModel = MyDatabaseController.getCountry();
        for (CountryListModel data : country_listModel) {
            countryList.add(data.getCountryname());
        }
        countrySpinner.setAdapter(isDropDownData(countryList));
        // The stored country is an id, not a name, so getCountryIndex maps it back to a spinner
        // position.
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "country") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "country").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "country").equals("null"))
            countrySpinner.setSelection(getCountryIndex(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "country")));
        stateSpinner = (Spinner) viewMain.findViewById(R.id.stateSpinner);
        // Position 0 is the placeholder, so only a real state triggers a city fetch.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedStr = stateSpinner.getSelectedItem().toString();
                if (position > 0)
                    getCityData(selectedStr);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts from the state string array and appends database states after it; when the
        // database has none and a state is stored, that state name is appended so getIndex can
        // select it.
        stateList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.state)));
        stateListModel = MyDatabaseController.getStateList();
        if (stateListModel != null
                && stateListModel.size() > 0) {
            for (StateListModel data : stateListModel) {
                stateList.add(data.getStateName());
            }
            stateSpinner.setAdapter(isDropDownData(stateList));
        }
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state").equals("null")) {
            if (stateListModel == null || stateListModel.size() == 0)
                stateList.add(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state"));
            stateSpinner.setAdapter(isDropDownData(stateList));
            stateSpinner.setSelection(getIndex(stateSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state")));
        } else {
            stateSpinner.setAdapter(isDropDownData(stateList));
        }
        // City list follows the same pattern as states. When a city is stored, "Select City" is
        // appended after the resource and database entries, then the stored city name too when the
        // database has no cities, and getIndex selects it by name.
        citySpinner = (Spinner) viewMain.findViewById(R.id.citySpinner);
        cityList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.city)));
        cityDataModel = MyDatabaseController.getCityList();
        if (cityDataModel != null && cityDataModel.size() > 0) {
            for (CityDataModel data : cityDataModel) {
                cityList.add(data.getCityName());
            }
            citySpinner.setAdapter(isDropDownData(cityList));
        }
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("null")) {
            cityList.add("Select City");
            if (cityDataModel == null || cityDataModel.size() == 0)
                cityList.add(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city"));
            citySpinner.setAdapter(isDropDownData(cityList));
            citySpinner.setSelection(getIndex(citySpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city")));
        } else {
            citySpinner.setAdapter(isDropDownData(cityList));
        }
        educationSpinner = (Spinner) viewMain.findViewById(R.id.educationSpinner);
        // Education, mother tongue and profession come only from string arrays; the update sends
        // the selected position, so the stored value is matched against these labels by getIndex.
        educationList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.education)));
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "education") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "education").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "education").equals("null")) {
            educationSpinner.setAdapter(isDropDownData(educationList));
            educationSpinner.setSelection(getIndex(educationSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "education")));
        } else {
            educationSpinner.setAdapter(isDropDownData(educationList));
        }
        motherTongueSpinner = (Spinner) viewMain.findViewById(R.id.motherTongueSpinner);
        motherTongueList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.languages)));
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "mother_tongue") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "mother_tongue").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "mother_tongue").equals("null")) {
            motherTongueSpinner.setAdapter(isDropDownData(motherTongueList));
            motherTongueSpinner.setSelection(getIndex(motherTongueSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "mother_tongue")));
        } else {
            motherTongueSpinner.setAdapter(isDropDownData(motherTongueList));
        }
        professionSpinner = (Spinner) viewMain.findViewById(R.id.professionSpinner);
        professionList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.occupation)));
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "profession") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "profession").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "profession").equals("null")) {
            professionSpinner.setAdapter(isDropDownData(professionList));
            professionSpinner.setSelection(getIndex(professionSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "profession")));
        } else {
            professionSpinner.setAdapter(isDropDownData(professionList));
        }
        // The update button is bound last, after every field it validates has been set up.
        TextView updateBtn = (TextView) viewMain.findViewById(R.id.updateBtn);
        updateBtn.setOnClickListener(this);
        ((MyApplication) getActivity().getApplication()).trackScreenView("Profile Screen");
    }

    /**
     * Looks up the state's id by case-insensitive name in stateListModel and starts one city
     * request for the first match. A name with no match, such as the placeholder, sends nothing;
     * without a connection the no-connection dialog is shown.
     */
    private void getCityData(String selectedItem) {
        if (NetworkAvailablity.chkStatus(getActivity())) {
            if (stateListModel != null
                    && stateListModel.size() > 0) {
                for (StateListModel data : stateListModel) {
                    if (data.getStateName().equalsIgnoreCase(selectedItem)) {
                        String stateId = String.valueOf(data.getStateId());
                        new CityWebservice().execute(stateId);
                        break;
                    }
                }
            }
        } else {
            new NoConnectionDialog(getActivity()).show();
        }
    }

    /**
     * Fetches the cities of one state id on a background thread and rebuilds the city spinner on
     * the UI thread; the refresh icon is hidden while loading and shown again on any failure.
     */
    private class CityWebservice extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cityRefreshImgView.setVisibility(View.GONE);
            cityProgressBar.setVisibility(View.VISIBLE);
            // The state spinner's progress bar is hidden too, since only one list loads at a time
            // from the user's point of view.
            stateProgreshBar.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... stateIDStrings) {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("state_id", stateIDStrings[0]);
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            // Posts state_id to the city endpoint; a null reply is treated below as a
            // communication failure.
            String json = jsonParser.makeServiceCall("https://service.example/api_new/user/get_cities_by_state", 2, params);
            Log.e("city response", "" + json);
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            cityProgressBar.setVisibility(View.GONE);
            JSONObject resObj;

            JSONArray cityArray;
            try {
                // A null reply leaves cityList as it was and only shows the retry icon.
                if (json == null) {
                    toastCustom.show("Server communication failed.");
                    cityRefreshImgView.setVisibility(View.VISIBLE);
                } else {
                    resObj = new JSONObject(json);
                    String error = resObj.getString("error");
                    // The server signals success with an empty "error" string; any other value
                    // goes to the else branch.
                    if (error != null && error.equals("")) {
                        cityArray = resObj.getJSONArray("data");
                        // Old cities are cleared only when the reply has at least one, so an empty
                        // list keeps the previous entries. Example: a reply with 3 cities leaves
                        // cityList as "Select City" plus those 3 names, and cityDataModel with the
                        // 3 id and name pairs.
                        if (cityArray != null && cityArray.length() > 0) {
                            cityDataModel.clear();
                            cityList.clear();
                            cityList.add("Select City");
                        }
                        for (int i = 0; i < cityArray.length(); i++) {

                            JSONObject obj = resObj.getJSONArray("data").getJSONObject(i);
                            cityList.add(obj.getString("city_name"));
                            CityDataModel cityData = new CityDataModel();
                            cityData.setCityId(obj.getString("city_id"));
                            cityData.setCityName(obj.getString("city_name"));
                            cityDataModel.add(cityData);
                        }
                        // Saves the new cities locally, so setUpUI and the id lookup during update
                        // can use them later without a request.
                        MyDatabaseController.insertCityList(cityDataModel);
                    } else {
                        cityRefreshImgView.setVisibility(View.VISIBLE);
                        Engine.showToast("Something went wrong. Please try again later.");
                        // cityList becomes a new list holding only the placeholder, while
                        // cityDataModel keeps its old content.
                        cityList = new ArrayList<String>();
                        cityList.add("Select City");
                    }
                }
                if (cityList != null && cityList.size() > 0) {
                    citySpinner.setAdapter(isDropDownData(cityList));
                } else {
                    citySpinner.setAdapter(isDropDownData(cityList));
                }
                // Reselects the stored city by name; when no city models exist the stored name is
                // first appended so that a match is possible.
                if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city") != null
                        && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("")) {
                    if (cityDataModel == null || cityDataModel.size() == 0)
                        cityList.add(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city"));
                    citySpinner.setSelection(getIndex(citySpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                cityRefreshImgView.setVisibility(View.VISIBLE);
                toastCustom.show("Server communication failed.");
            }
        }
    }

    /**
     * Fetches the states of one country id and rebuilds the state spinner, in the same way
     * CityWebservice handles cities.
     */
    private class StatesWebservice extends AsyncTask<Void, String, String> {
        /**
         * The only constructor replaces this default with the id it receives.
         */
        String countryId = "61";

        private StatesWebservice(String countryId) {
            this.countryId = countryId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stateRefreshImgView.setVisibility(View.GONE);
            stateProgreshBar.setVisibility(View.VISIBLE);
            cityProgressBar.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            Map<String, Object> myParams = new LinkedHashMap<String, Object>();
            myParams.put("country_id", countryId);
            String json = jsonParser.makeServiceCall("https://service.example/api_new/user/get_all_states", 2, myParams);
            Logs.print(json);
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            JSONObject jObject;
            try {
                stateProgreshBar.setVisibility(View.GONE);
                if (json == null) {
                    toastCustom.show("Server communication failed.");
                    stateRefreshImgView.setVisibility(View.VISIBLE);
                } else {
                    jObject = new JSONObject(json);
                    String error = jObject.getString("error");
                    if (error != null && error.equals("")) {
                        JSONArray stateArray = jObject.getJSONArray("data");
                        // As with cities, the old states are cleared only when the reply has
                        // entries, and the placeholder is re-added before the new names.
                        if (stateArray != null && stateArray.length() > 0) {
                            stateList.clear();
                            stateList.add("Select State");
                        }
                        if (stateArray != null && stateArray.length() > 0) {
                            stateListModel.clear();
                        }
                        for (int i = 0; i < stateArray.length(); i++) {
                            JSONObject obj = jObject.getJSONArray("data").getJSONObject(i);
                            StateListModel areaData = new StateListModel();
                            stateList.add(obj.getString("state_name"));
                            areaData.setStateId(obj.getString("state_id"));
                            areaData.setStateName(obj.getString("state_name"));
                            stateListModel.add(areaData);
                        }
                        // Saves the new states locally; getCityData and the update request then
                        // find state ids through this data.
                        MyDatabaseController.insertStateList(stateListModel);
                    } else {
                        toastCustom.show("Something went wrong. Please try again later.");
                        stateRefreshImgView.setVisibility(View.VISIBLE);
                    }
                }
                // Setting position 0 first leaves the placeholder chosen when no stored state
                // matches.
                if (stateList != null && stateList.size() > 0) {
                    stateSpinner.setAdapter(isDropDownData(stateList));
                    stateSpinner.setSelection(0);
                }
                // getIndex returns 0 when the stored state is missing from the new list, so the
                // spinner then stays on the placeholder.
                if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state") != null
                        && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state").equals("")) {
                    if (stateListModel == null || stateListModel.size() == 0)
                        stateList.add(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state"));
                    stateSpinner.setSelection(getIndex(stateSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                stateRefreshImgView.setVisibility(View.VISIBLE);
                toastCustom.show("Server communication failed.");
            }
        }
    }

    /**
     * The id of the country with this name, ignoring case, or "" when no country has it.
     */
    private String getCountryId(String countryName) {
        for (CountryListModel data : country_listModel) {
            if (data.getCountryname().equalsIgnoreCase(countryName)) {
                return String.valueOf(data.getCountryid());
            }
        }
        return "";
    }

    /**
     * Resolves the country name to its id and starts a state request; a name that getCountryId
     * cannot resolve returns "" and sends nothing.
     */
    private void getStateData(String selectedItem) {
        if (NetworkAvailablity.chkStatus(getActivity())) {
            String countryId = getCountryId(selectedItem);
            if (!countryId.equals("")) {
                new StatesWebservice(countryId).execute();
            }
        } else {
            new NoConnectionDialog(getActivity()).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoTV:
                popup.dismiss();
                // With camera permission the camera app writes to english.jpg at the root of
                // external storage, and onActivityResult picks up request 1 from that file;
                // without it the permission prompt is shown.
                if (MyPermissionHandler.checkPermissionsGranted(getActivity(), "android.permission.CAMERA")) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    File f = new File(android.os.Environment.getExternalStorageDirectory(), "english.jpg");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(intent, 1);
                } else {
                    MyPermissionHandler.showPermissionAccessMessageWithCancelButton(getActivity(), new String[]{"android.permission.CAMERA"}, "This lets you capture your image and set as your profile picture.", "Camera?", MyPermissionHandler.CAMERA_PERMISSION_REQUEST_CODE);
                }
                break;
            case R.id.galleryTV:
                popup.dismiss();
                // The gallery path needs storage permission and mounted storage, then returns the
                // picked image as request 2.
                if (MyPermissionHandler.checkPermissionsGranted(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    if (isSdPresent()) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 2);
                    } else {
                        toastCustom.show("SD card is not present.");
                    }
                } else {
                    MyPermissionHandler.showPermissionAccessMessageWithCancelButton(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, "External Storage - This lets JalviVik store and access information like audios on your phone and its SD card.", "External storage?", MyPermissionHandler.WRITE_EXT_STORAGE_PERMISSION_REQUEST_CODE);
                }
                break;
            // Loads the avatar list from the server; the grid dialog opens only after it arrives.
            case R.id.avatarTV:
                popup.dismiss();
                if (NetworkAvailablity.chkStatus(getActivity())) {
                    new GetAvtarWebservice().execute();
                } else {
                    new NoConnectionDialog(getActivity()).show();
                }
                break;
            case R.id.updateBtn:
                // The phone is valid only when it is non-empty and exactly 10 characters after
                // trimming. Example: " 9876543210 " passes, while "987654321" with 9 digits fails.
                boolean phoneCorr;
                String phone = phoneET.getText().toString();
                if (phone.equalsIgnoreCase(""))
                    phoneCorr = false;
                else if (phone.trim().length() == 10)
                    phoneCorr = true;
                else
                    phoneCorr = false;
                if (NetworkAvailablity.chkStatus(getActivity())) {
                    // Checks run in order and only the first failing one is shown: a name of at
                    // least 2 characters, a non-empty email, a valid email, then the phone.
                    if (nameET.getText().toString().trim().length() < 2) {
                        toastCustom.show("Please enter full name.");
                    } else if (emailET.getText().toString().trim().length() == 0) {
                        toastCustom.show("Please enter email id.");
                    } else if (CommonUtils.isEmailValid(emailET.getText().toString().trim()) == false) {
                        toastCustom.show("Please enter valid email id.");
                    } else if (!phoneCorr) {
                        toastCustom.show("Enter a 10-digit mobile number.");
                    } else {
                        if (dobStr.equals("")) {
                            new ProfileUpdateWebservice().execute();
                        } else {
                            new ProfileUpdateWebservice().execute();
                        }
                    }
                } else {
                    new NoConnectionDialog(getActivity()).show();
                }
                break;
            case R.id.dobSetTV:
                // An anonymous subclass replaces onDateSet so the chosen date is written to this
                // screen. DatePicker months start at 0, hence month + 1. Example: 5 March 1990
                // arrives as 1990, 2, 5 and becomes "1990-3-5".
                DatePickerFragment newFragment = new DatePickerFragment() {
                    public void onDateSet(DatePicker view, int year, int month, int day) {

                        dobSetTV.setText(CommonUtils.dobFormat(year + "-" + (month + 1) + "-" + day));
                        dobStr = (year + "-" + (month + 1) + "-" + day);
                        Log.e("dobStr", "" + dobStr);
                    }
                };
                // Uses the activity's framework fragment manager because DatePickerFragment
                // extends the framework DialogFragment, not the support one.
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
                break;

            // Retries the state request for the current country; the placeholder resolves to no id
            // and sends nothing.
            case R.id.refereshState:
                String selectedStr = countrySpinner.getSelectedItem().toString();
                getStateData(selectedStr);
                break;

            // Retries the city request for the current state; the placeholder matches no stored
            // state and sends nothing.
            case R.id.refereshCity:
                String selectedCityStr = stateSpinner.getSelectedItem().toString();
                getCityData(selectedCityStr);
                break;

            case R.id.editImageTV:
                editImageWindow(v);
                break;
        }
    }

    /**
     * Posts the whole profile. Fields are read on the UI thread in onPreExecute, the request is
     * built and sent on a worker thread, and the reply is handled back on the UI thread.
     */
    private class ProfileUpdateWebservice extends AsyncTask<Void, String, String> {
        LoadingBar bar;
        String nameStr, emailStr, phoneStr, selectedGender, cityname, statename, countryname;
        int countrySpnPos, stateSpnPos, citySpnPos, motherSpnPos, eduSpnPos, proffsSpnPos;

        /**
         * Captures text and spinner positions before the background step, because views may only
         * be read on the UI thread; the loading bar stays up until onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bar = new LoadingBar(getActivity());
            bar.show("Updating Profile...", getActivity());
            nameStr = nameET.getText().toString().trim();
            emailStr = emailET.getText().toString().trim();
            phoneStr = phoneET.getText().toString().trim();
            selectedGender = genderSpinner.getSelectedItem().toString();
            countrySpnPos = countrySpinner.getSelectedItemPosition();
            countryname = countrySpinner.getItemAtPosition(countrySpnPos).toString();
            stateSpnPos = stateSpinner.getSelectedItemPosition();
            statename = stateSpinner.getItemAtPosition(stateSpnPos).toString();
            citySpnPos = citySpinner.getSelectedItemPosition();
            cityname = citySpinner.getItemAtPosition(citySpnPos).toString();
            motherSpnPos = motherTongueSpinner.getSelectedItemPosition();
            eduSpnPos = educationSpinner.getSelectedItemPosition();
            proffsSpnPos = professionSpinner.getSelectedItemPosition();
        }

        /**
         * Builds the request in a LinkedHashMap so the keys keep their insertion order.
         */
        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId"));
            params.put("name", nameStr);
            params.put("email", emailStr);
            params.put("phone", "+91-"+ phoneStr);
            params.put("name", nameStr);
            params.put("email", emailStr);
            // Putting a key again replaces its value but keeps its original position, so phone is
            // sent as the trimmed digits alone.
            params.put("phone", phoneStr);
            // dob is sent as dobStr, or "" when no date is set.
            if (dobStr.equals("")) {
                params.put("dob", "");
            } else {
                params.put("dob", dobStr);
            }
            params.put("device_id", Engine.getUniqueID(getActivity()));

            // Blocks this worker until the avatar download ends, so imageStr holds the downloaded
            // picture; an interrupt is logged and the current imageStr is sent.
            if (avatarThread != null) {
                try {
                    avatarThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            params.put("profile_img", imageStr);

            // The gender label is sent as shown, including "Select one" when nothing was chosen.
            if (selectedGender.equals(""))
                params.put("gender", "");
            else
                params.put("gender", selectedGender);
            // Country, state and city are sent as ids: the country through getCountryId, the other
            // two through the database by name. Position 0 is the placeholder and sends "".
            if (countrySpnPos > 0) {
                params.put("country", getCountryId(countryname));
            } else {
                params.put("country", "");
            }

            if (stateSpnPos > 0) {
                String stateId = MyDatabaseController.getIdOfState(statename);
                params.put("state", stateId);
            } else {
                params.put("state", "");
            }

            // A chosen city's id is also saved as cityid; with the placeholder selected, the last
            // saved cityid is sent instead of "".
            if (citySpnPos > 0) {
                String cityId = MyDatabaseController.getIdOfCity(cityname);
                params.put("city", cityId);
                PreferenceConnector.writeString(getActivity(), "cityid", cityId);
            } else {
                params.put("city", PreferenceConnector.readString(getActivity(), "cityid", ""));
            }

            try {
                // Mother tongue, education and profession are sent as spinner positions, so the
                // numbers depend on the order of the string arrays. Example: the fourth entry of
                // the education array is position 3 and is sent as "3"; position 0 sends "".
                if (motherSpnPos > 0) {
                    params.put("mother_tongue", "" + motherSpnPos);
                } else {
                    params.put("mother_tongue", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                params.put("mother_tongue", "");
            }

            if (eduSpnPos > 0) {
                params.put("education", "" + eduSpnPos);
            } else {
                params.put("education", "");
            }

            if (proffsSpnPos > 0) {
                params.put("profession", "" + proffsSpnPos);
            } else {
                params.put("profession", "");
            }
            System.out.println("Check" + params);
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            // Posts to the update endpoint; the reply string, or null on failure, goes to
            // onPostExecute.
            String json = jsonParser.makeServiceCall("https://service.example/api_new/user/update_profile", 2, params);
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            JSONObject resObj = null;
            // The loading bar is dismissed before any result is checked, so it closes on success
            // and on failure alike.
            bar.dismiss();
            if (json == null) {
                toastCustom.show("Server communication failed.");
            } else {
                try {
                    resObj = new JSONObject(json);
                    String error = resObj.getString("error");
                    // Only an empty "error" string counts as success; parse failures in either try
                    // show the same communication message.
                    if (error != null && error.equals("")) {
                        try {
                            responseDataParse(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                            toastCustom.show("Server communication failed.");
                        }
                    } else {
                        toastCustom.show("Something went wrong. Please try again later.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            }
        }
    }

    /**
     * Copies the user object under "data" back into preferences, so this screen and others show
     * the server's version. A missing "data" object throws, which the caller reports as a failure.
     * optString gives "" for missing keys, so absent fields are stored as empty.
     */
    private void responseDataParse(String json) throws Exception {
        JSONObject resObj = new JSONObject(json);
        JSONObject obj = resObj.getJSONObject("data");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "isLogin", "yes");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userId", obj.optString("id"));
        // The user id is written to both preference stores, since other code reads it from each.
        PreferenceConnector.writeString(getActivity(), "userId", obj.optString("id"));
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
        // After the toast, the home screen redraws its header from the new preferences and this
        // screen is popped by the back action.
        toastCustom.show("Profile Updated Successfully.");
        ((NewHomeScreen) getActivity()).addHeaderViews();
        getActivity().onBackPressed();
    }

    /**
     * Returns the spinner position of the country whose id equals the stored value after
     * Engine.removePunctuation, using the offset of two for the fixed entries. Setting i past the
     * end stops the loop at the first match. Example: a match at model index 0 gives position 2;
     * no match gives 0, the placeholder.
     */
    private int getCountryIndex(String myString) {
        int index = 0;
        for (int i = 0; i < country_listModel.size(); i++) {
            if (String.valueOf(country_listModel.get(i).getCountryid()).equalsIgnoreCase(Engine.removePunctuation(myString))) {
                index = i + 2;
                i = country_listModel.size();
            }
        }
        return index;
    }

    /**
     * Returns the position of the first item equal to myString, ignoring case, with both sides
     * passed through Engine.removePunctuation. No match returns 0, which is the placeholder in
     * every spinner here, so an unknown stored value leaves nothing chosen.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (Engine.removePunctuation(spinner.getItemAtPosition(i).toString()).equalsIgnoreCase(Engine.removePunctuation(myString))) {
                index = i;
                i = spinner.getCount();
            }
        }
        return index;
    }

    /**
     * Inner, non-static class, so it reaches dobSetTV and dobStr of the fragment that created it.
     */
    @SuppressLint("ValidFragment")
    public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        public ListView listView;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // The latest selectable date is one second before now, so future dates cannot be
            // chosen.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            // Cancel clears both the shown date and dobStr, so cancelling removes a date set
            // earlier.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dobSetTV.setText("");
                        dobStr = "";

                    }
                }
            });

            return dialog;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
        }
    }

    // CHECK SD CARD AVAILABILITY
    public static boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Handles three request codes: 1 is the camera, 2 is the gallery and 3 is the crop that both
     * lead to. Only RESULT_OK is handled, so a cancelled step keeps the previous picture and
     * imageStr.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 1) {
                // Scans the storage root for english.jpg; when it is not found, f is still the
                // root directory and that is what gets passed to the crop.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("english.jpg")) {
                        f = temp;
                        break;
                    }
                }
                cropCapturedImage(Uri.fromFile(f));
            } else if (requestCode == 2) {
                try {
                    // Asks the media store for the DATA column of the picked item to get a file
                    // path; a null cursor leaves the path empty.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                    String picturePath = "";
                    if (c != null) {
                        try {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            picturePath = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                    }
                    // new never returns null, so this check always passes and the crop runs even
                    // for an empty path.
                    File f = new File(picturePath);
                    if (f != null) {
                        cropCapturedImage(Uri.fromFile(f));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Something went wrong. Please try again later.");
                }
            } else if (requestCode == 3) {
                try {
                    // The cropped file is decoded down-scaled; a null bitmap compresses to
                    // nothing, which makes imageStr the Base64 of no bytes.
                    Bitmap bitmap = decodeFile(destination);
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                    }
                    byte[] ba = bao.toByteArray();
                    // The picture is stored as Base64 text for the update request and shown on the
                    // profile image at once.
                    imageStr = Base64.encodeBytes(ba);
                    profileImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes a file twice: first only its bounds, then the pixels with a power-of-two
     * inSampleSize. Any exception returns null. Example: 1600x1200 halves to 800x600, 400x300 and
     * 200x150; halving again would give 75, below 100, so the scale is 8 and the bitmap is about
     * 200x150.
     */
    private Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();
            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 100;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Stops halving once either side would drop below REQUIRED_SIZE, so both sides stay at
            // least 100 pixels when the source was that large.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts the system crop activity on the image and waits for its result as request 3.
     */
    public void cropCapturedImage(Uri picUri) {
        // call the standard crop action intent (the user device may not
        // support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type and Uri
        cropIntent.setDataAndType(picUri, "image/*");
        // set crop properties
        cropIntent.putExtra("crop", "true");
        // indicate aspect of desired crop
        cropIntent.putExtra("aspectX", 0);
        cropIntent.putExtra("aspectY", 0);
        // indicate output X and Y
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);
        // retrieve data on return
        cropIntent.putExtra("return-data", false);
        // start the activity - we handle returning in onActivityResult
        destination = new File(Environment.getExternalStorageDirectory(), "/.Jalvivik/image.jpg");
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
        startActivityForResult(cropIntent, 3);
    }

    View viewMain;

    /**
     * Requires a NewHomeScreen host for the action bar; the back arrow replaces the home icon and
     * the toolbar title is set to "Set Profile" when the activity exists.
     */
    private void setupActionBar() {
        ActionBar actionBarMain = ((NewHomeScreen) getActivity()).getSupportActionBar();
        if (actionBarMain != null) {
            actionBarMain.setHomeButtonEnabled(false);
            actionBarMain.setDisplayHomeAsUpEnabled(true);
            actionBarMain.setDisplayShowHomeEnabled(true);
            actionBarMain.setHomeAsUpIndicator(R.drawable.back_arrow);
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((TextView) activity.findViewById(R.id.toolbar_title)).setText("Set Profile");
        }
    }


    /**
     * Shows the three photo options as a drop-down under the clicked link, each routed to onClick.
     * A new window is stored in popup on each call, and onClick dismisses that one.
     */
    private void editImageWindow(View view) {
        popup = new PopupWindow(getActivity());
        View layout = getActivity().getLayoutInflater().inflate(R.layout.edit_image_popup, null);
        popup.setContentView(layout);
        // Set height and width for the popup
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background, so a tap outside closes
        // the window.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Show anchored to the clicked view
        popup.showAsDropDown(view);
        TextView takePhotoTV = (TextView) layout.findViewById(R.id.takePhotoTV);
        takePhotoTV.setOnClickListener(this);
        TextView galleryTV = (TextView) layout.findViewById(R.id.galleryTV);
        galleryTV.setOnClickListener(this);
        TextView avatarTV = (TextView) layout.findViewById(R.id.avatarTV);
        avatarTV.setOnClickListener(this);
    }

    /**
     * Builds a spinner adapter for the given list; an empty list is used when
     * the given one is null or empty, and null is returned without an activity.
     */
    private SpinnerAdapter isDropDownData(ArrayList<String> list) {
        // Creating adapter for spinner
        SpinnerAdapter dataAdapter = null;
        if (list != null && list.size() > 0)
            dataAdapter = getActivity() == null ? null : new SpinnerAdapter(getActivity(), list);
        else
            dataAdapter = getActivity() == null ? null : new SpinnerAdapter(getActivity(), new ArrayList<String>());
        return dataAdapter;
    }

    /**
     * Fetches the list of avatar URLs and opens the grid dialog when it arrives.
     */
    private class GetAvtarWebservice extends AsyncTask<Void, String, String> {
        LoadingBar bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the list on the UI thread before the request, so the grid never shows URLs
            // from an earlier request.
            avtarImages = new ArrayList<>();
            bar = new LoadingBar(getActivity());
            bar.show("Please Wait...", getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            String json = jsonParser.makeServiceCall("https://service.example/api_new/user/get_avtars", 2);
            Logs.print(json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONObject objj;
            bar.dismiss();
            Logs.print(result);
            try {
                // A null or unparsable reply, or a missing "data" array, throws and lands in the
                // catch, which shows the same message as a server error.
                objj = new JSONObject(result);
                if (objj.optString("error").equalsIgnoreCase("")) {
                    JSONArray jsonArray = objj.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String avtarImageUrl = jsonArray.optString(i);
                        avtarImages.add(avtarImageUrl);
                    }
                    DialogAvtar();
                } else {
                    toastCustom.show("Avatar couldn\u2019t be loaded. Please try again later.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                toastCustom.show("Avatar couldn\u2019t be loaded. Please try again later.");
            }

        }
    }

    /**
     * Shows the avatar grid. Choosing one closes the dialog, shows the picture through the image
     * loader at once, and starts the download that fills imageStr for the update.
     */
    public void DialogAvtar() {
        dialog1 = new Dialog(getActivity());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.avtarpop);
        GridView gridview = (GridView) dialog1.findViewById(R.id.gridview);
        gridview.setAdapter(new AvtarAdapter(getActivity()));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                dialog1.dismiss();
                // position indexes avtarImages directly because the adapter has one cell per URL
                // in the same order.
                String setImageOnProfile = avtarImages.get(position);
                imageLoader.DisplayImage(setImageOnProfile, profileImage, R.drawable.pic_icon);
                getBitmapFromURL(setImageOnProfile);
            }
        });
        ImageView close = (ImageView) dialog1.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();

            }
        });
        dialog1.show();
    }

    /**
     * Grid adapter over avtarImages; cells are recycled through a ViewHolder stored as the view
     * tag.
     */
    class AvtarAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context ctx;

        AvtarAdapter(FragmentActivity context) {
            ctx = context;
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            // Reads the shared list on each call, so it reflects whatever GetAvtarWebservice
            // loaded last.
            return avtarImages.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a placeholder item and id; callers use the position with avtarImages
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.avtar_item, null);
                // Each cell is given a fixed 100 by 100 size in pixels.
                convertView.setLayoutParams(new GridView.LayoutParams(100, 100));
                holder = new ViewHolder();

                holder.title = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.icon.setPadding(5, 5, 5, 5);
            imageLoader.DisplayImage(avtarImages.
                    get(position), holder.icon, R.drawable.pic_icon);

            return convertView;
        }

        class ViewHolder {
            TextView title;
            ImageView icon;
        }
    }

    /**
     * Downloads the image on a new thread and re-encodes it as JPEG into imageStr. The caller
     * ignores the return value; the outer myBitmap is never assigned, since the thread writes to
     * its own local.
     */
    public Bitmap getBitmapFromURL(final String src) {
        Bitmap myBitmap = null;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL url = new URL(src);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    // The decoded bitmap is compressed at quality 100 and Base64 encoded; a
                    // failure at any step is logged and imageStr keeps its previous value.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                    byte[] ba = bao.toByteArray();
                    imageStr = Base64.encodeBytes(ba);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Engine.closeQuietly(input);
                    if (connection != null)
                        connection.disconnect();
                }
            }
        });
        // The thread is stored before it starts, so an update started right after selection can
        // join it.
        avatarThread = thread;
        thread.start();
        // Returns right away without waiting for the download.
        return myBitmap;
    }
}
