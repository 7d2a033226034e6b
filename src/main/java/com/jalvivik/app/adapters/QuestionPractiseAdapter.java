/*
 * Shows one row per practice topic from the given list, each tinted with the topic's own
 * background colour and offering two actions. The progress action opens the graph screen for that
 * topic, passing its id, name and colour in a Bundle. The practise action goes through
 * clickPractiseBtn, which starts a GetReportData task that posts the language and topic id to the
 * practice-quiz service. When the response's "error" field is empty, it opens the question screen
 * with the raw response. Both actions check the network first and show a no-connection dialog
 * instead when it is down.
 */
package com.jalvivik.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.intellegentlearning.PracticeQuestionActivity;
import com.jalvivik.app.intellegentlearning.PractiseGraphActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.QuestionPractiseBean;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;
import com.jalvivik.app.utils.Logs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuestionPractiseAdapter extends ArrayAdapter<QuestionPractiseBean> {

    private Activity activity;
    private ArrayList<QuestionPractiseBean> list;
    private LayoutInflater inflater;
    private ToastCustom toastCustom;
    /**
     * One loading bar is built per adapter and shared by every GetReportData task it starts, so
     * each task shows and dismisses this same instance.
     */
    private LoadingBar loadingBar;

    public QuestionPractiseAdapter(Activity activity, ArrayList<QuestionPractiseBean> list) {
        super(activity, R.layout.question_practise_adapter, list);
        this.activity = activity;
        this.list = list;
        inflater = activity.getLayoutInflater();
        toastCustom = new ToastCustom(activity);
        loadingBar = new LoadingBar(getContext());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a fresh row inflates the layout and caches its child views in a
        // ViewHolder stored as the view's tag, while a recycled row reads the holder back and
        // skips the findViewById calls.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.question_practise_adapter, parent, false);
            holder.title = (TextView) convertView.findViewById(android.support.design.R.id.title);
            holder.practise = (LinearLayout) convertView.findViewById(R.id.practise_lay);
            holder.progress = (LinearLayout) convertView.findViewById(R.id.progress_lay);
            holder.mainParent = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final QuestionPractiseBean bean = list.get(position);
        holder.title.setText(bean.getTagName());
        // getBackColors must hold a colour string that Color.parseColor accepts, such as
        // "#RRGGBB"; any other value throws here while the row is drawn.
        holder.mainParent.setBackgroundColor(Color.parseColor(bean.getBackColors()));

        // Both listeners are set on every call, not only when inflating, because a recycled row
        // must act on the bean at its new position rather than the one it was first drawn for.
        holder.progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkAvailablity.chkStatus(activity)) {
                    int tag_id = bean.getTag_id();
                    Bundle bundle = new Bundle();
                    // The int id travels as a string extra, so tag id 7 is sent as "7" under
                    // "tagname_id".
                    bundle.putString("tagname_id", "" + tag_id);
                    bundle.putString("tagName", bean.getTagName());
                    bundle.putString("tagBackColor", bean.getBackColors());
                    Intent intent = new Intent(activity, PractiseGraphActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else
                    new NoConnectionDialog(activity).show();
            }
        });

        holder.practise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPractiseBtn(bean);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView title;
        LinearLayout practise, progress;
        RelativeLayout mainParent;
    }

    /**
     * Records the topic name in the shared Engine.TrackIntelData before the request starts, then
     * runs GetReportData with the tag id as text and the name and colour for the next screen;
     * offline it only shows the dialog.
     */
    public void clickPractiseBtn(QuestionPractiseBean bean) {
        if (NetworkAvailablity.chkStatus(activity)) {
            Engine.TrackIntelData = bean.getTagName();
            int tag_id = bean.getTag_id();
            new GetReportData("" + tag_id, bean.getTagName(), bean.getBackColors()).execute();
        } else
            new NoConnectionDialog(activity).show();
    }

    /**
     * Carries one practice-quiz request: its three values come in through the constructor, the
     * execute arguments are not read, and the response string returns to the main thread in
     * onPostExecute.
     */
    private class GetReportData extends AsyncTask<String, String, String> {

        private Map<String, Object> params;
        String assessment_header_id, topicName, topicolor;

        GetReportData(String assessment_header_id, String topicName, String tagColor) {
            this.assessment_header_id = assessment_header_id;
            this.topicName = topicName;
            this.topicolor = tagColor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingBar.show("Please wait...", getContext());
            // The params map is built on the main thread before doInBackground reads it, and
            // LinkedHashMap keeps "language" ahead of "assessment_header_id". The language falls
            // back to "hi" when no "Language_prefix" preference is stored.
            params = new LinkedHashMap<>();
            params.put("language", PreferenceConnector.readString(activity, "Language_prefix", "hi"));
            params.put("assessment_header_id", assessment_header_id);
        }

        @Override
        protected String doInBackground(String... arg0) {
            WebServiceHandler jsonParser = new WebServiceHandler(activity);
            String json = jsonParser.makeServiceCall("https://quiz-backend.example/api_new/reportcardnew/get_practice_quiz", 2, params);
            // A null json reaches onPostExecute, which reports it as a communication failure.
            Logs.print(json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The bar is dismissed before any branch runs, so it closes on success, error and
            // failure alike.
            loadingBar.dismiss();
            if (result != null) {
                try {
                    // Only an "error" field that is present and empty counts as success. A missing
                    // field or a body that is not JSON throws and shows the error message.
                    if (new JSONObject(result).getString("error").length() == 0) {
                        Bundle bundle = new Bundle();
                        // Engine.APP_SECTION is set only on success, and the full response string
                        // goes along as the "response" extra for the question screen to read.
                        Engine.APP_SECTION = "Practice Session";
                        bundle.putString("assessment_header_id", "" + assessment_header_id);
                        bundle.putString("response", result);
                        bundle.putString("topicName", topicName);
                        bundle.putString("topicColor", topicolor);
                        Intent intent = new Intent(activity, PracticeQuestionActivity.class);
                        intent.putExtras(bundle);
                        // Started for result with request code 12372, so this activity's own
                        // onActivityResult receives the outcome.
                        activity.startActivityForResult(intent, 12372);
                    } else
                        toastCustom.show("Something went wrong. Please try again later.");
                } catch (Exception e) {
                    e.printStackTrace();
                    toastCustom.show("Something went wrong. Please try again later.");
                }
            } else
                toastCustom.show("Server communication failed.");
        }
    }
}
