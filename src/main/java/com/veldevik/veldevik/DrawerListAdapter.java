/*
 * Feeds a drawer ListView from a list of name-and-icon items, inflating one row layout for every
 * position and restyling only position 0 with a fixed background color and large bold white text.
 * getViewTypeCount and getItemViewType keep that styled header view in its own recycling pool, so
 * getView never has to undo the header styling on a reused view for an ordinary row.
 */
package com.veldevik.veldevik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

// This class represents the list adapter bound to name and icon; the first row is drawn as a header.
public class DrawerListAdapter extends BaseAdapter
{
    /**
     * Once the constructor runs, this holds the caller's own list, not a copy, so the empty list
     * created here is replaced at once and changes made through the caller's reference show on the
     * next refresh.
     */
    private ArrayList<ListItem> mItem = new ArrayList<ListItem>();
    private Context mContext;

    // Constructor

    public DrawerListAdapter(Context context,ArrayList<ListItem> pItem)
    {
        mContext=context;
        mItem = pItem;
    }
    public int getCount()
    {
        return mItem.size();
    }

    public Object getItem(int position)
    {
        return mItem.get(position);
    }

    public long getItemId(int position)
    {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    public int getViewTypeCount()
    {
        // Two types, 0 for the header and 1 for every other row; this count must cover every value
        // getItemViewType can return.
        return 2;
    }

    public int getItemViewType(int position)
    {
        // The header row has a type of its own, so its styled view is never recycled for another row.
        return position==0 ? 0 : 1;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A layout is inflated only when the list has no recycled view of this row's type to
        // reuse.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawerlistelement, null);
        }
        if(position==0)
        {
            ImageView mImage = convertView.findViewById(R.id.imageview);
            TextView mName = convertView.findViewById(R.id.name);
            LinearLayout mMain=convertView.findViewById(R.id.main);

            mMain.setBackgroundColor(Color.parseColor("#e73a0c"));
            mName.setTextColor(Color.WHITE);
            mName.setTypeface(Typeface.DEFAULT_BOLD);
            mName.setTextSize(20);

            // Both branches read icon and name from the item at the same position; only the header
            // gets the extra styling above.
            mImage.setImageDrawable(mItem.get(position).getmIcon());
            mName.setText(mItem.get(position).getmName());
        }
        else
        {
            ImageView mImage = convertView.findViewById(R.id.imageview);
            TextView mName = convertView.findViewById(R.id.name);
            mImage.setImageDrawable(mItem.get(position).getmIcon());
            mName.setText(mItem.get(position).getmName());
        }
        return convertView;
    }

}
