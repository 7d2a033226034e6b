/*
 * Fills a list with play-history rows and opens a quiz review when a row is tapped. getView binds
 * each PlayActivityBean and shows the header views only on the first row. It also redraws the
 * message as HTML, with the part between the bean's start and end indexes in a colour picked by
 * its icon code. A tap on a row whose is_clicked flag is set takes one of two paths: offline rows
 * rebuild review JSON from the local database through getPlayReviewData, and other rows fetch it
 * through QuizReviewAttemptQuesAsync. Both paths then replace content_frame with
 * PlayReviewQuizPagerView on the back stack, after writing to the play-section preference under
 * the empty key.
 */
package com.jalvivik.app.playsection.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.PlayActivityBean;
import com.app.modelclasses.PlayReviewQuizBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.playsection.PlayReviewQuizPagerView;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikPlaySection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewPlayActivityAdapter extends ArrayAdapter<PlayActivityBean> {

    Activity activity;
    /**
     * Same list object handed to the superclass, so getView and the click handler read the
     * adapter's own backing data by position.
     */
    ArrayList<PlayActivityBean> list;
    LayoutInflater inflater;
    AdaptiveDBHelper dbHelper;
    /**
     * Used by both review paths to replace content_frame, so the hosting activity's layout must
     * contain that container id.
     */
    FragmentManager fm;

    public NewPlayActivityAdapter(Activity activity, ArrayList<PlayActivityBean> array,
                                  FragmentManager fragmentManager) {
        super(activity, R.layout.play_history_adapter, array);

        this.activity = activity;
        list = array;
        inflater = activity.getLayoutInflater();
        // Singleton helper, read only on the offline review path.
        dbHelper = AdaptiveDBHelper.getInstance(activity);
        fm = fragmentManager;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // View-holder recycling: the child lookups run once per inflated row, and the holder rides
        // in the view tag for later binds.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.play_history_adapter, parent, false);

            holder.message = (TextView) convertView.findViewById(R.id.textView1);
            holder.duration = (TextView) convertView.findViewById(R.id.duration_txt);
            holder.icon = (ImageView) convertView.findViewById(R.id.indicater_img);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.top_lay);
            holder.divider = (ImageView) convertView.findViewById(R.id.border);
            holder.history_txt = (TextView) convertView.findViewById(R.id.history_txt);
            holder.txtLay = (LinearLayout) convertView.findViewById(R.id.txt_lay);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The else branch is required because a recycled row may have been position 0 and would
        // otherwise keep its header views visible.
        if (position == 0) {
            holder.history_txt.setVisibility(View.VISIBLE);
            holder.txtLay.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.history_txt.setVisibility(View.GONE);
            holder.txtLay.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        // Plain message set first, so the row still shows text if the HTML rebuild below throws.
        holder.message.setText(list.get(position).getMsg());
        holder.duration.setText(list.get(position).getDuration());
        String lostWin_color = "";
        // Icon code 1 picks the beat image, 2 the lost image, and any other value the challenge
        // icon; each choice also fixes the colour used for the highlighted span.
        if (list.get(position).getIcon() == 1) {
            holder.icon.setImageResource(R.drawable.beat_img);
            lostWin_color = "#00ac4c";

        } else if (list.get(position).getIcon() == 2) {
            holder.icon.setImageResource(R.drawable.lost_img);
            lostWin_color = "#cc0000";

        } else {
            holder.icon.setImageResource(R.drawable.jalvivik_challenge_icon);
            lostWin_color = "#44A1E2";

        }

        // Black leading text followed by the highlighted part in the result colour

        String histroyText = list.get(position).getMsg();
        try {
            // Example: msg "You won quiz", start_index 4 and end_index 7 give normal "You"
            // (indexes 0 to 2) and highlighted "won". The character at start_index - 1 is dropped
            // and a literal space put in its place, and text after end_index is not shown. A
            // start_index of 0, indexes past the message length or a null message throw, the empty
            // catch swallows it, and the plain text set above stays.
            String normalText = histroyText.substring(0, list.get(position).getStart_index() - 1);
            String highlightedText = histroyText.substring(list.get(position).getStart_index(), list.get(position).getEnd_index());
            String Topic_Title = "<font color=#000000>" + normalText + "</font>" + " "
                    + "<font color=" + lostWin_color + ">" + highlightedText + "</font>";
            holder.message.setText(Html.fromHtml(Topic_Title));
        } catch (Exception e) {
        }

        // A new listener is set on every bind and captures this call's position, so a recycled
        // view always acts for the row it currently shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rows without is_clicked ignore taps.
                if (list.get(position).isIs_clicked()) {

                    if (list.get(position).isFromOffline()) {
                        String jsonReviewData = getPlayReviewData(Integer.parseInt(list.get(position).getQuiz_id()));
                        // getPlayReviewData returns an empty string when building the JSON fails,
                        // and then no screen is opened.
                        if (jsonReviewData.length() > 0) {
                            SharedPrefrnceJalviVikPlaySection.setDataInSharedPrefrence(activity, "", jsonReviewData);
                            Fragment fragment = new PlayReviewQuizPagerView();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.content_frame, fragment, "insidecheck");
                            ft.addToBackStack(null);
                            // commitAllowingStateLoss does not throw if the activity state is
                            // already saved, but such a transaction can be lost when the activity
                            // is later restored.
                            ft.commitAllowingStateLoss();
                        }
                    } else {
                        // A new task is created per tap because an AsyncTask instance can execute
                        // only once.
                        QuizReviewAttemptQuesAsync async = new QuizReviewAttemptQuesAsync(list.get(position).getQuiz_id(), list.get(position).getUser_label());
                        async.execute();
                    }

                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        TextView message, history_txt, duration;
        RelativeLayout layout;
        ImageView icon, divider;
        LinearLayout txtLay;
    }

    /**
     * Builds {"data":[...],"error":""} from the stored answers of one quiz, with one object per
     * question. Each object has q_type fixed to "1", an empty suggestion, and the options in
     * stored order. The empty error field is what the online path checks for before saving a
     * server response. Any exception yields an empty string instead of partial JSON, and an empty
     * review list gives a data array with no items.
     */
    private String getPlayReviewData(int quiz_id) {

        ArrayList<PlayReviewQuizBean> reviewList = dbHelper.getPlayReviewData(quiz_id);
        Log.i("Check", "review dtabase list: " + reviewList.toString());
        JSONObject mainObj = new JSONObject();
        try {
            JSONArray Jarray = new JSONArray();

            for (int i = 0; i < reviewList.size(); i++) {
                JSONObject jobj = new JSONObject();
                PlayReviewQuizBean playReviewQuizBean = reviewList.get(i);
                jobj.put("q_type", "1");
                jobj.put("answer", playReviewQuizBean.getRignt_ans_index());
                jobj.put("choosed_option", playReviewQuizBean.getOption_selected());
                jobj.put("instruction", playReviewQuizBean.getInstruction());
                jobj.put("question", playReviewQuizBean.getQuestion_txt());
                jobj.put("q_id", playReviewQuizBean.getQuestion_id());
                jobj.put("suggestion", "");
                JSONArray jarr1 = new JSONArray();
                for (int j = 0; j < playReviewQuizBean.getOptions().size(); j++) {
                    jarr1.put(playReviewQuizBean.getOptions().get(j));
                }
                jobj.put("options", jarr1);
                Jarray.put(jobj);

            }

            mainObj.put("data", Jarray);
            mainObj.put("error", "");

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }


        return mainObj.toString();
    }

    /**
     * Fetches the quiz review from the server and opens the review screen.
     */
    public class QuizReviewAttemptQuesAsync extends AsyncTask<Void, String, String> {
        /**
         * Taken from the tapped row and sent as request parameters.
         */
        String quiz_id, player_label;

        public QuizReviewAttemptQuesAsync(String quizId, String player_label) {
            this.player_label = player_label;
            quiz_id = quizId;
        }

        /**
         * Built on the UI thread in onPreExecute and read afterwards in doInBackground, which
         * AsyncTask starts only after onPreExecute returns.
         */
        private Map<String, Object> attemptQuesParams;
        LoadingBar loadingBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar = new LoadingBar(activity);
            loadingBar.show("Getting Quizzes...", activity);
            // LinkedHashMap keeps the parameters in insertion order.
            attemptQuesParams = new LinkedHashMap<String, Object>();
            attemptQuesParams.put("quiz_id", quiz_id);
            // Falls back to "0" for the user id and "hi" for the language when the preferences
            // hold no value.
            attemptQuesParams.put("user_id",
                    PreferenceConnector.readString(activity, "userId", "0"));
            attemptQuesParams.put("language", PreferenceConnector.readString(activity, "Language_prefix", "hi"));
            attemptQuesParams.put("player_label", player_label);
            System.out.println("ReviewYourQuizzes request jaon"+attemptQuesParams);

        }

        @Override
        protected String doInBackground(Void... params) {

            WebServiceHandler jParser = new WebServiceHandler(activity);
            // Runs off the UI thread; a null response skips the parsing below and is passed on as
            // the result.
            String serviceResponse = jParser.makeServiceCall("https://learning-service.example/api_new/playnew/get_review_quiz_detail", 2, attemptQuesParams);
            if (serviceResponse != null) {
                System.out.println("ReviewYourQuizzes line no. 292 " + serviceResponse);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(serviceResponse);
                    String error = jsonObj.getString("error");
                    // Saves the raw response only when its error field is empty; otherwise, or
                    // when parsing throws, the preference keeps whatever it held before.
                    if (error != null && error.equals("")) {

                        SharedPrefrnceJalviVikPlaySection.setDataInSharedPrefrence(
                                activity, "", serviceResponse);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return serviceResponse;
        }

        /**
         * Dismisses the loading bar and opens the review screen whatever the response was; result
         * is not read here.
         */
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            loadingBar.dismiss();
            Fragment fragment = new PlayReviewQuizPagerView();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, fragment, "insidecheck");
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }
}
