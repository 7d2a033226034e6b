/*
 * Parses a placement-test JSON response, picks the level at levelitem and the question at index
 * within it, and shows that question in a fragment chosen by its q_type. The parsed levels, the
 * current level's id, cutoff and question count, a progress percentage and the shown question ids
 * are kept in static fields, so they persist between calls. Callers set levelitem and
 * placement_Question_count before calling, because the method reads both but changes neither. Each
 * shown question also appends its one-based number to Engine's tracking list and rebuilds
 * Engine.METADATA from it.
 */
package com.jalvivik.app.constants;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.app.modelclasses.Engine;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ModelAnswerreview;
import com.jalvivik.app.placement.test.TestTypeEight;
import com.jalvivik.app.placement.test.TestTypeFive;
import com.jalvivik.app.placement.test.TestTypeFour;
import com.jalvivik.app.placement.test.TestTypeOne;
import com.jalvivik.app.placement.test.TestTypeSeven;
import com.jalvivik.app.placement.test.TestTypeThree;
import com.jalvivik.app.placement.test.TestTypeTwo;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Class is used for quiz question navigations.
 */

public class QuestionNavigation {

    /**
     * Index into the parsed data array that selects the current level.
     */
    public static int levelitem;
    public static int questionCount = 0;
    public static int placement_Question_count = 0;
    public static int levelpoint = 0;
    public static int progressUpdateQuestions = 0;
    public static int levelrightanswer_count = 0;
    public static int leveltotal_cutoff = 0;
    public static int level_id, levelquestioncount;
    public static ArrayList<ModelAnswerreview> arrayAnswerreview = new ArrayList<ModelAnswerreview>();
    public static ArrayList<String> quesIdList = new ArrayList<String>();
    private static String question_ID;
    /**
     * Replaced with a new list at the start of every call, so it holds only the latest response's
     * levels.
     */
    public static ArrayList<JSONObject> dataarrylist = null;

