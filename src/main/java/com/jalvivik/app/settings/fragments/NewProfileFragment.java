/*
 * Profile-editing screen. It fills a form from values stored through SharedPrefrnceJalviVik, lets
 * the user change their details and picture, and posts the result to an update_profile web
 * service. The state and city spinners are first filled from string-array resources and
 * MyDatabaseController, then refreshed by StatesWebservice and CityWebservice, whose replies are
 * also written back to the database. Choosing a state past position 0 fetches that state's cities.
 * A new picture reaches the upload as Base64 JPEG text in imageStr, either by camera or gallery
 * plus a crop step, or by picking an avatar that is downloaded on avatarThread.
 * ProfileUpdateWebservice reads the form on the UI thread, waits for that thread, sends the
 * request, and on success stores the returned profile and leaves the screen.
 */
package com.jalvivik.app.settings.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.modelclasses.CityDataModel;
import com.app.modelclasses.Engine;
import com.app.modelclasses.MyDatabaseController;
import com.app.modelclasses.MyPreferences;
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
import java.io.IOException;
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
 * The fragment is its own click listener for the refresh icons, the FAB, the birth-date text, the
 * update button and the three items of the picture popup, and onClick routes them by view id. Form
 * state lives in package-private fields shared with the inner AsyncTasks, the avatar adapter and
 * the date picker. Those classes read and write the form directly rather than receiving it as
 * arguments.
 */
@SuppressLint("ValidFragment")
public class NewProfileFragment extends Fragment implements View.OnClickListener {

