/*
 * Lists report-card topics with the user's, friends' and all users' scores as percentages, and
 * highlights the topic whose name matches tag_text. When the network is up, tapping a row's play
 * button records the topic in Engine.TrackIntelData and starts GetReportData. That task posts the
 * language and an assessment id to the practice-quiz service. If the response's "error" field is
 * empty, it opens the question screen through the given fragment, so the fragment, not the
 * activity, gets the result under REPORT_REQUEST_CODE.
 */
package com.jalvivik.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.LoadingBar;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.intellegentlearning.PracticeQuestionActivity;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.ReportCardModelClass;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.servercommunication.WebServiceHandler;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportCardAdapter extends ArrayAdapter<ReportCardModelClass> {

	Fragment fragment;
	Activity activity;
	ArrayList<ReportCardModelClass> list;
	String tag_text;
	LayoutInflater inflater;
	ToastCustom toastCustom;
	LoadingBar loadingBar;
	/**
	 * The code GetReportData passes to fragment.startActivityForResult, which the fragment's
	 * onActivityResult receives back.
	 */
	public static final int REPORT_REQUEST_CODE = 1232;

	public ReportCardAdapter(Activity activity, Fragment fragment, ArrayList<ReportCardModelClass> list, String tag_text){
		super(activity, R.layout.adapter_report_card, list);
		this.activity = activity;
		this.list = list;
		inflater = activity.getLayoutInflater();
		toastCustom = new ToastCustom(activity);
		this.tag_text = tag_text;
		this.fragment = fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		loadingBar = new LoadingBar(getContext());
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();			
			convertView= inflater.inflate(R.layout.adapter_report_card, parent,false);
			holder.title = (TextView) convertView.findViewById(android.support.design.R.id.title);
			holder.your_score = (TextView) convertView.findViewById(R.id.your_score);
			holder.frinds_score = (TextView) convertView.findViewById(R.id.frinds_score);
			holder.alluser_score = (TextView) convertView.findViewById(R.id.alluser_score);
			holder.startBtn = (ImageView) convertView.findViewById(R.id.play_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).tag);
		// Scores are shown as stored with a percent sign added, so a your_score of 75 reads "75%".
		holder.your_score.setText(list.get(position).your_score+"%");
		holder.frinds_score.setText(list.get(position).friends_score+"%");
		holder.alluser_score.setText(list.get(position).allUser_score+"%");
		// A friends_score of -1 hides that value, and INVISIBLE keeps its space in the layout. The
		// else branch is needed because a recycled row may still be hidden from an earlier
		// position.
		if(list.get(position).friends_score == -1)
			holder.frinds_score.setVisibility(View.INVISIBLE);
		else
			holder.frinds_score.setVisibility(View.VISIBLE);

		// The title colour is reset in both directions for the same recycling reason. The match
		// ignores case, so a tag "Grammar" is highlighted when tag_text is "grammar".
		if(list.get(position).tag.equalsIgnoreCase(tag_text))
			holder.title.setTextColor(activity.getResources().getColor(R.color.leapColor));
		else
			holder.title.setTextColor(activity.getResources().getColor(R.color.Black));
		holder.startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetworkAvailablity.chkStatus(activity)) {
					Engine.TrackIntelData = list.get(position).tag;
					int tag_id = list.get(position).tag_id;
					// The first row is always requested with assessment id -1 instead of its own
					// tag_id, so position 0 sends "-1" while every other row sends its tag_id as
					// text.
					if(position==0) tag_id = -1;

					new GetReportData(""+tag_id, list.get(position).tag).execute();

				} else
					new NoConnectionDialog(activity).show();

			}
		});


		return convertView;
	}




	static class ViewHolder{
		TextView title, your_score, frinds_score, alluser_score;
		ImageView startBtn;
	}

	class GetReportData extends AsyncTask<String, String, String> {

		private Map<String, Object> params;
		String assessment_header_id, topicName;
		/**
		 * Each task builds its own loading bar, so the bar it shows in onPreExecute is the one it
		 * dismisses in onPostExecute.
		 */
		private final LoadingBar loadingBar = new LoadingBar(getContext());

		public GetReportData(String assessment_header_id, String topicName) {
			this.assessment_header_id = assessment_header_id;
			this.topicName = topicName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingBar.show("Please wait...", getContext());
			params = new LinkedHashMap<>();
			params.put("language", PreferenceConnector.readString(activity, "Language_prefix", "hi"));
			params.put("assessment_header_id", assessment_header_id);
			Log.i("Check", "assement params"+assessment_header_id);
		}

		@Override
		protected String doInBackground(String... arg0) {
			WebServiceHandler jsonParser = new WebServiceHandler(activity);
			String json = jsonParser.makeServiceCall("https://quiz-backend.example/api_new/reportcardnew/get_practice_quiz", 2, params);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadingBar.dismiss();
			if (result != null) {
				try {
					// Only an "error" field that is present and empty counts as success. A missing
					// field or a body that is not JSON throws, is printed and shows an error message.
					if (new JSONObject(result).getString("error").length() == 0) {
						Bundle bundle = new Bundle();
						Engine.APP_SECTION = "Practice Session";
						bundle.putString("assessment_header_id", ""+assessment_header_id);
						bundle.putString("response", result);
						bundle.putString("topicName",topicName);
						// The colour resource becomes a "#RRGGBB" string by masking off the alpha
						// byte: 0xFF3366CC & 0xFFFFFF gives 0x3366CC, formatted as "#3366CC".
						bundle.putString("topicColor", String.format("#%06X", 0xFFFFFF & activity.getResources().getColor(R.color.questionpractise_header_color)));
						Intent intent = new Intent(activity, PracticeQuestionActivity.class);
						intent.putExtras(bundle);
						fragment.startActivityForResult(intent, REPORT_REQUEST_CODE);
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
