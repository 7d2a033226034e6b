/*
 * Turns the results of a runtime permission request into either the next screen or a dialog that
 * asks again. handlePermission scans the grant results and sorts each denial by whether the system
 * would still show a rationale. It then builds a readable list of the denied features and shows a
 * dialog through showAlert. When nothing was denied, it records success and calls into the calling
 * splash or home screen. The dialogs either request the same permissions again with the same
 * request code, open the app's system settings page, or finish the activity. The remaining helpers
 * check one permission or explain a permission before requesting it.
 */
package com.jalvivik.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.SplashScreen;

/*
Class for managing permission
 */

public class MyPermissionHandler {
    /**
     * Shared by all callers and overwritten on every handlePermission call, so it only reflects
     * the latest call.
     */
    static boolean isPermissionSuccess = false;

    /**
     * User-facing explanation texts for each permission; the ENABLE_ ones direct the user to the
     * app's settings screen.
     */
    public static final String CAMERA_PERMISSION_MESSAGE = "This lets you capture your image and set as your profile picture.";
    public static final String CONTACT_PERMISSION_MESSAGE = "This access is required to allow you to see which of your contacts are using the app and to compete against them.";
    public static final String PHONE_STATE_PERMISSION_MESSAGE = "Phone - This allows JalviVik to manage the app during any ongoing call.";
    public static final String EXT_STORAGE_PERMISSION_MESSAGE = "External Storage - This lets JalviVik store and access information like audios on your phone and its SD card.";
    public static final String RECORD_PERMISSION_MESSAGE = "JalviVik needs access to your microphone to allow you to record your voice in the speaking exercises.";
    public static final String ENABLE_CAMERA_ACCESS_FROM_SETTING_MESSAGE = "To capture your image, allow JalviVik access to your camera.\nTap Settings > Permissions, and turn Camera on.";
    public static final String ENABLE_CONTACTS_ACCESS_FROM_SETTING_MESSAGE = "To access your contacts, allow JalviVik access to your contacts.\nTap Settings > Permissions, and turn Contacts on.";
    public static final String ENABLE_MICROPHONE_ACCESS_FROM_SETTING_MESSAGE = "To record a Voice Message, allow JalviVik access to your microphone.\nTap Settings > Permissions, and turn Microphone on.";


    /**
     * Permission names; several are matched by the switch in handlePermission to pick the label
     * for each denied permission.
     */
    public static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    public static final String CONTACT_PERMISSION = Manifest.permission.READ_CONTACTS;
    public static final String RECORD_PERMISSION = Manifest.permission.RECORD_AUDIO;
    public static final String PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    public static final String WRITE_EXT_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Request codes handed to requestPermissions; the same code comes back with the results, which
     * lets the activity tell which request they answer.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 990;
    public static final int CONTACTS_PERMISSION_REQUEST_CODE = 992;
    public static final int MICROPHONE_PERMISSION_REQUEST_CODE = 993;
    public static final int PHONE_STATE_PERMISSION_REQUEST_CODE = 991;
    public static final int WRITE_EXT_STORAGE_PERMISSION_REQUEST_CODE = 994;


