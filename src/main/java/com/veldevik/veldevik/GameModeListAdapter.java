/*
 * Feeds a ListView of apps, each row showing the app icon, name and APK size from a list handed in
 * by the caller. Every row uses the single gamemodeview layout, inflated only when no recycled
 * view is passed in, and the size text goes through GameManager's byte formatter.
 */
package com.veldevik.veldevik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GameModeListAdapter extends BaseAdapter
{
    /**
     * The constructor swaps in the caller's list itself, so the adapter reflects later changes to
     * it once the view is refreshed.
     */
    private ArrayList<AppsListItem> mGames = new ArrayList<AppsListItem>();
    private Context mContext;

    // Constructor

    public GameModeListAdapter(Context context,ArrayList<AppsListItem> pGames)
    {
        mContext=context;
        this.mGames=pGames;
    }
    public int getCount() {
        return mGames.size();
    }

    public Object getItem(int position) {
        return mGames.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gamemodeview, null);
        }
        // All three child views are set on every call because a recycled row still holds the
        // previous item's icon, size and name.
        ImageView mImage = convertView.findViewById(R.id.imageview);
        TextView mSize = convertView.findViewById(R.id.size);
        TextView mName = convertView.findViewById(R.id.name);
        mImage.setImageDrawable(mGames.get(position).getApplicationIcon());
        // APK size in bytes is shown in scaled units, e.g. 1536 shows "1.50 KB". Zero shows "0".
        mSize.setText(GameManager.getInstance().getNormalizedUnitFromByte(mGames.get(position).getApkSize()));
        mName.setText(mGames.get(position).getApplicationName());
        return convertView;
    }

}
