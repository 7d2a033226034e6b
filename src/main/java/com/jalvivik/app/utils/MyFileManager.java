/*
 * Finds or creates audio folders on external storage, builds conversation audio file names,
 * deletes files, and looks up an audio file name across several fixed folders. The two directory
 * getters share one pattern: if the folder exists they return its absolute path; otherwise they
 * create it and an empty .nomedia file, but only when the storage state is mounted, and return
 * null when it is not. getAudioFilePath tries its folders in a fixed order and returns the first
 * match, or an empty string. Every member is static, and the constants are the only shared state.
 */
package com.jalvivik.app.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class MyFileManager {

    public final static String AUDIO_PARENT_FOLDER = "JalviVik/";
    /**
     * These paths are relative to the external storage root, and each one nests under the one
     * before it: the expert folder sits under the parent, and the male and female folders sit
     * under the expert folder.
     */
    public final static String AUDIO_EXPERT_FOLDER = AUDIO_PARENT_FOLDER + "Expert Audio";
    public final static String AUDIO_MALE_EXPERT_FOLDER = AUDIO_EXPERT_FOLDER + File.separator + "MaleExpert Audio";
    public final static String AUDIO_FEMALE_EXPERT_FOLDER = AUDIO_EXPERT_FOLDER + File.separator + "FeMaleExpert";
    public static final String COUNTRY_JSON_FILE = "countryJson.txt";

    /**
     * The hidden directory on the SD card that holds the conversation audio.
     * It is created with a .nomedia file if missing.
     *
     * @return the absolute path, or null if external storage is not mounted
     */
    public static String getConversationDirectory() {
        // The existence check comes first, so an existing folder is returned even when storage is
        // not currently mounted.
        File sdCardDir = Environment.getExternalStorageDirectory();
        File filesDirectory = new File(sdCardDir, ".JalviVik_Conversation");
        if (filesDirectory.exists()) {
            return filesDirectory.getAbsolutePath();
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The results of mkdirs and createNewFile are not checked, so the path is returned
            // either way.
            filesDirectory.mkdirs();
            File noMedia = new File(filesDirectory, ".nomedia");

            try {
                // The Android media scanner skips folders that hold a .nomedia file. If the file
                // already exists, createNewFile returns false and does not throw.
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return filesDirectory.getAbsolutePath();
        }
        return null;
    }

    /**
     * Any exception is printed, not thrown. The boolean from delete is dropped, so the caller
     * cannot tell whether the file was removed.
     */
    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param ConversationID
     * @return ConversationID_Conversation.ogg
     */
    public static String getFileName(int ConversationID) {
        // For example, ID 42 gives "42_Conversation.ogg".
        return ConversationID + "_Conversation.ogg";
    }


    public static String getAudioInputTestTypeDirectory() {
        File sdCardDir = Environment.getExternalStorageDirectory();
        // Uses the same create-if-missing steps as getConversationDirectory, but for
        // AUDIO_EXPERT_FOLDER.
        File filesDirectory = new File(sdCardDir, AUDIO_EXPERT_FOLDER);
        if (filesDirectory.exists()) {
            return filesDirectory.getAbsolutePath();
        } else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            filesDirectory.mkdirs();
            File noMedia = new File(filesDirectory, ".nomedia");
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return filesDirectory.getAbsolutePath();
        }

        return null;

    }

    public static String getAudioFilePath(String filePath) {
        String file_path = "";
        try {
            int slashIndex = filePath.lastIndexOf("/");
            // The substring starts at the slash, so fileName keeps it: "a/b/c.ogg" gives "/c.ogg".
            // With no slash, lastIndexOf returns -1 and substring throws. That exception and a
            // null path are both caught below, and the method returns "".
            String fileName = filePath.substring(slashIndex, filePath.length());
            // The first folder that holds the file wins. File normalizes the doubled separator
            // that comes from the leading slash in fileName.
            if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Jalvivik/" + fileName).exists()) {
                File fp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Jalvivik/" + fileName);
                file_path = fp.getPath();
            } else if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.nomedia/" + fileName).exists()) {
                File fp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.nomedia/" + fileName);
                file_path = fp.getPath();
            } else if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.JalviVikAudioFiles/" + fileName).exists()) {
                File fp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.JalviVikAudioFiles/" + fileName);
                file_path = fp.getPath();
            } else if (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AUDIO_EXPERT_FOLDER + File.separator + fileName).exists()) {
                File fp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AUDIO_EXPERT_FOLDER + File.separator + fileName);
                file_path = fp.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays "" when no folder holds the file or when any step threw.
        return file_path;
    }

}
