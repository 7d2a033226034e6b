/*
 * Feeds a grid of language functions, where each cell shows a name, a lazily loaded image and an
 * optional last-used label. Cells always read searchPractiseList. The filter matches names from
 * practisebeanlist and then rewrites searchPractiseList in place, so the list passed as the third
 * constructor argument changes with each search.
 */
package com.jalvivik.app.practisespeaking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.bo.LanguageFunctionDataBeans;
import com.jalvivik.app.servercommunication.WebServiceDetails;

import java.util.ArrayList;

public class PractiseCatagoryGridAdapter extends BaseAdapter implements Filterable {
    /**
     * practisebeanlist is the unfiltered source, and searchPractiseList is what the grid shows and
     * counts.
     */
    ArrayList<LanguageFunctionDataBeans>  practisebeanlist=null, searchPractiseList=null;
    private Context _context;
    ImageLoader imageLoader;
    LayoutInflater inflater;


    public PractiseCatagoryGridAdapter(Context context, ArrayList<LanguageFunctionDataBeans> practisebeanlist,ArrayList<LanguageFunctionDataBeans> searchPractiseList) {
        this.searchPractiseList = searchPractiseList;
        _context=context;
        this.practisebeanlist = practisebeanlist;
        imageLoader=new ImageLoader(context);
        // The inflater is fetched once and reused for every new cell.
        inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return searchPractiseList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchPractiseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts whenever a filter changes the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                final ArrayList<LanguageFunctionDataBeans> results = new ArrayList<LanguageFunctionDataBeans>();
                // A null constraint leaves values null, and publishResults then empties the grid.
                // An empty string matches every name, because every string contains "".
                if (constraint != null) {
                    if (practisebeanlist != null && practisebeanlist.size() > 0) {
                        for (final LanguageFunctionDataBeans g : practisebeanlist) {

                            // Both sides are lowercased, so "hello" and "Hello" match alike.
                            if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                results.add(g);

                        }
                    }
                    oReturn.values = results;
                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                searchPractiseList.clear();
                // Skips addAll when values is null, which would throw, so a null constraint leaves
                // the grid empty.
                if (results.values != null)
                    searchPractiseList.addAll((ArrayList<LanguageFunctionDataBeans>) results.values);
                notifyDataSetChanged();

            }

        };
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Only a fresh cell is inflated and has its child views looked up; recycled cells reuse
        // the ViewHolder stored as their tag.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = inflater.inflate(
                    R.layout.practise_custom_grid_adapter, parent, false);
            holder.practiseName=(TextView)convertView.findViewById(R.id.practiseName);
            holder.practiseImage=(ImageView)convertView.findViewById(R.id.practiseImage);
            holder.duration=(TextView)convertView.findViewById(R.id.duration);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        LanguageFunctionDataBeans practiselanguage = searchPractiseList.get(position);
        holder.practiseName.setText(practiselanguage.getName());
        // The image name is appended to the shared base URL, and the default badge stands in until
        // the image loads.
        String urluser= WebServiceDetails.Global_Image_URL;
        urluser=urluser+practiselanguage.getImage();
        imageLoader.DisplayImage(urluser, holder.practiseImage, R.drawable.default_badge_icon);
        // A duration of exactly "0" hides the label with INVISIBLE, which keeps its space so cells
        // keep the same height. Any other value, for example "5", is shown as "Last used on 5".
        if(practiselanguage.getDuration().equals("0")){
            holder.duration.setVisibility(View.INVISIBLE);
        }else{
            holder.duration.setVisibility(View.VISIBLE);
            String user_duration=practiselanguage.getDuration();
            holder.duration.setText("Last used on "+user_duration);

        }
        return convertView;
    }

    /**
     * Holds the three child views found once for each inflated cell.
     */
    static class ViewHolder {
        TextView practiseName;
        ImageView practiseImage;
        TextView duration;

    }

}