    ToastCustom toastCustom;
    /**
     * Set by createImageFile to the DCIM/profile_el.jpg file, but only when createNewFile does not
     * throw.
     */
    File mCurrentPhotoname;
    Dialog dialog1;
    PopupWindow popup;
    Uri photoUri;
    CircularImageView profileImage;
    ImageLoader imageLoader;
    ImageView statedropdownImgView, citydropdownImgView, stateRefreshImgView, cityRefreshImgView;
    /**
     * Avatar image URLs from the get_avtars reply. The list is recreated in
     * GetAvtarWebservice.onPreExecute and read by position in AvtarAdapter and in DialogAvtar's
     * click handler.
     */
    ArrayList<String> avtarImages;
    EditText nameET, phoneET, emailET, locationET;
    TextView dobSetTV;
    /**
     * dobStr holds the birth date in the year-month-day form sent to the server. It is loaded from
     * the stored userDob, replaced by the picker and emptied by the picker's Cancel button.
     * imageStr holds the Base64 JPEG of a newly chosen picture and stays empty until one is
     * chosen. onActivityResult or the avatar thread writes it, and ProfileUpdateWebservice reads
     * it.
     */
    String dobStr = "", imageStr = "";
    View viewMain;
    Spinner genderSpinner, stateSpinner, citySpinner, educationSpinner, motherTongueSpinner, professionSpinner;
    MyPreferences authPreferences;
    /**
     * Backing lists for the spinners. stateList and cityList are rebuilt by the web-service tasks;
     * the other lists come only from resources. Throughout the class, spinner position 0 is
     * treated as nothing chosen.
     */
    ArrayList<String> educationList, motherTongueList, professionList, stateList, cityList, list;
    private TextInputLayout inputLayoutName, inputLayoutEmail, inputLayoutPhone, inputLayoutLocation;
    /**
     * Id and name pairs taken from MyDatabaseController or from the latest web reply. getCityData
     * finds a state's id here by name, and each task clears and refills its list before saving it
     * back to the database.
     */
    private ArrayList<StateListModel> stateListModel = null;
    private ArrayList<CityDataModel> cityDataModel = null;
    private ScrollView scrollProfile;
    /**
     * Each bar is visible only while its request runs. The tasks also swap the dropdown arrow for
     * the refresh icon when a request fails, so the user can retry.
     */
    ProgressBar cityProgressBar, stateProgreshBar;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // setUpUI runs before toastCustom is created. This works because the tasks started inside
        // setUpUI only show toasts from onPostExecute, which runs later on the main thread.
        viewMain = inflater.inflate(R.layout.profile_fragment_screen, container, false);
        authPreferences = MyPreferences.getInstance(getActivity());
        Constants.Present_StatusClass = "Profileupdate";
        imageLoader = new ImageLoader(getActivity());
        // The host activity must be a NewHomeScreen, because setupActionBar casts getActivity() to
        // it.
        setupActionBar();
        setHasOptionsMenu(true);
        setUpUI();
        toastCustom = new ToastCustom(getActivity());
        // The offline dialog is only a notice: the form is still built and returned, and every
        // network action checks connectivity again when it is triggered.
        if (!NetworkAvailablity.chkStatus(getActivity())) {
            new NoConnectionDialog(getActivity()).show();
        }
        return viewMain;
    }

    /**
     * Finds every view and fills the form from stored keys. A stored value counts as set only when
     * it is non-null, non-empty and not the literal text "null". The order matters: the progress
     * and refresh views must exist before getStateData runs, because its onPreExecute touches them
     * at once.
     */
    private void setUpUI() {
        scrollProfile = (ScrollView) viewMain.findViewById(R.id.scrollProfile);
        profileImage = (CircularImageView) viewMain.findViewById(R.id.profileImage);
        cityProgressBar = (ProgressBar) viewMain.findViewById(R.id.city_ProgressBar);
        stateProgreshBar = (ProgressBar) viewMain.findViewById(R.id.state_ProgressBar);
        // Both bars start hidden. StatesWebservice and CityWebservice show them only while their
        // requests are running.
        stateProgreshBar.setVisibility(View.GONE);
        cityProgressBar.setVisibility(View.GONE);
        statedropdownImgView = (ImageView) viewMain.findViewById(R.id.state_drop);
        citydropdownImgView = (ImageView) viewMain.findViewById(R.id.city_drop);
        stateRefreshImgView = (ImageView) viewMain.findViewById(R.id.refereshState);
        cityRefreshImgView = (ImageView) viewMain.findViewById(R.id.refereshCity);
        cityRefreshImgView.setOnClickListener(this);
        stateRefreshImgView.setOnClickListener(this);
        FloatingActionButton fab = (FloatingActionButton) viewMain.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        // PROFILE
        inputLayoutName = (TextInputLayout) viewMain.findViewById(R.id.input_layout_name);
        inputLayoutEmail = (TextInputLayout) viewMain.findViewById(R.id.input_layout_email);
        inputLayoutPhone = (TextInputLayout) viewMain.findViewById(R.id.input_layout_phone);
        inputLayoutLocation = (TextInputLayout) viewMain.findViewById(R.id.input_layout_location);
        // image
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto").equals("null")) {

            // The stored photo URL is loaded by ImageLoader with pic_icon as its placeholder; with
            // no usable URL, only the placeholder is shown.
            String url = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhoto");
            imageLoader.DisplayImage(url,
                    profileImage, R.drawable.pic_icon);
        } else {
            profileImage.setImageResource(R.drawable.pic_icon);
        }

        nameET = (EditText) viewMain.findViewById(R.id.nameET);
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "name") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "name").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "name").equals("null")) {
            nameET.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "name"));
        }


        phoneET = (EditText) viewMain.findViewById(R.id.phoneET);
        // Stays empty when no phone is stored, so the field then holds just the bare "+91 "
        // prefix.
        String phoneNo = "";
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone").equals("null")) {
            phoneET.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone"));
            phoneNo = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userPhone");
        }

        // Phone No
        if (!phoneET.getText().toString().contains("+91 ")) {
            // Makes the field start with "+91 ". For example, a stored 1234567890 becomes "+91
            // 1234567890", which is 14 characters, the exact length the update check requires.
            // This runs before the TextWatcher is attached, so it does not trigger the watcher.
            phoneET.setText("+91 " + phoneNo);
            Selection.setSelection(phoneET.getText(), phoneET.getText().length());
        }
        phoneET.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit that leaves the text without the leading "+91 " resets the whole field to
            // the bare prefix, dropping the digits after it, and puts the cursor at the end. The
            // setText call re-enters this watcher once, but the prefix test then passes, so it
            // stops there.
            public void afterTextChanged(Editable s) {
                if (!s.toString().startsWith("+91 ")) {
                    phoneET.setText("+91 ");
                    Selection.setSelection(phoneET.getText(), phoneET.getText().length());

                }
            }
        });
        // Email
        emailET = (EditText) viewMain.findViewById(R.id.emailET);
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userEmail") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userEmail").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userEmail").equals("null")) {
            emailET.setText(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userEmail"));
            // An email that is already on record is shown read-only. It is still read and
            // validated when the user presses update.
            emailET.setEnabled(false);
        }

        // Gender
        genderSpinner = (Spinner) viewMain.findViewById(R.id.genderSpinner);
        // Gender choices are built in code. ProfileUpdateWebservice sends the selected label text
        // for gender, whereas for the resource-backed spinners it sends the position.
        list = new ArrayList<String>();
        list.add("Select one");
        list.add("Male");
        list.add("Female");
        genderSpinner.setAdapter(isDropDownData(list));
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "gender") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "gender").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "gender").equals("null")) {
            // getIndex returns 0 when nothing matches, so an unrecognised stored gender shows the
            // first entry, "Select one".
            genderSpinner.setSelection(getIndex(genderSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "gender")));
        } else {
            genderSpinner.setSelection(getIndex(genderSpinner, "Select one"));
        }


        // dob
        dobSetTV = (TextView) viewMain.findViewById(R.id.dobSetTV);
        dobSetTV.setOnClickListener(this);
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob").equals("null")) {
            // The stored date is shown through CommonUtils.dobFormat, while dobStr keeps the raw
            // stored form for the request.
            dobSetTV.setText(CommonUtils.dobFormat(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob")));
            dobStr = SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userDob");
        }

        // location
        locationET = (EditText) viewMain.findViewById(R.id.locationET);
        // Location is fixed and locked. It only has to pass the non-empty check on update, and it
        // is not put in the request; the request always sends country "61" instead.
        locationET.setText("India");
        locationET.setEnabled(false);

        // Web Service for Fetch State
        getStateData();
        // State
        stateSpinner = (Spinner) viewMain.findViewById(R.id.stateSpinner);
        // Only positions above 0 count as a real state, and choosing one fetches its cities.
        // Selections made in code through setSelection also reach this listener, so restoring a
        // saved state starts a city request as well.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedStr = stateSpinner.getSelectedItem().toString();
                if (position > 0) {
                    getCityData(selectedStr);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // State names start with the R.array.state entries, followed by any names cached in the
        // database. The StatesWebservice started above applies its reply in onPostExecute on the
        // main thread, which can only run after setUpUI returns, so this list and stateSpinner are
        // assigned by then.
        stateList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.state)));
        stateListModel = MyDatabaseController.getStateList();
        if (stateListModel != null && stateListModel.size() > 0) {
            for (StateListModel pojo : stateListModel) {
                stateList.add(pojo.getStateName());
            }
            // adding data in state spinner
            stateSpinner.setAdapter(isDropDownData(stateList));
        }

        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state").equals("null")) {
            // With no cached states, the saved state name is appended so that getIndex can find
            // and select it until the server list arrives.
            if (stateListModel == null || stateListModel.size() == 0) {
                stateList.add(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state"));
            }
            // adding data in state spinner
            stateSpinner.setAdapter(isDropDownData(stateList));
            stateSpinner.setSelection(getIndex(stateSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state")));
        } else {
            // adding data in state spinner
            stateSpinner.setAdapter(isDropDownData(stateList));
        }

        // City
        citySpinner = (Spinner) viewMain.findViewById(R.id.citySpinner);
        // City names start with the R.array.city entries, followed by any cities cached in the
        // database. These are cities from earlier fetches, not necessarily cities of the saved
        // state.
        cityList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.city)));
        cityDataModel = MyDatabaseController.getCityList();

        if (cityDataModel != null && cityDataModel.size() > 0) {
            for (CityDataModel pojo : cityDataModel) {
                cityList.add(pojo.getCityName());
            }
            citySpinner.setAdapter(isDropDownData(cityList));
        }
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("null")) {
            cityList.add("Select City");
            if (cityDataModel == null || cityDataModel.size() == 0) {
                cityList.add(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city"));
            }
            citySpinner.setAdapter(isDropDownData(cityList));
            // Selects the saved city by name through getIndex; if it is not found, position 0 is
            // selected.
            citySpinner.setSelection(getIndex(citySpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city")));
        } else {
            citySpinner.setAdapter(isDropDownData(cityList));
        }
        // for Education
        educationSpinner = (Spinner) viewMain.findViewById(R.id.educationSpinner);
        // For education, mother tongue and profession, ProfileUpdateWebservice sends the spinner
        // position rather than the label. Reordering these resource arrays therefore changes the
        // value sent for the same label. The saved value is matched by label text.
        educationList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.education)));
        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "education") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "education").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "education").equals("null")) {
            educationSpinner.setAdapter(isDropDownData(educationList));
            // Restores the stored education by label. The same pattern follows for mother tongue
            // and profession.
            educationSpinner.setSelection(getIndex(educationSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "education")));
        } else {
            educationSpinner.setAdapter(isDropDownData(educationList));
        }

        // for Mother Toungue
        motherTongueSpinner = (Spinner) viewMain.findViewById(R.id.motherTongueSpinner);
        motherTongueList = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.languages)));

        if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "mother_tongue") != null
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "mother_tongue").equals("")
                && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "mother_tongue").equals("null")) {
            motherTongueSpinner.setAdapter(isDropDownData(motherTongueList));
            motherTongueSpinner.setSelection(getIndex(motherTongueSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "mother_tongue")));
        } else {
            motherTongueSpinner.setAdapter(isDropDownData(motherTongueList));
        }

        // for Profession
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

        // The cast requires the Application to be MyApplication. The screen view is reported each
        // time the UI is built.
        Button updateBtn = (Button) viewMain.findViewById(R.id.updateBtn);
        updateBtn.setOnClickListener(this);
        ((MyApplication) getActivity().getApplication()).trackScreenView("Profile Screen");
    }

    /**
     * Web Service for fetching City List By State
     */
    private void getCityData(String selectedItem) {
        // The state name is matched case-insensitively against stateListModel, and CityWebservice
        // starts only on a match, with that state's id. If the list is empty or no name matches,
        // no request is made and the city spinner keeps its current items.
        if (NetworkAvailablity.chkStatus(getActivity())) {
            String stateId = "0";
            if (stateListModel != null && stateListModel.size() > 0) {
                for (StateListModel pojo : stateListModel) {
                    if (pojo.getStateName().equalsIgnoreCase(selectedItem)) {
                        stateId = String.valueOf(pojo.getStateId());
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
     * Web service for fetching State List
     */
    private void getStateData() {
        // States are always requested for country id "61", the same id ProfileUpdateWebservice
        // sends as the country.
        if (NetworkAvailablity.chkStatus(getActivity())) {
            new StatesWebservice("61").execute();
        } else {
            new NoConnectionDialog(getActivity()).show();
        }
    }

    /**
     * Handles the fragment's own views and the three popup items, which editImageWindow registers
     * with this same listener. The popup branches call popup.dismiss() first, so they rely on
     * editImageWindow having created the popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takePhotoTV:
                popup.dismiss();
                if (MyPermissionHandler.checkPermissionsGranted(getActivity(), Manifest.permission.CAMERA)) {
                    File f = createImageFile();
                    photoUri = Uri.fromFile(f);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, 1);
                } else
                    MyPermissionHandler.showPermissionAccessMessageWithCancelButton(getActivity(), new String[]{Manifest.permission.CAMERA}, "This lets you capture your image and set as your profile picture.", "Camera?", MyPermissionHandler.CAMERA_PERMISSION_REQUEST_CODE);
                break;
            case R.id.galleryTV:
                popup.dismiss();
                // Gallery picking needs the external storage permission and external storage in
                // the MEDIA_MOUNTED state. Request code 2 marks this result.
                if (MyPermissionHandler.checkPermissionsGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (isSdPresent()) {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 2);
                    } else
                        toastCustom.show("SD card is not present.");
                } else
                    MyPermissionHandler.showPermissionAccessMessageWithCancelButton(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "External Storage - This lets JalviVik store and access information like audios on your phone and its SD card.", "External storage?", MyPermissionHandler.WRITE_EXT_STORAGE_PERMISSION_REQUEST_CODE);
                break;
            case R.id.avatarTV:
                popup.dismiss();
                // Avatar choices come from the server, so connectivity is checked before
                // GetAvtarWebservice starts.
                if (NetworkAvailablity.chkStatus(getActivity())) {
                    new GetAvtarWebservice().execute();
                } else {
                    new NoConnectionDialog(getActivity()).show();
                }
                break;
            case R.id.updateBtn:
                // The trimmed text must be exactly 14 characters: the 4-character "+91 " prefix
                // plus 10 more. Only the length is checked, so any characters after the prefix
                // count. An empty field fails the same way.
                String phoneStr = phoneET.getText().toString();
                boolean isValidNumber;
                if (phoneStr.equalsIgnoreCase("")) {
                    isValidNumber = false;
                } else {
                    if (phoneStr.trim().length() == 14) {
                        isValidNumber = true;
                    } else {
                        isValidNumber = false;
                    }
                }
                if (NetworkAvailablity.chkStatus(getActivity())) {
                    // Checks run in order and stop at the first failure. A failure puts its
                    // message on that field's TextInputLayout and scrolls the form to the field's
                    // bottom edge. Only when all pass does ProfileUpdateWebservice start.
                    if (nameET.getText().toString().trim().length() < 2) {
                        inputLayoutName.setError("Please enter full name.");
                        scrollProfile.scrollTo(0, nameET.getBottom());
                    } else if (emailET.getText().toString().trim().length() == 0) {
                        inputLayoutEmail.setError("Please enter email id.");
                        scrollProfile.scrollTo(0, emailET.getBottom());
                    } else if (!CommonUtils.isEmailValid(emailET.getText().toString().trim())) {
                        inputLayoutEmail.setError("Please enter valid email id.");
                        scrollProfile.scrollTo(0, emailET.getBottom());
                    } else if (!isValidNumber) {
                        inputLayoutPhone.setError("Enter a 10-digit mobile number.");
                        scrollProfile.scrollTo(0, phoneET.getBottom());
                    } else if (locationET.getText().toString().trim().length() == 0) {
                        inputLayoutLocation.setError("Please enter valid location.");
                        scrollProfile.scrollTo(0, locationET.getBottom());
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
            case R.id.fab:
                editImageWindow(view);
                break;
            case R.id.dobSetTV:
                // The anonymous subclass replaces DatePickerFragment.onDateSet. DatePicker months
                // are zero-based, so one is added: picking 5 March 1990 gives month 2, then 3, and
                // dobStr becomes "1990-3-5" with no zero padding. The same string is passed to
                // CommonUtils.dobFormat for display.
                DialogFragment newFragment = new DatePickerFragment() {
                    public void onDateSet(DatePicker view, int year, int month,
                                          int day) {
                        month = month + 1;
                        dobSetTV.setText(CommonUtils.dobFormat(year + "-" + month + "-" + day));
                        dobStr = year + "-" + month + "-" + day;
                        Log.e("dobStr", "" + dobStr);
                    }
                };

                // DatePickerFragment extends android.app.DialogFragment, not the support class, so
                // it needs the framework FragmentManager.
                newFragment.show(getActivity().getFragmentManager(), "datePicker");
                break;
            case R.id.refereshState:
                getStateData();
                break;
            case R.id.refereshCity:
                // Refetches cities for the state label currently selected. If that label matches
                // no cached state, getCityData sends nothing.
                String selectedCityStr = stateSpinner.getSelectedItem().toString();
                getCityData(selectedCityStr);
                break;
        }
    }

    /**
     * Always uses the same path, DCIM/profile_el.jpg under external storage, so each capture or
     * crop overwrites the last one; createNewFile leaves an existing file in place. If
     * createNewFile throws, the trace is printed and the File is still returned, but
     * mCurrentPhotoname is not updated.
     */
    private File createImageFile() {
        File image = null;
        try {
            image = new File(Environment.getExternalStorageDirectory() + "/DCIM", "profile_el.jpg");
            image.createNewFile();
            mCurrentPhotoname = image;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Stores the profile from the reply's "data" object under the same keys setUpUI reads, so
     * reopening the screen shows the server's values. optString gives "" for a missing field and
     * "null" for a JSON null, and setUpUI treats both as unset. Throws if the reply is not JSON or
     * has no "data" object; the caller then shows a failure toast. Finally it shows a success
     * toast and leaves through onBackPressed.
     */
    private void responseDataParse(String result) throws Exception {
        JSONObject resObj = new JSONObject(result);
        JSONObject dataObj = resObj.getJSONObject("data");

        // The user id goes to both stores: SharedPrefrnceJalviVik and PreferenceConnector.
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "isLogin", "yes");
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userId", dataObj.optString("id"));
        PreferenceConnector.writeString(getActivity(), "userId", dataObj.optString("id"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "name", dataObj.optString("name"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userEmail", dataObj.optString("email"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userPass", dataObj.optString("password"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "passKey", dataObj.optString("pass_key"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "gender", dataObj.optString("gender"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userDob", dataObj.optString("dob"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "country", dataObj.optString("country"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "state", dataObj.optString("state"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "city", dataObj.optString("city"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userPhoto", dataObj.optString("profile_img"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "userPhone", dataObj.optString("phone"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "mother_tongue", dataObj.optString("mother_tongue"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "education", dataObj.optString("education"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "profession", dataObj.optString("profession"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "user_joined_through", dataObj.optString("user_joined_through"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "user_fb_id", dataObj.optString("user_fb_id"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "user_gp_id", dataObj.optString("user_gp_id"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "total_point", dataObj.optString("total_point"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "sound_effect", dataObj.optString("sound_effect"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "vibration", dataObj.optString("vibration"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "challenge_notification", dataObj.optString("challenge_notification"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "friend_notification", dataObj.optString("friend_notification"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "status", dataObj.optString("status"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "date_added", dataObj.optString("date_added"));
        SharedPrefrnceJalviVik.setDataInSharedPrefrence(getActivity(), "badge_count", dataObj.optString("badge_count"));

        toastCustom.show("Profile Updated Successfully.");
        getActivity().onBackPressed();


    }

    /**
     * Returns the first position whose item equals myString, ignoring case, after both pass
     * through Engine.removePunctuation; otherwise returns 0. For example, "male" against ["Select
     * one", "Male", "Female"] gives 1, and an unknown value gives 0, which selects the first
     * entry.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (Engine.removePunctuation(spinner.getItemAtPosition(i).toString()).equalsIgnoreCase(Engine.removePunctuation(myString))) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * True only for the MEDIA_MOUNTED state, meaning readable and writable. A read-only mount, or
     * no external storage, returns false.
     */
    public static boolean isSdPresent() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Chains the picture flow through three request codes. Code 1 (camera) and code 2 (gallery)
     * each hand their image to a crop activity, which reports back as code 3. Code 3 decodes the
     * cropped file into a small bitmap, shows it, and stores it Base64-encoded in imageStr.
     * Results other than RESULT_OK, such as a cancelled capture or crop, are ignored and leave
     * imageStr as it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // The field f carries the file from one step to the next. Here it becomes the
                // captured file, rebuilt from photoUri's path.
                f = new File(photoUri.getPath());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    cropCapturedImage(Uri.fromFile(f));
                } else {
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", f);
                    cropCapturedImageForN(photoURI);
                }
            } else if (requestCode == 2) {
                try {
                    Uri selectedImage = data.getData();
                    // The picked content Uri is turned into a file path through the MediaStore
                    // DATA column. If the query returns no cursor, the path stays empty. Any
                    // exception in this chain ends in the catch below, which shows a toast.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                            filePath, null, null, null);
                    String picturePath = "";
                    if (cursor != null) {
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePath[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                    }

                    f = new File(picturePath);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        cropCapturedImage(Uri.fromFile(f));
                    } else {
                        Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", f);
                        cropCapturedImageForN(photoURI);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Something went wrong. Please try again later.");
                }
            } else if (requestCode == 3) {
                try {
                    // f now points at the crop output set by the crop method. If decoding fails
                    // and the bitmap is null, an empty byte array is encoded and the picture view
                    // is cleared.
                    Bitmap bitmap = decodeFile(f);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    }
                    byte[] bytes = baos.toByteArray();
                    String encoded = Base64.encodeBytes(bytes);
                    imageStr = encoded;
                    profileImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes f at a reduced size to keep memory low. The first pass reads only the dimensions,
     * and the second decodes with the sample size found between them. Returns null on any
     * exception, including a missing file.
     */
    private Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            // scale doubles while both halves stay at least 100 px. Example: 1000x800 halves to
            // 500x400, 250x200, then 125x100, and stops because 62 is under 100. That gives scale
            // 8 and a bitmap of about 125x100. Images with either side under 200 px keep scale 1.
            int scale = 1;
            int REQUIRED_SIZE = 100;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream fis2 = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fis2, null, o2);
            fis2.close();
            return b;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks a crop activity for a 200x200 result written to a file. With return-data false, the
     * result comes back through that file rather than in the intent. Request code 3 marks the
     * result.
     */
    public void cropCapturedImage(Uri picUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(Uri.fromFile(new File(picUri.getPath())), "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.putExtra("aspectX", 0);
        cropIntent.putExtra("aspectY", 0);
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);
        cropIntent.putExtra("return-data", false);
        // f is moved to the output file so that request code 3 decodes the cropped image. For
        // camera input, the source and output are the same DCIM/profile_el.jpg path.
        f = createImageFile();
        cropIntent.putExtra("output", Uri.fromFile(f));
        startActivityForResult(cropIntent, 3);
    }

    /**
     * Same request as cropCapturedImage, but the input and output are both FileProvider content
     * Uris with read and write grants, for API 24 and later.
     */
    public void cropCapturedImageForN(Uri picUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cropIntent.putExtra("aspectX", 0);
        cropIntent.putExtra("aspectY", 0);
        cropIntent.putExtra("outputX", 200);
        cropIntent.putExtra("outputY", 200);
        cropIntent.putExtra("return-data", false);
        f = createImageFile();
        cropIntent.putExtra("output", FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", f));
        startActivityForResult(cropIntent, 3);
    }

    /**
     * Shows the back arrow and the "Profile" title on the host activity's support action bar;
     * nothing changes when it has no action bar.
     */
    private void setupActionBar() {
        ActionBar actionBar = ((NewHomeScreen) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            actionBar.setTitle("Profile");
        }
    }

    /**
     * Popup anchored below the tapped view, offering camera, gallery and avatar. It is focusable
     * and outside-touchable with a transparent background drawable, so a tap outside closes it.
     * The popup field is replaced on each open, and onClick dismisses whichever popup was opened
     * last.
     */
    private void editImageWindow(View view) {
        popup = new PopupWindow(getActivity());
        View layout = getActivity().getLayoutInflater().inflate(R.layout.edit_image_popup, null);
        popup.setContentView(layout);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAsDropDown(view);
        TextView takePhotoTV = (TextView) layout.findViewById(R.id.takePhotoTV);
        takePhotoTV.setOnClickListener(this);
        TextView galleryTV = (TextView) layout.findViewById(R.id.galleryTV);
        galleryTV.setOnClickListener(this);
        TextView avatarTV = (TextView) layout.findViewById(R.id.avatarTV);
        avatarTV.setOnClickListener(this);

    }

    /**
     * Carries the file between the capture, crop and decode steps of onActivityResult. Each crop
     * method points it at its own output.
     */
    File f = null;

    /**
     * Wraps the list in a SpinnerAdapter; a null or empty list gets an adapter over a new empty
     * list. Returns null when the fragment is detached and getActivity() is null, in which case
     * setAdapter leaves the spinner without items.
     */
    private SpinnerAdapter isDropDownData(ArrayList<String> list) {
        SpinnerAdapter dataAdapter = null;
        if (list != null && list.size() > 0) {
            if (getActivity() != null) {
                dataAdapter = new SpinnerAdapter(getActivity(), list);
            }
        } else {
            if (getActivity() != null) {
                dataAdapter = new SpinnerAdapter(getActivity(), new ArrayList<String>());
            }
        }
        return dataAdapter;
    }

    /**
     * Fetches the avatar URLs on a background thread. If the reply's "error" is empty or missing,
     * it fills avtarImages from the "data" array and opens DialogAvtar. A null or non-JSON reply,
     * a missing "data" array, or a non-empty error all end in the same failure toast.
     */
    private class GetAvtarWebservice extends AsyncTask<Void, String, String> {
        LoadingBar bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recreated before every request, so URLs from an earlier fetch are dropped even if
            // this request fails.
            avtarImages = new ArrayList<String>();
            bar = new LoadingBar(getActivity());
            bar.show("Please Wait...", getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            String json = jsonParser.makeServiceCall("https://backend.example/api_new/user/get_avtars",
                    2);
            Logs.print(json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            bar.dismiss();
            Logs.print(result);
            try {
                JSONArray jArr;
                JSONObject jobj = new JSONObject(result);
                String errFlag = jobj.optString("error");
                // optString yields "" when "error" is absent, so a reply without that key is
                // handled as success.
                if (errFlag.equalsIgnoreCase("")) {
                    jArr = jobj.optJSONArray("data");
                    for (int i = 0; i < jArr.length(); i++) {
                        String imgStr = jArr.optString(i);
                        avtarImages.add(imgStr);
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
     * Shows the avatar URLs in a grid. A tap closes the dialog, shows the chosen avatar at once
     * through ImageLoader, and starts getBitmapFromURL, which fills imageStr in the background for
     * the next update.
     */
    public void DialogAvtar() {
        dialog1 = new Dialog(getActivity());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.avtarpop);
        GridView gridview = (GridView) dialog1.findViewById(R.id.gridview);
        gridview.setAdapter(new AvtarAdapter(getActivity()));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                dialog1.dismiss();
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
     * Grid adapter over avtarImages. Clicks are resolved by position in DialogAvtar, not through
     * getItem or getItemId.
     */
    class AvtarAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context context;

        AvtarAdapter(FragmentActivity activity) {
            context = activity;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return avtarImages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.avtar_item, null);
                // Cells are fixed at 100 by 100 raw pixels, not density-scaled. Recycled views
                // reuse the ViewHolder stored in their tag.
                convertView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(android.support.design.R.id.text);
                holder.icon = (ImageView) convertView.findViewById(android.support.design.R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.icon.setPadding(5, 5, 5, 5);
            imageLoader.DisplayImage(avtarImages.get(position),
                    holder.icon, R.drawable.pic_icon);
            return convertView;
        }

        class ViewHolder {
            TextView title;
            ImageView icon;
        }
    }

    /**
     * The most recent avatar download thread. ProfileUpdateWebservice joins it before reading
     * imageStr, so an update started during a download waits for that download's result. The field
     * is not cleared afterwards, and joining a finished thread returns at once.
     */
    private Thread avatarThread;

    /**
     * Downloads src on a new thread, decodes it, re-encodes it as a quality-100 JPEG and stores
     * the Base64 text in imageStr. The method returns its own local myBitmap, which stays null;
     * the decoded bitmap is kept only in the Runnable's field. Any failure leaves imageStr as it
     * was.
     */
    public Bitmap getBitmapFromURL(final String src) {
        Bitmap myBitmap = null;
        Thread thread = new Thread(new Runnable() {
            Bitmap myBitmap;

            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL url = new URL(src);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                    myBitmap = BitmapFactory.decodeStream(input);
                    // decodeStream returns null for data it cannot decode. Throwing here sends
                    // that case to the same toast path as network errors.
                    if (myBitmap == null) {
                        throw new IOException("Image could not be decoded.");
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bytes = baos.toByteArray();
                    String encoded = Base64.encodeBytes(bytes);
                    imageStr = encoded;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Toasts must be shown on the main thread, so the message is posted to the
                    // main Looper. The getActivity() check skips the toast if the fragment has
                    // been detached in the meantime.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                toastCustom.show("Avatar couldn\u2019t be loaded. Please try again later.");
                            }
                        }
                    });
                } finally {
                    // Runs on success and on failure. The connection may still be null if the URL
                    // or openConnection failed.
                    Engine.closeQuietly(input);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        avatarThread = thread;
        thread.start();
        return myBitmap;
    }

    // Classes for show Calender
    @SuppressLint("ValidFragment")
    public class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        public ListView listView;

        /**
         * The picker opens on today's date, with a maximum of one second before now, so today and
         * earlier days can be picked but no future day.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            // Replaces the Cancel button so it also clears the shown date and dobStr. This lets a
            // user remove a birth date, which then goes to the server as "".
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        // Cancel button selected...
                        dobSetTV.setText("");
                        dobStr = "";
                    }
                }
            });
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
        }

    }

    /**
     * Sends the profile update. onPreExecute reads the form, doInBackground builds the parameters
     * and waits for any avatar download, and onPostExecute stores the reply or shows a toast.
     */
    private class ProfileUpdateWebservice extends AsyncTask<Void, String, String> {
        String nameStr, emailStr, phoneStr, selectedGender, cityname, statename;
        int stateSpnPos, citySpnPos, motherSpnPos, eduSpnPos, proffsSpnPos;
        LoadingBar bar;

        /**
         * Every widget value is read here on the main thread, because doInBackground runs on
         * another thread and views may only be touched from the UI thread.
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
            stateSpnPos = stateSpinner.getSelectedItemPosition();
            // Labels are taken by position so that doInBackground can turn the state and city
            // names into database ids.
            statename = stateSpinner.getItemAtPosition(stateSpnPos).toString();
            citySpnPos = citySpinner.getSelectedItemPosition();
            cityname = citySpinner.getItemAtPosition(citySpnPos).toString();
            motherSpnPos = motherTongueSpinner.getSelectedItemPosition();
            eduSpnPos = educationSpinner.getSelectedItemPosition();
            proffsSpnPos = professionSpinner.getSelectedItemPosition();
        }

        @Override
        protected String doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            Map<String, Object> myParams = new LinkedHashMap<>();
            myParams.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "userId"));
            myParams.put("name", nameStr);
            myParams.put("email", emailStr);
            myParams.put("phone", "+91-" + phoneStr);
            myParams.put("name", nameStr);
            myParams.put("email", emailStr);
            myParams.put("phone", phoneStr);
            // Sends "" when no birth date is set; otherwise sends the stored or picked
            // year-month-day string.
            if (dobStr.equals("")) {
                myParams.put("dob", "");
            } else {
                myParams.put("dob", dobStr);
            }
            myParams.put("device_id", Engine.getUniqueID(getActivity()));
            // The join makes the avatar thread's write to imageStr visible here. Without it, a
            // download still in flight could be missed, and the old or empty value would be sent.
            Thread pendingAvatar = avatarThread;
            if (pendingAvatar != null) {
                try {
                    pendingAvatar.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            myParams.put("profile_img", imageStr);
            if (selectedGender.equals("")) {
                myParams.put("gender", "");
            } else {
                myParams.put("gender", selectedGender);
            }
            myParams.put("country", "61");
            // A chosen state is sent as the id MyDatabaseController returns for its name; position
            // 0 sends "".
            if (stateSpnPos > 0) {
                String stateId = MyDatabaseController.getIdOfState(statename);
                myParams.put("state", stateId);
            } else {
                myParams.put("state", "");
            }
            // A chosen city's id is sent and also saved under "cityid". With no city chosen, the
            // last saved id is sent instead, or "" if none was saved.
            if (citySpnPos > 0) {
                String cityId = MyDatabaseController.getIdOfCity(cityname);
                myParams.put("city", cityId);
                PreferenceConnector.writeString(getActivity(), "cityid", cityId);
            } else {
                myParams.put("city", PreferenceConnector.readString(getActivity(), "cityid", ""));
            }
            try {
                // These three fields send the spinner position as text. For example, the third
                // entry of R.array.languages sends "2", and position 0 sends "".
                if (motherSpnPos > 0) {
                    myParams.put("mother_tongue", "" + motherSpnPos);
                } else {
                    myParams.put("mother_tongue", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                myParams.put("mother_tongue", "");
            }
            if (eduSpnPos > 0) {
                myParams.put("education", "" + eduSpnPos);
            } else {
                myParams.put("education", "");
            }
            if (proffsSpnPos > 0) {
                myParams.put("profession", "" + proffsSpnPos);
            } else {
                myParams.put("profession", "");
            }

            System.out.println("Check" + myParams);
            String json = jsonParser.makeServiceCall("https://backend.example/api_new/user/update_profile",
                    2, myParams);
            return json;
        }

        /**
         * A null reply gives "Server communication failed.". getString throws when "error" is
         * absent, which the outer catch turns into the same toast. An empty error hands the reply
         * to responseDataParse, and any other error text gives the generic message.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            bar.dismiss();
            if (result == null) {
                toastCustom.show("Server communication failed.");
            } else {
                try {
                    JSONObject resObj = new JSONObject(result);
                    String errFlag = resObj.getString("error");
                    if (errFlag != null && errFlag.equals("")) {
                        try {
                            responseDataParse(result);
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

    // ////////// Web Service For City
    private class CityWebservice extends AsyncTask<String, String, String> {
        /**
         * Replaces the city refresh icon with the dropdown arrow and shows the city progress bar.
         * It also puts the state indicators back to their idle look.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cityRefreshImgView.setVisibility(View.GONE);
            citydropdownImgView.setVisibility(View.VISIBLE);
            cityProgressBar.setVisibility(View.VISIBLE);
            stateProgreshBar.setVisibility(View.GONE);
            statedropdownImgView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The state id comes from getCityData's lookup in stateListModel. It is sent as the
            // only parameter.
            Map<String, Object> myParams = new LinkedHashMap<>();
            myParams.put("state_id", params[0]);
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            String json = jsonParser.makeServiceCall("https://backend.example/api_new/user/get_cities_by_state",
                    2, myParams);
            Log.e("city response", "" + json);
            return json;
        }

        /**
         * The progress bar is hidden first, whatever the outcome. A null reply or any exception
         * shows the refresh icon in place of the arrow, so the user can retry through
         * refereshCity.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            cityProgressBar.setVisibility(View.GONE);
            try {
                if (result == null) {
                    toastCustom.show("Server communication failed.");
                    cityRefreshImgView.setVisibility(View.VISIBLE);
                    citydropdownImgView.setVisibility(View.INVISIBLE);
                } else {
                    JSONObject resObj = new JSONObject(result);
                    String errFlag = resObj.getString("error");
                    if (errFlag != null && errFlag.equals("")) {
                        JSONArray jArr = resObj.getJSONArray("data");

                        // Only a non-empty "data" array replaces cityDataModel and cityList. The
                        // new cityList is "Select City" followed by the returned names, and the
                        // models are then saved to the database. An empty array leaves both lists
                        // as they were.
                        if (jArr != null && jArr.length() > 0) {

                            cityDataModel.clear();
                            cityList.clear();
                            cityList.add("Select City");
                        }
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject jObj = resObj.getJSONArray("data").getJSONObject(i);
                            cityList.add(jObj.getString("city_name"));
                            CityDataModel cityDataModel1 = new CityDataModel();
                            cityDataModel1.setCityId(jObj.getString("city_id"));
                            cityDataModel1.setCityName(jObj.getString("city_name"));
                            cityDataModel.add(cityDataModel1);
                        }
                        // adding data in Database
                        MyDatabaseController.insertCityList(cityDataModel);
                    } else {
                        // A non-empty error replaces cityList with just "Select City" and shows
                        // the refresh icon.
                        cityRefreshImgView.setVisibility(View.VISIBLE);
                        citydropdownImgView.setVisibility(View.INVISIBLE);
                        Engine.showToast("Something went wrong. Please try again later.");
                        cityList = new ArrayList<>();
                        cityList.add("Select City");
                    }

                }
                if (cityList != null && cityList.size() > 0) {
                    citySpinner.setAdapter(isDropDownData(cityList));
                } else {
                    citySpinner.setAdapter(isDropDownData(cityList));
                }
                // After the new adapter is set, the saved city is reselected by name when it
                // appears in the list; otherwise getIndex falls back to 0.
                if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city") != null
                        && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city").equals("")) {
                    if (cityDataModel == null || cityDataModel.size() == 0) {
                        cityList.add(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city"));
                    }
                    citySpinner.setSelection(getIndex(citySpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "city")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                cityRefreshImgView.setVisibility(View.VISIBLE);
                citydropdownImgView.setVisibility(View.INVISIBLE);
                toastCustom.show("Server communication failed.");
            }
        }

    }

    // ////////// Web Service For state
    private class StatesWebservice extends AsyncTask<Void, String, String> {
        /**
         * The constructor always overwrites this default with the id it receives.
         */
        String countryId = "61";

        private StatesWebservice(String countryId) {
            this.countryId = countryId;
        }

        /**
         * Mirrors CityWebservice.onPreExecute for the state row: it hides the refresh icon, shows
         * the progress bar, and returns the city indicators to idle.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stateRefreshImgView.setVisibility(View.GONE);
            statedropdownImgView.setVisibility(View.VISIBLE);
            stateProgreshBar.setVisibility(View.VISIBLE);
            cityProgressBar.setVisibility(View.GONE);
            citydropdownImgView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            WebServiceHandler jsonParser = new WebServiceHandler(getActivity());
            Map<String, Object> myParams = new LinkedHashMap<>();
            myParams.put("country_id", countryId);
            String json = jsonParser.makeServiceCall("https://backend.example/api_new/user/get_all_states",
                    2, myParams);
            Logs.print(json);
            return json;
        }

        /**
         * Mirrors CityWebservice. A null reply, a non-empty error or any exception hides the
         * progress bar and shows the state refresh icon so the user can retry through
         * refereshState.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                stateProgreshBar.setVisibility(View.GONE);
                if (result == null) {
                    toastCustom.show("Server communication failed.");
                    stateRefreshImgView.setVisibility(View.VISIBLE);
                    statedropdownImgView.setVisibility(View.INVISIBLE);
                } else {
                    JSONObject resObj = new JSONObject(result);
                    String errFlag = resObj.getString("error");
                    if (errFlag != null && errFlag.equals("")) {
                        JSONArray jArr = resObj.getJSONArray("data");

                        // Only a non-empty "data" array replaces stateList, with "Select State"
                        // followed by the server's names, and replaces stateListModel with the id
                        // and name pairs. Both are then saved to the database. An empty array
                        // leaves the earlier lists in place.
                        if (jArr != null && jArr.length() > 0) {
                            stateList.clear();
                            stateList.add("Select State");
                        }

                        if (jArr != null && jArr.length() > 0) {
                            stateListModel.clear();
                        }
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject json = resObj.getJSONArray("data").getJSONObject(i);
                            StateListModel model = new StateListModel();
                            stateList.add(json.getString("state_name"));
                            model.setStateId(json.getString("state_id"));
                            model.setStateName(json.getString("state_name"));
                            stateListModel.add(model);
                        }
                        // adding data in Database
                        MyDatabaseController.insertStateList(stateListModel);
                    } else {
                        toastCustom.show("Something went wrong. Please try again later.");
                        stateRefreshImgView.setVisibility(View.VISIBLE);
                        statedropdownImgView.setVisibility(View.INVISIBLE);
                    }
                }
                if (stateList != null && stateList.size() > 0) {
                    stateSpinner.setAdapter(isDropDownData(stateList));
                    // Position 0 is selected first, so the spinner lands on the first entry
                    // whether the saved state is absent or not in the list.
                    stateSpinner.setSelection(0);
                }
                if (SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state") != null
                        && !SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state").equals("")) {
                    if (stateListModel == null || stateListModel.size() == 0) {
                        stateList.add(SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state"));
                    }
                    // Moves to the saved state by name. Because this selection reaches the spinner
                    // listener, it also starts a city request for that state.
                    stateSpinner.setSelection(getIndex(stateSpinner, SharedPrefrnceJalviVik.getSharedPrefData(getActivity(), "state")));
                }

            } catch (Exception e) {
                e.printStackTrace();
                stateRefreshImgView.setVisibility(View.VISIBLE);
                statedropdownImgView.setVisibility(View.INVISIBLE);
                toastCustom.show("Server communication failed.");
            }
        }
    }

}
