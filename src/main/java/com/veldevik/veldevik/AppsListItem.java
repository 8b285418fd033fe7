/*
 * Carries one installed app through the grid. The constructor fixes the package name, label, icon
 * and APK size, and the getters only read them back.
 */
package com.veldevik.veldevik;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the grid: its package, label, icon and APK size in bytes.
 */
public class AppsListItem {

    private String mPackageName;
    private String mApplicationName;
    private Drawable mApplicationIcon;
    /**
     * Kept as a long, so APK sizes past the 2 GB an int can hold still fit.
     */
    private long mApkSize;

    public AppsListItem(String pPackageName, String pApplicationName, Drawable pApplicationIcon, long pApkSize) {
        mPackageName = pPackageName;
        mApplicationName = pApplicationName;
        mApplicationIcon = pApplicationIcon;
        mApkSize = pApkSize;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public Drawable getApplicationIcon() {
        return mApplicationIcon;
    }

    public long getApkSize() {
        return mApkSize;
    }
}
