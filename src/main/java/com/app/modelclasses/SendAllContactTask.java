package com.app.modelclasses;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.modelclasses.FriendListModelClass;
import com.jalvivik.app.newplaysection.PlaySectionHome;
import com.jalvivik.app.newplaysection.fragments.FriendsFragments;
import com.jalvivik.app.servercommunication.WebServiceDetails;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the phone numbers of the address book to the server (play/add_user_friends), which
 * answers with the contacts that use the app. Those friends replace the user_friends table, the
 * contact sync is marked done for this session and "contact_sync" is broadcast so the Friends tab
 * reloads its list.
 */
public class SendAllContactTask extends IntentService {

    public SendAllContactTask() {
        super("SendAllContactTask");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<FriendListModelClass> friends = syncContacts(this);
        if (friends != null) {
            PlaySectionHome.ISCONTACTSYNCFORSESSION = true;
            Intent broadcast = new Intent(FriendsFragments.CONTACTBROADCASTFILETR);
            broadcast.setPackage(getPackageName());
            sendBroadcast(broadcast);
        }
    }

    /**
     * Uploads the contacts and stores the friends the server returns. Returns the stored friends,
     * or null when contacts cannot be read (no permission) or the server call fails.
     */
    public static ArrayList<FriendListModelClass> syncContacts(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            JSONArray contacts = new JSONArray();
            for (String number : readPhoneNumbers(context)) {
                contacts.put(number);
            }
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("contacts", contacts.length() != 0 ? contacts.toString() : "");
            params.put("fb_id", "");
            params.put("gplus_id", "");
            params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData(context, "userId"));

            String json = new WebServiceHandler(context).makeServiceCall(
                    WebServiceDetails.WS_URL + WebServiceDetails.ADD_USER_FRIEND, 2, params);
            if (json == null) {
                return null;
            }
            Log.i("Leap", "contact sync: " + json);
            JSONObject resObj = new JSONObject(json);
            if (!resObj.optString("error", "").equals("")) {
                return null;
            }
            ArrayList<FriendListModelClass> friends = new ArrayList<FriendListModelClass>();
            JSONArray data = resObj.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject f = data.getJSONObject(i);
                    friends.add(new FriendListModelClass(f.getString("friend_id"),
                            f.optString("friend_name", ""), f.optString("friend_image", ""),
                            f.optString("friend_coins", "0"), f.optString("is_online", "0"),
                            f.optInt("no_of_badge", 0), f.optInt("leap_score", 0)));
                }
            }
            AdaptiveDBHelper dbHelper = AdaptiveDBHelper.getInstance(context);
            dbHelper.insertFriend(friends);
            return dbHelper.getAllFriends();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every phone number of the address book once, without spaces, dashes or brackets.
     */
    private static ArrayList<String> readPhoneNumbers(Context context) {
        ArrayList<String> numbers = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null) {
                    continue;
                }
                number = number.replaceAll("[^0-9+]", "");
                if (number.length() > 0 && !numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return numbers;
    }
}
