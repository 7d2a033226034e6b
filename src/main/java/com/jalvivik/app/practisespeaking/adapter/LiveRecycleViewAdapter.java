/*
 * Shows live practice topics in a RecyclerView, drawing any topic with an empty image name as a
 * section header and every other topic as an item row with a lazily loaded image. Rows always come
 * from searchPractiseList, while the filter searches mData and then replaces the contents of
 * searchPractiseList in place before asking the view to refresh. Both lists are kept by reference,
 * so the list passed as the third constructor argument holds whatever the last search published.
 */
package com.jalvivik.app.practisespeaking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.bo.LivePractiseTopicBeans;
import com.jalvivik.app.servercommunication.WebServiceDetails;

import java.util.ArrayList;

public class LiveRecycleViewAdapter extends RecyclerView.Adapter<LiveRecycleViewAdapter.MyViewHolder> {

    private static final int TYPE_ITEM=0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Source list that the filter searches. It is set from the constructor's listData argument,
     * not from the parameter that shares its name.
     */
    private ArrayList<LivePractiseTopicBeans> mData=null;
    /**
     * Displayed and counted list; every position the adapter receives indexes into it.
     */
    private ArrayList<LivePractiseTopicBeans> searchPractiseList;
    private ImageLoader imageLoader;

    public LiveRecycleViewAdapter(Context context, ArrayList<LivePractiseTopicBeans> listData, ArrayList<LivePractiseTopicBeans> mData) {
        this.mData = listData;
        this.searchPractiseList = mData;
        imageLoader=new ImageLoader(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Topics without an image are section headers
        LivePractiseTopicBeans headerdata = searchPractiseList.get(position);
        // An empty image name is the only marker of a header, so headers need no separate flag in
        // the bean.
        boolean caution = headerdata.getTopic_img().equals("") ? true : false;
        return caution ? TYPE_SEPARATOR : TYPE_ITEM;

    }

    /**
     * Finds views by the ids of whichever layout was inflated for the row's type; the header
     * layout's title uses a design-library text id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        public TextView title;
        ImageView icontitle;
        public MyViewHolder(View view,int viewtype) {
            super(view);
            if(viewtype==TYPE_ITEM) {
                title = (TextView) view.findViewById(R.id.practiseName);
                icontitle = (ImageView) view.findViewById(R.id.practiseImage);
            }else{
                title = (TextView) view.findViewById(android.support.design.R.id.text);
                icontitle = (ImageView) view.findViewById(R.id.practiseImage);
            }
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        int type = 0;
        // Only the two types returned by getItemViewType arrive here; any other value would leave
        // itemView null.
        switch (viewType) {
            case TYPE_ITEM:
                type = TYPE_ITEM;
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.live_list_adapter, parent, false);
                break;
            case TYPE_SEPARATOR:
                //inflate your layout and pass it to view holder
                type = TYPE_SEPARATOR;
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.live_custom_list_header, parent, false);
                break;
        }

        return new MyViewHolder(itemView,type);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LivePractiseTopicBeans listdata = this.searchPractiseList.get(position);
        holder.title.setText(listdata.getTopic_name());
        // Headers are bound too. With an empty image name the URL is the base URL alone, and the
        // loader is given the default badge as its placeholder.
        String urluser = WebServiceDetails.Global_Image_URL;
        urluser = urluser + listdata.getTopic_img();
        imageLoader.DisplayImage(urluser, holder.icontitle, R.drawable.default_badge_icon);

    }

    @Override
    public int getItemCount() {
        return searchPractiseList.size();
    }


    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                final ArrayList<LivePractiseTopicBeans> results = new ArrayList<LivePractiseTopicBeans>();
                // The constraint is read without a null check, so callers must pass a non-null
                // query.
                int length = constraint.length();
                if (length == 0) {
                    // An empty query restores the full source list, including headers and
                    // recommended topics.
                    oReturn.values = mData;

                }else {
                    if (mData != null && mData.size() > 0) {
                        for (final LivePractiseTopicBeans g : mData) {
                            // A non-empty query skips recommended topics and headers (empty
                            // image). Both sides are lowercased, so "Greet" and "greet" match alike.
                            boolean recomned=g.isRecomended();
                            if(!recomned){
                                // For example "greet" keeps a non-recommended topic named
                                // "Greetings" that has an image, but drops a header with the same
                                // name.
                                if (g.getTopic_name().toLowerCase().contains(constraint.toString().toLowerCase()) && !g.getTopic_img().equals("") )
                                    results.add(g);
                            }

                        }
                    }
                    oReturn.values=results;

                }

                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing before adding makes the displayed list equal the result exactly; Filter
                // runs this step on the UI thread.
                searchPractiseList.clear();
                searchPractiseList.addAll((ArrayList<LivePractiseTopicBeans>) results.values);
                notifyDataSetChanged();

            }

        };
    }


}