    /**
     * JSON and number parsing failures are not caught here; a missing key throws JSONException and
     * a non-numeric level field throws NumberFormatException to the caller.
     */
    public static void isPlacementTestQuestion(final Context context, String response, int index, FragmentManager fm) throws Exception
    {
        dataarrylist = new ArrayList<JSONObject>();
    	// A null or empty response does nothing further, leaving dataarrylist as an empty list.
    	if (response != null && !response.equalsIgnoreCase("")) {
            JSONObject resObj = new JSONObject(response);
            // The values are discarded, but getString throws when a key is absent, so a response
            // without "error" or "message" fails here.
            resObj.getString("error");
            resObj.getString("message");
            JSONArray dataarr = resObj.getJSONArray("data");
            for(int i=0;i< dataarr.length();i++)
            {
                JSONObject js1 = dataarr.getJSONObject(i);
                dataarrylist.add(js1);
            }

            Log.e("Level count", "" + index);

            // When levelitem is past the last level, nothing is shown and the level fields keep
            // their earlier values.
            if(dataarrylist.size() > levelitem)
            {
                JSONObject leveljson1 = dataarrylist.get(levelitem);

                leveljson1.getString("level_name");

                // Level fields arrive as strings and are parsed to int; they are updated even if
                // no question ends up being shown.
                level_id = Integer.parseInt(leveljson1.getString("level_id"));
                int cutoff_percent = Integer.parseInt(leveljson1.getString("cutoff_percent"));
                levelquestioncount = Integer.parseInt(leveljson1.getString("ques_count"));
                leveltotal_cutoff=cutoff_percent;

                JSONArray queArray = leveljson1.getJSONArray("questions");
                Fragment fragment = null;
                Bundle bundle = new Bundle();

                Log.e("Questions", "" + queArray);

                // An index past the end of the level's questions leaves fragment null, so no
                // transaction runs.
                if (queArray.length() > index) {
                    // A value stored under "PlacementtotalQuestion" wins; otherwise the response's
                    // total_question_count is used, and optInt gives 0 when that key is absent.
                    int placement_totalQcount =PreferenceConnector.readInteger(context,"PlacementtotalQuestion",resObj.optInt("total_question_count"));

                    // Integer division truncates before Math.round runs, so 7 of 30 gives 700 / 30
                    // = 23. A stored total of zero leaves progress at zero.
                    progressUpdateQuestions = placement_totalQcount != 0 ? Math.round( placement_Question_count * 100 / placement_totalQcount) : 0;

                    // A non-zero total in Constants replaces the percentage just computed, with
                    // the same truncating integer division.
                    if(Constants.placementtotal_question_count!=0)
                    {
                        progressUpdateQuestions = Math.round( placement_Question_count * 100 / Constants.placementtotal_question_count);
                    }

                    JSONObject questionObj = queArray.getJSONObject(index);
                    String qType = questionObj.getString("q_type");

                    if(Engine.TrackRecordQuestion == null)
                    {
                        Engine.TrackRecordQuestion = new ArrayList<>();
                    }

                    // Numbers are one-based, so placement_Question_count 0 records "1".
                    Engine.TrackRecordQuestion.add(String.valueOf(placement_Question_count + 1));

                    // Concatenation appends the list's text form, so after two questions the tail
                    // reads "[1, 2]".
                    Engine.METADATA = Engine.TrackRecord + Engine.TrackRecordQuestion;

                    // Codes map as 1 to TestTypeOne, 2 to TestTypeThree, 3 to TestTypeFour, 4 to
                    // TestTypeTwo, 5 and 6 to TestTypeFive, 7 to TestTypeSeven and 8 to
                    // TestTypeEight; any other code leaves fragment null. The "Qtype" extra lets
                    // one fragment class tell 5 from 6.
                    if (qType.equals("1")) {
                        Log.e(">>>>", "questio 1");
                        fragment = new TestTypeOne();
                        bundle.putString("Qtype","1");
                        question_ID = questionObj.getString("q_id");
                        bundle.putString("data", questionObj.toString());
                        fragment.setArguments(bundle);
                    } else if (qType.equals("2")) {
                        Log.e(">>>>", "questio 2");
                        fragment = new TestTypeThree();
                        bundle.putString("Qtype","2");
                        question_ID = questionObj.getString("q_id");
                        bundle.putString("data", questionObj.toString());
                        fragment.setArguments(bundle);
                    } else if (qType.equals("3")) {
                        Log.e(">>>>", "questio 3");
                        fragment = new TestTypeFour();
                        bundle.putString("Qtype","3");
                        question_ID = questionObj.getString("q_id");
                        bundle.putString("data", questionObj.toString());
                        fragment.setArguments(bundle);
                    } else if (qType.equals("4")) {
                        Log.e(">>>>", "questio 4");
                        fragment = new TestTypeTwo();
                        bundle.putString("Qtype","4");
                        question_ID = questionObj.getString("q_id");
                        bundle.putString("data", questionObj.toString());
                        fragment.setArguments(bundle);
                    } else if (qType.equals("5")) {
                        Log.e(">>>>", "questio 5");
                        fragment = new TestTypeFive();
                        bundle.putString("Qtype","5");
                        question_ID = questionObj.getString("q_id");
                        bundle.putString("data", questionObj.toString());
                        fragment.setArguments(bundle);
                    } else if (qType.equals("6")) {
                        Log.e(">>>>", "questio 6");
                        fragment = new TestTypeFive();
                        bundle.putString("Qtype","6");
                        question_ID = questionObj.getString("q_id");
                        bundle.putString("data", questionObj.toString());
                        fragment.setArguments(bundle);
                    } else if (qType.equals("7")) {
                        Log.e(">>>>", "questio 7");
                        fragment = new TestTypeSeven();
                        bundle.putString("Qtype","7");
                        question_ID = questionObj.getString("q_id");
                        bundle.putString("data", questionObj.toString());
                        fragment.setArguments(bundle);
                    } else if (qType.equals("8")) {
                        Log.e(">>>>", "questio 8");
                        fragment = new TestTypeEight();
                        bundle.putString("Qtype","8");
                        question_ID = questionObj.getString("q_id");
                        bundle.putString("data", questionObj.toString());
                        fragment.setArguments(bundle);
                    }
                }

                if (fragment != null) {

                    // The id is recorded only when a fragment is actually shown, so quesIdList
                    // matches the questions displayed.
                    quesIdList.add(question_ID);

                    FragmentTransaction ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                    ft.replace(R.id.content_frame, fragment);
                    // Entries are named by fragment class, so several entries can share a name
                    // when the same type repeats.
                    ft.addToBackStack(fragment.getClass().getName());
                    ft.commit();
                }
            }
        }
    }

    /**
     * Pops until one back-stack entry would remain, counting locally because popBackStack is
     * asynchronous and the real count does not drop at once; with 4 entries it pops 3 times.
     */
    private static void clearBackStack(FragmentManager fm) {
        int fr_count = fm.getBackStackEntryCount();

        while (fr_count != 1) {
            fm.popBackStack();
            fr_count--;
        }
    }


}
