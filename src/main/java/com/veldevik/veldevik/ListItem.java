/*
 * Pairs a drawer row's icon with its name, both fixed by the constructor and read back through the
 * getters.
 */
package com.veldevik.veldevik;

import android.graphics.drawable.Drawable;

/**
 * One drawer row: its icon and name.
 */
public class ListItem {

    private Drawable mIcon;
    private String mName;

    public ListItem(Drawable pIcon, String pName) {
        mIcon = pIcon;
        mName = pName;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public String getmName() {
        return mName;
    }
}
