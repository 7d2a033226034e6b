/*
 * Shows past play activity rows with an outcome icon and a message whose topic part is
 * highlighted. Tapping a row flagged as clickable opens PlayReviewActivity with review JSON under
 * the data extra. For rows from offline play, getPlayReviewData rebuilds that JSON from the local
 * database. Otherwise a request is posted through the shared Volley service, and
 * onResponseReceived forwards the raw reply, so both paths hand the review screen the same key.
 */
package com.jalvivik.app.newplaysection.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.PlayActivityBean;
import com.app.modelclasses.PlayReviewQuizBean;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.enumsAndbean.ServerRequestType;
import com.jalvivik.app.modelclasses.TopicListModelClass;
import com.jalvivik.app.newplaysection.PlayReviewActivity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyVolleyRequestServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> implements MyVolleyRequestServices.ResponseDataListener {
    private ArrayList<TopicListModelClass> data = new ArrayList<TopicListModelClass>();
    ArrayList<PlayActivityBean> list;
    private Context context;
    private ImageLoader imageLoader;
    private AdaptiveDBHelper dbHelper;
    LoadingBar loadingBar;
    Dialog dialog;


    /**
     * Handles only the review request posted on a row tap; the tag isn't checked and the raw
     * result, even null, is forwarded after the loading bar is dismissed.
     */
    @Override
    public void onResponseReceived(String result,ServerRequestType TAG) {
        Logs.print("review json "+result);
        loadingBar.dismiss();
        Intent intent=new Intent(context,PlayReviewActivity.class);
        intent.putExtra("data",result);
        context.startActivity(intent);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView message,duration;
        ImageView icon;
        RelativeLayout layout;

        public MyViewHolder(View view) {
            super(view);

            message = (TextView) view.findViewById(R.id.textView1);
            duration = (TextView) view.findViewById(R.id.duration_txt);

            icon = (ImageView) view.findViewById(R.id.indicater_img);

            layout = (RelativeLayout) view.findViewById(R.id.top_lay);

        }

    }


    /**
     * A loading bar is created here as well as on each tap, so the field is never null when a
     * reply arrives.
     */
    public HistoryAdapter(Context context, ArrayList<PlayActivityBean> list) {
        this.list = list;
        this.context = context;
        imageLoader = new ImageLoader(context);

        dbHelper=AdaptiveDBHelper.getInstance(context);
        loadingBar=new LoadingBar(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.play_history_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        PlayActivityBean bean = list.get(position);

        holder.message.setText(list.get(position).getMsg());

        holder.duration.setText(list.get(position).getDuration());

        // Icon code 1 shows beat_img, 2 shows lost_img, and any other value the challenge icon.
        if (list.get(position).getIcon() == 1) {
            holder.icon.setImageResource(R.drawable.beat_img);
        } else if (list.get(position).getIcon() == 2) {
            holder.icon.setImageResource(R.drawable.lost_img);
        } else {
            holder.icon.setImageResource(R.drawable.jalvivik_challenge_icon);
        }


        String histroyText = list.get(position).getMsg();

        // The plain message set above stays if this throws, for example on a null message or
        // indices out of range; a start_index of 0 makes the end index -1 and always throws.
        try {

            // the part between start and end index is shown as the highlighted topic
            String normalText = histroyText.substring(0, list.get(position).getStart_index() - 1);
            // Example: for "Challenge on Verbs" with start 13 and end 18, normalText is "Challenge
            // on", the space at index 12 is skipped, and highlightedText is "Verbs", shown as
            // Challenge on 'Verbs' with the space put back.
            String highlightedText = histroyText.substring(list.get(position).getStart_index(), list.get(position).getEnd_index());

            String Topic_Title = "<font color=#636f6f>" + normalText + "</font>" + " " + "<font color=#000000>'" + highlightedText + "'</font>";
            holder.message.setText(Html.fromHtml(Topic_Title));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // position is the one from bind time and is read again from the list on each tap.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose clicked flag is false ignore taps.
                if (list.get(position).isIs_clicked()) {

                    if (list.get(position).isFromOffline()){
                        // The quiz id must parse as an int for the local lookup; an empty string
                        // back means the JSON couldn't be built, and the tap then does nothing.
                        String json=getPlayReviewData(Integer.parseInt(list.get(position).getQuiz_id()));

                        if (json.length()>0) {
                            Intent intent = new Intent(context, PlayReviewActivity.class);
                            intent.putExtra("data", json);
                            context.startActivity(intent);
                        }
                    }
                    else {
                        Map<String, String> params = new HashMap<>();

                        // The LinkedHashMap replaces the HashMap above and keeps the four
                        // parameters in insertion order.
                        params = new LinkedHashMap<>();
                        params.put("quiz_id", list.get(position).getQuiz_id());
                        params.put("user_id", PreferenceConnector.readString(context, "userId", "0"));
                        params.put("language", PreferenceConnector.readString(context, "Language_prefix", "hi"));
                        params.put("player_label", list.get(position).getUser_label());

                        // Each tap replaces the loading bar, and onResponseReceived dismisses the
                        // one shown last.
                        loadingBar = new LoadingBar(context);
                        loadingBar.show("Please wait..", context);

                        MyVolleyRequestServices.getInstance().getResponseFromServer("https://quizserver.example/api_new/playnew/get_review_quiz_detail", ServerRequestType.HISTORY, params, HistoryAdapter.this);
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    // builds the same JSON shape the server returns for a review, from the local database
    private String getPlayReviewData(int quiz_id){
        ArrayList<PlayReviewQuizBean> playReviewQuizBeans=dbHelper.getPlayReviewData(quiz_id);
        Log.i("Check","review dtabase list: "+playReviewQuizBeans.toString());


        // Any exception while building returns an empty string; an empty database list still
        // yields a non-empty {"data":[],"error":""}, so the review screen opens with no questions.
        JSONObject jsonObject=new JSONObject();
        try {
            JSONArray jsonArray=new JSONArray();

            for (int i=0;i<playReviewQuizBeans.size();i++){
                JSONObject object=new JSONObject();

                PlayReviewQuizBean bean=playReviewQuizBeans.get(i);

                // For locally built reviews q_type is always "1" and suggestion always empty.
                object.put("q_type","1");
                object.put("answer",bean.getRignt_ans_index());
                object.put("choosed_option",bean.getOption_selected());
                object.put("instruction",bean.getInstruction());
                object.put("question",bean.getQuestion_txt());
                object.put("q_id",bean.getQuestion_id());
                object.put("suggestion","");


                // Options are copied in their list order.
                JSONArray optionArray=new JSONArray();
                for (int j=0;j<bean.getOptions().size();j++){
                    optionArray.put(bean.getOptions().get(j));
                }

                object.put("options",optionArray);

                jsonArray.put(object);
            }

            jsonObject.put("data",jsonArray);
            // The empty error matches what the challenge replies in ChallengeRequestAdapter use to
            // mark success.
            jsonObject.put("error","");
        }
        catch (Exception e){
            e.printStackTrace();
            return "";
        }


        return jsonObject.toString();
    }


}
