/*
 * Installs the app's prebuilt vocabulary database by copying the vocab.db asset to the database
 * path once, then opens it directly by path. createDataBase must run before openDataBase: only
 * when checkDataBase finds no file does it let SQLiteOpenHelper create an empty one for
 * copyDataBase to overwrite. Because onCreate and onUpgrade are empty, the schema comes from the
 * copied file, and mydatabase holds the openDataBase handle until closeDatabase releases it.
 */
package com.jalvivik.app.vocab.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VocabDatabaseHelper extends SQLiteOpenHelper {

    SQLiteDatabase mydatabase = null;

    //The Android's default system path of your application database.
    private static String Vocab_DB_DIR = "/data/data/com.jalvivik.app.learnenglish/databases/";
    private static String Vocab_DB_NAME = "vocab.db";
    /**
     * Static and shared by all instances; each constructor replaces it with the path the platform
     * reports, so the fixed directory above is used only before the first instance exists.
     */
    private static String Vocab_DB_PATH = Vocab_DB_DIR + Vocab_DB_NAME;
    private static int version = 2;


    private final Context dbContext;


    public String USER_WORD_SESSION = "user_word_session";
    public String ATTEMPT="attempt";
    public String ATTEMPT_SUCCESS="attempt_success";
    public String IS_MY_WORD="is_my_word";
    public String IS_SYNC="is_sync";
    public String WORD_ID="word_id";

    public VocabDatabaseHelper(Context context) {
        // Registers vocab.db at version 2 with the helper; since onCreate and onUpgrade are empty,
        // neither a first open nor a version change alters the schema.
        super(context, Vocab_DB_NAME, null, version);
        this.dbContext = context;
        Vocab_DB_PATH = dbContext.getDatabasePath(Vocab_DB_NAME).getAbsolutePath();
    }


    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();
        if(dbExist){
            //do nothing - database already exist
            Log.d("","createDataBase -> Datenbank existiert");
        }else{
            // Makes the helper create the empty database file, and its directory, at the target
            // path so the asset can be copied over it.
            this.getReadableDatabase();
            Log.d("", "else, db existiert nicht 1");
            try {
                copyDataBase();
                Log.d("", "now copydatabase");
            } catch (IOException e) {
                // A copy failure reaches the caller as an Error, not as the declared IOException.
                throw new Error("Error copying database");
            }
        }

    }

    private boolean checkDataBase() throws SQLiteException{
        SQLiteDatabase checkDB = null;
        try{
            String myPath = Vocab_DB_PATH;
            // OPEN_READWRITE does not create the file, so a missing file throws and the method
            // returns false.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            Log.d("DATABASE- ", "CHECKING database");
        }catch(SQLiteException e){
            Log.d("Exception", "Failer checkDataBase: ", e);
            e.printStackTrace();
            //database does't exist yet.
        }
        if(checkDB != null){
            checkDB.close();
        }
        // True only if the file opened read-write; the probe handle is closed either way.
        return checkDB != null ? true : false;
    }

    private void copyDataBase() throws IOException{
        //Open your local db as the input stream
        InputStream myInput = dbContext.getAssets().open(Vocab_DB_NAME);
        OutputStream myOutput = null;
        try {
            // Path to the just created empty db
            String outFileName = Vocab_DB_PATH;
            //Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass writes just the
            // bytes read, so a short final chunk of, say, 300 bytes is not padded to 1024.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            //Close the streams
            try {
                // The nested finally still closes the input stream if closing the output throws.
                if (myOutput != null) {
                    myOutput.close();
                }
            } finally {
                myInput.close();
            }
        }
        Log.d("Copy COMPLETED","copydatabase");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Opens by path with OPEN_READWRITE, which does not create the file, so createDataBase must
     * have run first; the handle is kept for closeDatabase.
     */
    public SQLiteDatabase openDataBase() {
        mydatabase = SQLiteDatabase.openDatabase(Vocab_DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        return mydatabase;
    }


    public void closeDatabase() {
        if (mydatabase != null) {
            mydatabase.close();
            mydatabase = null;
        }

    }


    private void V3Table(SQLiteDatabase db) {
        // word_id as INTEGER PRIMARY KEY allows one row per word, so inserting only word_id 7
        // yields attempt -1, attempt_success 0, is_sync 0 and is_my_word NULL; IF NOT EXISTS
        // leaves an existing table untouched.
        String CREATE_USER_SESSION_TABLE = "CREATE TABLE IF NOT EXISTS "+ USER_WORD_SESSION + " (" +
                WORD_ID + " INTEGER PRIMARY KEY, " +
                ATTEMPT + " INTEGER DEFAULT (-1)," +
                ATTEMPT_SUCCESS + " INTEGER DEFAULT 0,"+
                IS_MY_WORD + " TEXT,"+
                IS_SYNC + " INTEGER DEFAULT 0" + ");";


        db.execSQL(CREATE_USER_SESSION_TABLE);
    }

}
