/*
 * Bundles one background process's memory size with its package, label and icon, all fixed at
 * construction.
 */
package com.veldevik.veldevik;

import android.graphics.drawable.Drawable;

/**
 * One background process: its memory use in bytes, package, label and icon.
 */
public class MemoryItem {

    /**
     * Kept as a long, so byte counts above the 2 GB an int can hold still fit.
     */
    private long mMemorySize;
    private String mPackageName;
    private String mName;
    private Drawable mIcon;

    public MemoryItem(long pMemorySize, String pPackageName, String pName, Drawable pIcon) {
        mMemorySize = pMemorySize;
        mPackageName = pPackageName;
        mName = pName;
        mIcon = pIcon;
    }

    public long getmMemorySize() {
        return mMemorySize;
    }

    public String getmPackageName() {
        return mPackageName;
    }
}
