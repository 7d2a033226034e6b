/*
 * Builds the rows of a list that shows pending challenges first, then a see-more row and a
 * "History" header, then history messages with one coloured highlighted part. Each row's layout is
 * chosen from its position compared with ChallengeLeangth; with no pending challenges, a "No New
 * Challenge" placeholder takes the first position. The Accept and Reject buttons start AcceptAsync
 * or RejectAsync, then remove the entry and lower ChallengeLeangth, so every later row shifts back
 * one position. AcceptAsync posts the accept request; for an online opponent it chains
 * GetQuestionsData, which opens SyncPlayWithUserFragment, and otherwise it opens
 * AsynOtherUserPlayScreen directly. These steps pass values to each other through
 * SharedPrefrnceJalviVik keys, so each task relies on the one before it having stored them.
 */
package com.jalvivik.app.playsection.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ActivitydataModelClass;
import com.jalvivik.app.playsection.AsynOtherUserPlayScreen;
import com.jalvivik.app.playsection.ChallengeFragmentComplete;
import com.jalvivik.app.playsection.SyncPlayWithUserFragment;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVikPlaySection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    ImageLoader imageLoader;
    private ArrayList<ActivitydataModelClass> activity_list;
    /**
     * Overwritten on every getView call, so it only ever refers to the row currently being built.
     */
    ViewHolder holder;
    /**
     * ChallengeLeangth is the number of pending-challenge entries at the start of activity_list;
     * all header positions are counted from it, and the click handlers lower it.
     */
    private int ChallengeLeangth, isMoreChallenge;
    /**
     * Scratch value for the HTML of the row being built; it is not read outside getView.
     */
    private String Topic_Title;
    /**
     * Shared by AcceptAsync and GetQuestionsData, which show and dismiss it in turn; RejectAsync
     * creates its own.
     */
    private LoadingBar loadingBar;
    private FragmentManager fm;
    ToastCustom toastCustom;

    /**
     * act_data holds one element per row, including elements at the header positions. len is the
     * number of challenges at its start, and isMoreChallenge equal to 1 shows the see-more link.
     * The context is cast to Activity, and on the accept paths to HomeScreen, so accepting works
     * only when it is a HomeScreen.
     */
    public ActivityListAdapter(Activity c, ArrayList<ActivitydataModelClass> act_data, int len, FragmentManager fm, int isMoreChallenge,int isMoreHistroy) {
        context = c;
        this.isMoreChallenge = isMoreChallenge;
        this.activity_list = act_data;
        this.ChallengeLeangth = len;
        loadingBar = new LoadingBar(context);
        this.fm = fm;
        toastCustom=new ToastCustom(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context);
    }

    /**
     * One row per element, so the list must also hold elements at the header and placeholder
     * positions, whose fields are not read there.
     */
    public int getCount() {
        return activity_list.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is never reused: each call inflates a new row, so nothing set on an earlier row
     * carries over. The holder stored as the view's tag is not read back in this method.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = null;
        getItemViewType(position);

        holder = new ViewHolder();
        View view = mInflater.inflate(R.layout.activity_custom_layout, null);
        holder.divider = view.findViewById(R.id.divider);
        holder.notificationText = (TextView) view.findViewById(R.id.notificationText);
        holder.seemore = (TextView) view.findViewById(R.id.seemore);
        holder.accept = (TextView) view.findViewById(R.id.accept);
        holder.timeTV = (TextView) view.findViewById(R.id.timeTV);
        holder.notificationImageView = (ImageView) view.findViewById(R.id.notificationImage);
        holder.reject = (TextView) view.findViewById(R.id.reject);

        holder.divider.setBackgroundResource(R.color.newlistdivider);
        try {
            // The icon is loaded with activity_notifiy_icon as the fallback image; any exception
            // is only printed, so the row is still returned.
            imageLoader.DisplayImage(activity_list.get(position).getIcon(), holder.notificationImageView, R.drawable.activity_notifiy_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.accept.setEnabled(true);
        holder.reject.setEnabled(true);
        // The tags record the position, but the listeners below use the captured final position
        // instead.
        holder.reject.setTag(position);
        holder.accept.setTag(position);

        view.setTag(holder);

        holder.accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // AsyncTask.execute runs onPreExecute on this thread before returning, so
                // AcceptAsync reads the quiz id of this entry before it is removed below.
                // Reversing these steps would send the id of the entry that moves into this
                // position.
                new AcceptAsync(context, position).execute();
                // Saved before removal because AcceptAsync later builds Engine.METADATA from the
                // topic_name key.
                SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "topic_name", activity_list.get(position).getQuiz_title());
                activity_list.remove(position);
                // Keeps the header positions, which are counted from ChallengeLeangth, aligned
                // with the shortened list, which is redrawn at once.
                ChallengeLeangth = ChallengeLeangth - 1;
                ActivityListAdapter.this.notifyDataSetChanged();
            }
        });
        holder.reject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As with Accept, the request parameters are read before the entry is removed, and
                // the count is lowered so the header rows move up one position.
                new RejectAsync(context, position).execute();
                activity_list.remove(position);
                ChallengeLeangth = ChallengeLeangth - 1;
                ActivityListAdapter.this.notifyDataSetChanged();
            }
        });
        // With no challenges, position 0 is the placeholder, 1 is the History header and 2 onward
        // are history. For example, accepting the only challenge when len is 1 removes position 0;
        // the former see-more slot becomes position 0 and is drawn as the placeholder.
        if (ChallengeLeangth == 0) {
            // The first font tag is empty, so only the grey text shows. The image and time are
            // made invisible rather than gone, so the row keeps its height.
            if (position == 0) {
                Topic_Title = "<font color=#000000></font> <font color=#d3d3d3>No New Challenge</font>";
                holder.accept.setVisibility(View.GONE);
                holder.reject.setVisibility(View.GONE);
                holder.notificationImageView.setVisibility(View.INVISIBLE);
                holder.timeTV.setVisibility(View.INVISIBLE);
                holder.notificationText.setGravity(Gravity.CENTER);
                holder.notificationText.setText(Html.fromHtml(Topic_Title));
            } else if (position == ChallengeLeangth + 1) {
                view = mInflater.inflate(R.layout.list_header, null);
                holder.notificationText = (TextView) view.findViewById(R.id.header_text);
                holder.notificationText.setText("  History");
                holder.notificationText.setGravity(Gravity.LEFT);
                holder.notificationText.setTextColor(Color.BLACK);
                LinearLayout.LayoutParams mParam= (LinearLayout.LayoutParams) holder.notificationText.getLayoutParams();
                mParam.setMargins(5,0,0,2);
                holder.notificationText.setLayoutParams(mParam);
                holder.seemore = (TextView) view.findViewById(R.id.seemore);
                holder.header_border = (ImageView) view.findViewById(R.id.border);
                holder.seemore.setVisibility(View.GONE);
                holder.header_border.setVisibility(View.VISIBLE);
            } else {
                String start_index = activity_list.get(position).getStart_indexHistroy();
                String end_index = activity_list.get(position).getEnd_indexHistroy();
                String ch_type = activity_list.get(position).getChallenge_typeHistroy();
                // Type "4" gives red, "5" gives blue, and any other value gives green.
                String colorHex = "";
                if (ch_type.equals("4")) {
                    colorHex = "#cc0000";
                } else if (ch_type.equals("5")) {
                    colorHex = "#44A1E2";
                } else {
                    colorHex = "#00ac4c";
                }
                String intMsg = activity_list.get(position).getMsgHistroy();
                // i1 is the text before index start_index-1 and i2 is the text from start_index up
                // to end_index. For example, start 5 and end 9 give characters 0–3 and 5–8;
                // character 4 is dropped, and the literal space between the font tags replaces it.
                // start_index must be at least 1 and end_index at most the message length, or
                // substring throws; nothing in this branch catches it.
                String i1 = intMsg.substring(0, Integer.parseInt(start_index) - 1);
                String i2 = intMsg.substring(Integer.parseInt(start_index), Integer.parseInt(end_index));
                Log.e("highlightedText", i2);
                holder.accept.setVisibility(View.GONE);
                holder.reject.setVisibility(View.GONE);
                holder.divider.setBackgroundResource(R.drawable.brdr_black_light);
                Topic_Title = "<font color=#000000>" + i1 + "</font>" + " " + "<font color=" + colorHex + ">" + i2 + "</font>";
                holder.notificationText.setText(Html.fromHtml(Topic_Title));
                holder.timeTV.setText(activity_list.get(position).getSent_onHistroy());
            }
        } else {
            // For example, with 3 challenges, position 3 is the see-more row, 4 is the History
            // header and 5 onward are history entries.
            if (position >= ChallengeLeangth) {
                if (position == ChallengeLeangth) {
                    view = mInflater.inflate(R.layout.list_header, null);
                    holder.notificationText = (TextView) view.findViewById(R.id.header_text);
                    holder.notificationText.setText("  History");
                    holder.notificationText.setGravity(Gravity.LEFT);
                    holder.notificationText.setTextColor(Color.BLACK);
                    // The header text is hidden but keeps its space, so this row serves only to
                    // hold the see-more link.
                    holder.notificationText.setVisibility(View.INVISIBLE);
                    holder.seemore = (TextView) view.findViewById(R.id.seemore);
                    holder.header_border = (ImageView) view.findViewById(R.id.border);
                    holder.header_border.setVisibility(View.GONE);
                    // When isMoreChallenge is not 1 the row still takes its place but stays empty.
                    if (isMoreChallenge == 1) {
                        holder.seemore.setVisibility(View.VISIBLE);
                        holder.seemore.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Fragment nextFragment = new ChallengeFragmentComplete();
                                Bundle bundle = new Bundle();
                                // Passes the count as it is at click time, which accepts and
                                // rejects may have lowered since the row was drawn.
                                bundle.putInt("ChallengeLeangth", ChallengeLeangth);
                                nextFragment.setArguments(bundle);
                                FragmentTransaction trans = fm.beginTransaction();
                                trans.replace(R.id.content_frame, nextFragment, "playActivity");
                                // The back-stack entry is named after the FragmentManager's class,
                                // so back returns to this list.
                                trans.addToBackStack(fm.getClass().getName());
                                trans.commit();

                            }
                        });
                    } else {
                        holder.seemore = (TextView) view.findViewById(R.id.seemore);
                        holder.seemore.setVisibility(View.GONE);
                    }
                } else if (position == ChallengeLeangth + 1) {
                    view = mInflater.inflate(R.layout.list_header, null);
                    holder.notificationText = (TextView) view.findViewById(R.id.header_text);
                    holder.notificationText.setText("  History");
                    holder.notificationText.setGravity(Gravity.LEFT);
                    holder.notificationText.setTextColor(Color.BLACK);
                    holder.seemore = (TextView) view.findViewById(R.id.seemore);
                    holder.header_border = (ImageView) view.findViewById(R.id.border);
                    holder.header_border.setVisibility(View.GONE);
                } else {
                    // Same colour choice and highlighting as the zero-challenge branch, but here
                    // the substrings run inside a try.
                    String start_index = activity_list.get(position).getStart_indexHistroy();
                    String end_index = activity_list.get(position).getEnd_indexHistroy();
                    String ch_type = activity_list.get(position).getChallenge_typeHistroy();
                    String colorHex = "";
                    if (ch_type.equals("4")) {
                        colorHex = "#cc0000";
                    } else if (ch_type.equals("5")) {
                        colorHex = "#44A1E2";
                    } else {
                        colorHex = "#00ac4c";
                    }

                    // Bad indices or a null message are caught and printed. The buttons are only
                    // hidden after the substrings succeed, so such a row keeps its Accept and
                    // Reject buttons and its empty text.
                    try {
                        String intMsg = activity_list.get(position).getMsgHistroy();
                        String i1 = intMsg.substring(0, Integer.parseInt(start_index) - 1);
                        String i2 = intMsg.substring(Integer.parseInt(start_index), Integer.parseInt(end_index));
                        holder.accept.setVisibility(View.GONE);
                        holder.reject.setVisibility(View.GONE);
                        holder.divider.setBackgroundResource(R.drawable.brdr_black_light);
                        Topic_Title = "<font color=#000000>" + i1 + "</font>" + " " + "<font color=" + colorHex + ">" + i2 + "</font>";
                        holder.notificationText.setText(Html.fromHtml(Topic_Title));
                        holder.timeTV.setText(activity_list.get(position).getSent_onHistroy());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A pending challenge row: opponent name in black, topic in green, and the time it
                // was sent. Accept and Reject stay visible.
                String Opponent_name = activity_list.get(position).getName();
                String TopicName = activity_list.get(position).getQuiz_title();
                Topic_Title = "<font color=#000000>" + Opponent_name + " challenged you in</font> <font color=#00ac4c>" + TopicName + "</font>";
                holder.notificationText.setText(Html.fromHtml(Topic_Title));
                holder.timeTV.setText(activity_list.get(position).getSent_on());
            }
        }
        return view;
    }

    /**
     * Holds the row's widgets. For header rows getView points notificationText and seemore at the
     * header layout's views instead.
     */
    public static class ViewHolder {
        public ImageView notificationImageView, header_border;
        public TextView notificationText, timeTV, reject;
        public TextView accept, seemore;
        public View divider;
        public LinearLayout mainLayout;

    }

    /**
     * Posts the user id and quiz id to the reject endpoint. The response is not inspected;
     * failures show no message.
     */
    public class RejectAsync extends AsyncTask<Void, String, String> {
        private Context context;
        private int position;
        private Map<String, Object> params;
        private LoadingBar loadingBar;

        public RejectAsync(Context context, int position) {
            this.context = context;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Its own LoadingBar, separate from the adapter's shared one.
            loadingBar = new LoadingBar(context);
            loadingBar.show("Please Wait...", context);
            params = new LinkedHashMap<>();
            // Read in onPreExecute, which execute runs before the click handler removes the entry
            // at position.
            params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "userId"));
            params.put("quiz_id", activity_list.get(position).getQuizID());
        }

        @Override
        protected String doInBackground(Void... arg0) {
            WebServiceHandler jsonParser = new WebServiceHandler(context);
            String json = jsonParser.makeServiceCall("https://quizserver.example/api_new/playnew/asynch_quiz_reject_challenge_request", 2, params);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();
            // Redraws the list, which the click handler has already shortened.
            ActivityListAdapter.this.notifyDataSetChanged();

        }
    }

    /**
     * Posts the acceptance, then reads the response to choose between a live game and an
     * asynchronous one, storing the values the next screen needs.
     */
    public class AcceptAsync extends AsyncTask<Void, String, String> {
        private Context context;
        private int position;
        private Map<String, Object> params;

        public AcceptAsync(Context context, int position) {
            this.context = context;
            this.position = position;
            // Shows the adapter's shared loadingBar when the task is created; onPostExecute
            // dismisses it before any further request.
            loadingBar.show("Please Wait...", context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            params = new LinkedHashMap<>();
            params.put("user_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "userId"));
            params.put("quiz_id", activity_list.get(position).getQuizID());
            // Falls back to "hi" when no language prefix is stored.
            params.put("user_language", PreferenceConnector.readString((Activity) context, "Language_prefix", "hi"));

            System.out.println("accept challenge json request--  " + params);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            WebServiceHandler jsonParser = new WebServiceHandler(context);
            String json = jsonParser.makeServiceCall("https://quizserver.example/api_new/playnew/asynch_quiz_accept_challenge_request", 2, params);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loadingBar.dismiss();
            System.out.println("accept challenge json response--  " + result);
            ActivityListAdapter.this.notifyDataSetChanged();
            // A null or empty result shows the failure toast.
            if (result != null && result.length() != 0) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    // optString returns an empty string when "error" is missing, so a response
                    // without it counts as success. A non-empty error ends here with no message.
                    String error = jObject.optString("error");
                    if (error.equals("")) {
                        // optJSONObject returns null when "data" is missing. The
                        // NullPointerException on the next line is then caught below and shows the
                        // failure toast.
                        JSONObject dataJobject = jObject.optJSONObject("data");
                        String quizID = dataJobject.optString("quiz_id");
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "quizId", quizID);
                        SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "player_label", dataJobject.optString("player_label"));
                        String is_oppo_online = dataJobject.optString("is_oppo_online");
                        // An online opponent plays live; otherwise the challenge is played asynchronously
                        if (is_oppo_online.equals("1")) {
                            // These opponent details are stored before GetQuestionsData starts. It
                            // relies on the quizId and player_label values stored just above.
                            String oppId = dataJobject.optJSONObject("opponent_detail").optString("opp_id");
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "oppId", oppId);
                            String oppImage = dataJobject.optJSONObject("opponent_detail").optString("profile_img");
                            String oppCity = dataJobject.optJSONObject("opponent_detail").optString("city");
                            String oppName = dataJobject.optJSONObject("opponent_detail").optString("name");
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "oppImage", oppImage);
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "oppName", oppName);
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "oppCity", oppCity);
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "is_opponent_online", "1");
                            new GetQuestionsData().execute();
                        } else {
                            // "2" marks an offline opponent, and the whole response is kept under
                            // accept_challenge_data for the asynchronous play screen.
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "is_opponent_online", "2");
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "challenge_accepted", "true");
                            SharedPrefrnceJalviVik.setDataInSharedPrefrence((Activity) context, "accept_challenge_data", result);
                            FragmentManager fmm = ((HomeScreen) context).getSupportFragmentManager();
                            // Records the start time and a metadata line built from the topic_name
                            // that the Accept click stored.
                            Engine.TrackStartTime = Engine.getCurrentTime();
                            Engine.TrackPlayData = "Type:Async Play challenge";
                            Engine.METADATA = "Type:Async Play challenge,Topic Name: " + SharedPrefrnceJalviVik.getSharedPrefData(context, "topic_name") + ",Ques Count: " + Engine.TrackPlayquesData;

                            // from_challenge tells the asynchronous play screen it was opened by
                            // accepting a challenge.
                            Fragment fragment1 = new AsynOtherUserPlayScreen();
                            Bundle args1 = new Bundle();
                            args1.putBoolean("from_challenge", true);
                            fragment1.setArguments(args1);
                            FragmentTransaction ft = fmm.beginTransaction();
                            ft.replace(R.id.content_frame, fragment1, "async");
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            } else {
                toastCustom.show("Server communication failed.");
            }
        }
    }

    /**
     * Fetches the questions for a live game with an online opponent, then opens
     * SyncPlayWithUserFragment. Only AcceptAsync starts it.
     */
    class GetQuestionsData extends AsyncTask<String, String, String> {
        private Map<String, Object> params;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Please wait...", context);
            params = new LinkedHashMap<String, Object>();
            // Both values come from keys written by AcceptAsync's onPostExecute just before this
            // task is started.
            params.put("quiz_id", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "quizId"));
            params.put("player_label", SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "player_label"));

        }

        @Override
        protected String doInBackground(String... arg0) {
            WebServiceHandler jsonParser = new WebServiceHandler(context);
            String json = jsonParser.makeServiceCall("https://quizserver.example/api_new/playnew/start_sync_quiz", 2, params);
            return json;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            loadingBar.dismiss();
            // An empty string fails to parse as JSON, so it also ends in the failure toast through
            // the catch.
            if (data != null) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String error_message = jsonObject.optString("error");
                    // A non-empty error only dismisses the loading bar; no message or screen
                    // change follows.
                    if (error_message.equals("")) {
                        // The raw response is stored under play_section_questions for the play
                        // screen to read.
                        SharedPrefrnceJalviVikPlaySection.setDataInSharedPrefrence((Activity) context, "play_section_questions", data);
                        FragmentManager fm = ((HomeScreen) context).getSupportFragmentManager();

                        Fragment fragment1 = new SyncPlayWithUserFragment();
                        Bundle args1 = new Bundle();
                        // opponent_online marks the game as live with an online opponent.
                        args1.putBoolean("opponent_online", true);
                        fragment1.setArguments(args1);
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.content_frame, fragment1, "sync");
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Server communication failed.");
                }
            } else {
                toastCustom.show("Server communication failed.");
            }
        }
    }
}
