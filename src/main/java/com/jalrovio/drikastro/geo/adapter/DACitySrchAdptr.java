/*
 * Backs a searchable city list in which each entry is one string holding display text and a tag,
 * joined by ChghdyaConst.DA_RAW_INFO_SEPARATOR. getView shows the text, read as HTML, and stores
 * the tag on the row's TextView. The Filter from getFilter builds a matching subset from
 * originalList in performFiltering and swaps it into temporaryList in publishResults. getCount,
 * getItem and getView all read temporaryList, so the visible rows change only after a filter pass
 * publishes.
 */
package com.jalrovio.drikastro.geo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalrovio.choghadiya.R;
import com.jalrovio.choghadiya.strings.ChghdyaConst;

import java.util.ArrayList;

public class DACitySrchAdptr extends BaseAdapter implements Filterable
{
	/**
	 * Full entry list that every filter pass searches; this adapter never modifies it.
	 */
	private ArrayList<String> originalList;
	/**
	 * Entries now shown. It starts as the same list object as originalList and is replaced by each
	 * published filter result.
	 */
	private ArrayList<String> temporaryList;
	private Context mContext;

	public DACitySrchAdptr(Context context, ArrayList<String> originalGivenList) 
	{
        mContext = context;
		originalList = originalGivenList;
		temporaryList = originalGivenList;
    }

	@Override
    public int getCount() 
	{
        return temporaryList.size(); 
    }

    public Object getItem(int position)
	{
        return temporaryList.get(position);
    }

    public long getItemId(int position)
	{
        return position;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
	{
       View v = convertView;
		LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView is reused as it is and only a missing one is inflated. Both paths
        // then overwrite text and tag, so nothing from the row's previous position stays visible.
        if (convertView == null) 
		{
            v = vi.inflate(R.layout.city_srch_listitems, parent, false);
        }
		
		// Each entry is "display text|tag"
		TextView cityDsplydTxt = (TextView)v.findViewById(R.id.srch_city_str);
		// Each entry must contain the separator, because index 1 is read below as the tag.
		String[] cityTokens = temporaryList.get(position).split(ChghdyaConst.DA_RAW_INFO_SEPARATOR);
		String displayedStr = cityTokens[0];
		cityDsplydTxt.setText(Html.fromHtml(displayedStr));
		cityDsplydTxt.setTag(cityTokens[1]);
		
		return v;
    }

    @Override
    public Filter getFilter()
	{
        Filter filter = new Filter() 
		{
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
			{
                // Filter runs performFiltering off the UI thread and this method on it, so the
                // list swap and notifyDataSetChanged happen where the list view can redraw.
                temporaryList = (ArrayList<String>)results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint)
			{
                FilterResults results = new FilterResults();
                ArrayList<String> FilteredList = new ArrayList<String>();
                // A null or empty query publishes originalList itself, which restores the full
                // list.
                if (constraint == null || constraint.length() == 0)
				{
                    results.values = originalList;
                    results.count = originalList.size();
                }
                else
				{
                    for (int i= 0; i<originalList.size(); i++)
					{
                        String data = originalList.get(i);
                        // The substring test runs on the whole entry, in lower case on both sides, so
                        // text in the tag after '|' can also match.
                        if (data.toLowerCase().contains(constraint.toString().toLowerCase()))
						{
                            FilteredList.add(data);
                        }
                    }
                    results.values = FilteredList;
                    results.count = FilteredList.size();
                }
                return results;
            }
        };
        return filter;
    }
}
