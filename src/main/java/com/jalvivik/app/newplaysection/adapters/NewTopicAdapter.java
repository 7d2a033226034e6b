/*
 * Shows quiz topics as rows with a title, an image fetched from the topic image URL and a
 * favourite heart, and works directly on the list the caller passed in. Tapping the heart flips
 * the topic's "1"/"0" favourite flag, saves it through the database helper and reorders the list
 * before redrawing every row. Tapping a row stores the topic's title and id in static fields and
 * opens one of two activities, chosen by whether PlaySectionHome.fndBeans is null.
 */
package com.jalvivik.app.newplaysection.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.app.constants.Constants;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.modelclasses.TopicListModelClass;
import com.jalvivik.app.newplaysection.ChooseOpponentActivity;
import com.jalvivik.app.newplaysection.ConnectingActivity;
import com.jalvivik.app.newplaysection.PlaySectionHome;
import com.jalvivik.app.servercommunication.WebServiceDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewTopicAdapter extends RecyclerView.Adapter<NewTopicAdapter.MyViewHolder> {
    private Context context;
    private List<TopicListModelClass> topicList;
    private ImageLoader imageLoader;
    private AdaptiveDBHelper dbHelper;
    /**
     * Scratch list that shortList reuses to hold the favourites while the rest are sorted; it is
     * cleared at the start of each call.
     */
    private ArrayList<TopicListModelClass> data = new ArrayList<>();
    Dialog dialog;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public ImageView favImg;
        public RelativeLayout topLay;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            icon = (ImageView) view.findViewById(R.id.logo);
            favImg = (ImageView) view.findViewById(R.id.fav);
            topLay = (RelativeLayout) view.findViewById(R.id.top_lay);
        }
    }


    public NewTopicAdapter(Context context, List<TopicListModelClass> topicList) {
        this.topicList = topicList;
        this.context = context;
        imageLoader = new ImageLoader(context);
        dbHelper = AdaptiveDBHelper.getInstance(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_topic_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final TopicListModelClass topic = topicList.get(position);
        holder.title.setText(topic.getTopic_title());

        // loading topic image
        imageLoader.DisplayImage(WebServiceDetails.Strager_Topic_Image_URL + topic.getTopic_img(), holder.icon, R.drawable.logo_header);

        // Only the exact string "1" shows the coloured heart; any other value shows the gray one.
        if (topic.getIs_favorite().equals("1"))
            holder.favImg.setBackgroundResource(R.drawable.new_icons_favorite_color_icon);
        else {
            holder.favImg.setBackgroundResource(R.drawable.new_gray_heart_icon);
        }

        // on favorite click
        holder.favImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here stays current, because favrateClick calls
                // notifyDataSetChanged, which rebinds every row and installs fresh listeners.
                favrateClick(topic, position);
            }
        });

        holder.topLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches put the same three extras and set the same static fields; only the
                // target activity differs, ChooseOpponentActivity when fndBeans is null and
                // ConnectingActivity otherwise.
                if(PlaySectionHome.fndBeans == null) {
                    Intent intent = new Intent(context, ChooseOpponentActivity.class);
                    intent.putExtra("topic_id", topic.getTopic_id());
                    intent.putExtra("topic_name", topic.getTopic_title());
                    intent.putExtra("topic_img", topic.getTopic_img());

                    // These statics are written before startActivity so they already hold the
                    // chosen topic when the next screen starts.
                    Constants.SELECTEDTOPICNAME = topic.getTopic_title();
                    PlaySectionHome.TOPIC_NAME = topic.getTopic_title();
                    PlaySectionHome.TOPIC_ID = topic.getTopic_id();
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ConnectingActivity.class);
                    intent.putExtra("topic_id", topic.getTopic_id());
                    intent.putExtra("topic_name", topic.getTopic_title());
                    intent.putExtra("topic_img", topic.getTopic_img());

                    Constants.SELECTEDTOPICNAME = topic.getTopic_title();
                    PlaySectionHome.TOPIC_NAME = topic.getTopic_title();
                    PlaySectionHome.TOPIC_ID = topic.getTopic_id();
                    context.startActivity(intent);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return topicList.size();
    }

    /**
     * Favouriting moves the topic to the top, and unfavouriting re-sorts the list. Example: with
     * [A(fav), C, B], tapping B gives [B, A, C]; then unfavouriting A keeps [B] first and sorts
     * [A, C] after it, giving [B, A, C].
     */
    private void favrateClick(TopicListModelClass topic, int pos) {
        if (topic.getIs_favorite().equalsIgnoreCase("1")) {
            topic.setIs_favorite("0");
            dbHelper.insertFavrite(topic.getTopic_id(), "0");
            shortList();
        } else {
            topic.setIs_favorite("1");
            dbHelper.insertFavrite(topic.getTopic_id(), "1");
            // Removing by index before inserting at 0 keeps the list the same size, with no
            // duplicate of the topic.
            topicList.remove(pos);
            topicList.add(0, topic);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts favourites first, in their current order, followed by all non-favourites sorted by
     * title.
     */
    private void shortList() {
        data.clear();
        for (int i = 0; i < topicList.size(); i++) {
            TopicListModelClass topicBean = topicList.get(i);
            if (topicBean.getIs_favorite().equalsIgnoreCase("1")) {
                data.add(topicBean);
            }
        }
        // removeAll matches by equals, so it removes exactly the favourites that were collected
        // above.
        topicList.removeAll(data);
        Collections.sort(topicList, new Comparator<TopicListModelClass>() {
            public int compare(TopicListModelClass topic1, TopicListModelClass topic2) {
                // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
                return topic1.getTopic_title().compareTo(topic2.getTopic_title());
            }
        });
        // Favourites are put back in front in their earlier relative order; they are not sorted.
        topicList.addAll(0, data);
    }

}
