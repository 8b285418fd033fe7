/*
 * Lists installed applications on an AsyncTask and reports them through OnActionListener.
 * onPreExecute, run on the calling thread by execute, fetches the installed list and fires
 * onApptoSDScanStarted before any item. Non-system apps pass through publishProgress to
 * onApptoSDScanProgressUpdated on the UI thread, while system apps go to onApptoSDScanOtherApps
 * directly from the worker thread. mIsScanning stays true from scanApps until onPostExecute, and
 * the listener must be set before scanApps to get the start call.
 */
package com.veldevik.veldevik;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;
import java.util.List;

public class ScanAllAppForBoost {

	private OnActionListener mOnActionListener = null;
	private boolean mIsScanning = false;
	private boolean mIsCleaning = false;
	private PackageManager mPackageManager;
	private Context mContext;

	public ScanAllAppForBoost(PackageManager packageManager, Context context) {
		mPackageManager = packageManager;
		mContext = context;
	}

	public void scanApps() {
		mIsScanning = true;
		new ApkScan().execute();
	}

	public void clearAppToSd(List<AppsListItem> mAppsListResidualToClean) {
		mIsCleaning = true;

	}

	public void setOnActionListener(OnActionListener listener) {
		mOnActionListener = listener;
	}

	public boolean isScanning() {
		return mIsScanning;
	}

	public boolean isCleaning() {
		return mIsCleaning;
	}

	/**
	 * Fetches the package list up front, resolves each entry's label and icon in the background,
	 * and splits entries by the system flag.
	 */
	private class ApkScan extends AsyncTask<Void, AppsListItem, Boolean> {
		private List<ApplicationInfo> mPackages;

		@Override
		protected void onPreExecute() {
			int flags = PackageManager.GET_META_DATA
					| PackageManager.GET_SHARED_LIBRARY_FILES
					| PackageManager.GET_UNINSTALLED_PACKAGES;
			mPackages = mPackageManager.getInstalledApplications(flags);
			if (mOnActionListener != null) {
				mOnActionListener.onApptoSDScanStarted();
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			for (ApplicationInfo mApps : mPackages) {
				// Defaults kept when a lookup throws: an empty label and the launcher icon.
				String name = "";
                Drawable icon = mContext.getResources().getDrawable(R.drawable.ic_launcher);
				try {

					name = (mPackageManager.getApplicationLabel(mPackageManager
							.getApplicationInfo(mApps.packageName,
									PackageManager.GET_META_DATA)))
							.toString();

				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				try {
                    icon = mPackageManager.getApplicationIcon(mApps.packageName);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Only FLAG_SYSTEM is tested, so an app lacking that bit, e.g. one the user
				// installed, is treated as a user app.
				if ((mApps.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
					if (mApps.packageName != null) {
                        // Size is the length in bytes of the file at publicSourceDir; File.length
                        // gives 0 if that file is absent.
                        publishProgress(new AppsListItem(mApps.packageName, name, icon,
								new File(mApps.publicSourceDir).length()));
					}
				} else {
					if (mOnActionListener != null
							&& mApps.packageName != null) {
                        mOnActionListener.onApptoSDScanOtherApps(new AppsListItem(mApps.packageName, name, icon,
                                new File(mApps.publicSourceDir).length()));
					}
				}
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(AppsListItem... values) {
			if (mOnActionListener != null) {
				mOnActionListener.onApptoSDScanProgressUpdated(values[0]);
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (mOnActionListener != null) {
				mOnActionListener.onApptoSDScanCompleted(result);
			}

			// Cleared only after the completion callback has run.
			mIsScanning = false;
		}
	}

	public interface OnActionListener {
		public void onApptoSDScanStarted();

		public void onApptoSDScanProgressUpdated(AppsListItem mAppsListItem);

		public void onApptoSDScanOtherApps(AppsListItem mAppsListItem);

		public void onApptoSDScanCompleted(Boolean success);
	}

}