    /**
     * Expects permission and grantResults in the same order, as delivered to
     * onRequestPermissionsResult. When all are granted, the activity must be a SplashScreen or a
     * NewHomeScreen. An empty grantResults array counts as all granted and goes straight to the
     * success branch.
     */
    public static boolean handlePermission(final Activity context, final String permission[], int[] grantResults, int requestCode) {

        boolean isDeniedWithNeverAsk = false;
        boolean isDeniedWithoutNeverAsk = false;

        StringBuilder request_Denied_String = new StringBuilder();

        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                boolean showRationale;
                // After a denial, false here means the user chose not to be asked again (or the
                // request is blocked), so only the settings page can grant it. True means a plain
                // denial that may be requested again.
                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(context, permission[i]);

                if (!showRationale) {
                    if (!isDeniedWithNeverAsk) {
                        isDeniedWithNeverAsk = true;
                    }

                } else {
                    if (!isDeniedWithoutNeverAsk) {
                        isDeniedWithoutNeverAsk = true;
                    }
                }

                // A permission without a case adds no label, so the message can name fewer
                // features than were denied.
                switch (permission[i]) {

                    case CAMERA_PERMISSION:
                        request_Denied_String.append("your camera, ");
                        break;
                    case WRITE_EXT_STORAGE_PERMISSION:
                        request_Denied_String.append("external storage (save), ");
                        break;
                    case RECORD_PERMISSION:
                        request_Denied_String.append("recording audio, ");
                        break;
                    case Manifest.permission.GET_ACCOUNTS:
                        request_Denied_String.append("social media & email, ");
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        request_Denied_String.append("phone status, ");
                        break;
                    case Manifest.permission.READ_CONTACTS:
                        request_Denied_String.append("contacts, ");
                        break;
                }

            }

        }

        // Turns the list into prose: it drops the trailing comma and space, then replaces the last
        // comma with " and". For example, "your camera, contacts, " becomes "your camera,
        // contacts", then "your camera and contacts". A single label "contacts, " becomes
        // "contacts", and an empty builder is skipped.
        if(request_Denied_String.length() > 5) {
            request_Denied_String.delete(request_Denied_String.length() - 2, request_Denied_String.length());
            int index;

            if((index = request_Denied_String.lastIndexOf(",")) > 0) {
                request_Denied_String.insert(index + 1, " and");
                request_Denied_String.deleteCharAt(index);
            }
        }

        // A never-ask denial takes precedence when both kinds occur, because only the settings
        // screen can grant it.
        if(isDeniedWithNeverAsk) {
            isPermissionSuccess = false;
            String msg = "Please enable " + request_Denied_String.toString() + " permission from app setting. Tap Settings > Permissions turn "+request_Denied_String.toString()+" on";
            showAlert(context, msg, true, permission, requestCode);

        }
        else if(isDeniedWithoutNeverAsk) {
            // Plain denial: the dialog's Allow button requests the whole original permission array
            // again, including any already granted.
            isPermissionSuccess = false;
            String msg = "Please allow " + request_Denied_String.toString() + " permission to continue.";
            showAlert(context, msg, false, permission, requestCode);
        }
        else {
            // Reached only when nothing was denied, so the screen proceeds.
            isPermissionSuccess = true;
            if(context instanceof SplashScreen) {
                ((SplashScreen) context).checkForLocalAudioAndProceed();
            }
            else {
                ((NewHomeScreen) context).createHomeScreen(null);
            }
        }
        return isPermissionSuccess;
    }


     /*
         custome dialog for managing permission
          */
    public static void showAlert(final Activity context, String message, final boolean shouldShowAppSetting, final String[] permission, final int requestCode) {
        // The dialog can't be cancelled, so the user must pick a button. The positive button
        // either opens this app's details page in system settings or requests the permissions
        // again; Exit finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String PositiveBtnTitle = "Allow";
        builder.setTitle("Info");
        builder.setMessage(message);
        builder.setCancelable(false);

        if(shouldShowAppSetting) {
            PositiveBtnTitle = "Settings";
        }

        builder.setPositiveButton(PositiveBtnTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(shouldShowAppSetting) {
                    // The package: URI points the settings details screen at this app's own entry.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else {
                    requestPermissions(context, permission, requestCode);
                }
            }
        });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.finish();
            }
        });

        builder.show();

    }

    /**
     * Works like showAlert with shouldShowAppSetting true, except that "Not now" only closes the
     * dialog instead of finishing the activity.
     */
    public static void showAlertToEnablePermissionFromSettings(final Activity context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String PositiveBtnTitle = "Settings";
        builder.setTitle("Info");
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton(PositiveBtnTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        builder.setNegativeButton("Not now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    /**
     * Results arrive later in the activity's onRequestPermissionsResult with the same requestCode.
     */
    public static void requestPermissions(Activity context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(context, permissions, requestCode);
    }

    /**
     * Checks a single permission without prompting the user.
     */
    public static boolean checkPermissionsGranted(Activity context, String Permission) {
        return ContextCompat.checkSelfPermission(context, Permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Shows an explanation titled with permissionTxt before asking. The dialog can't be cancelled,
     * and its only button, OK, triggers the request. Exceptions while building or showing the
     * dialog are printed and swallowed, so no request is made in that case.
     */
    public static void showPermissionAccessMessage(final Activity activity, final String[] permission, String msg, String permissionTxt, final int requestCode) {
        try {
            String infoTxt = "Allow JalviVik to access your "+permissionTxt;
            new AlertDialog.Builder(activity)
                    .setTitle(infoTxt)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            requestPermissions(activity, permission, requestCode);
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showPermissionAccessMessage, but the dialog is cancellable and Deny just closes
     * it without requesting anything.
     */
    public static void showPermissionAccessMessageWithCancelButton(final Activity activity, final String[] permission, String msg, String permissionTxt, final int requestCode) {
        try {
            String infoTxt = "Allow JalviVik to access your "+permissionTxt;
            new AlertDialog.Builder(activity)
                    .setTitle(infoTxt)
                    .setMessage(msg)
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            requestPermissions(activity, permission, requestCode);
                        }
                    })
                    .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
