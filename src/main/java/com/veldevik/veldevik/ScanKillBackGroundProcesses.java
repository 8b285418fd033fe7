/*
 * Runs two AsyncTasks that share one OnActionListener: ScanMemoryUse lists running processes and
 * reports each as a MemoryItem with size, package name, label and icon, and KillProcess asks the
 * system to kill background processes for each package in a given list. Their pre-execute,
 * progress and post-execute callbacks run on the UI thread, in that order. mIsScanning and
 * mIsCleaning are set when a task starts and cleared in onPostExecute after the completion
 * callback, and a listener must be set first to receive any report.
 */
package com.veldevik.veldevik;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

public class ScanKillBackGroundProcesses {


	private OnActionListener mOnActionListener = null;
	private boolean mIsScanning = false;
	private boolean mIsCleaning = false;
	private PackageManager mPackageManager;
	private Context mContext;

	public ScanKillBackGroundProcesses(PackageManager packageManager,
                                       Context context) {
		mPackageManager = packageManager;
		mContext = context;

	}

	public void scanMemory() {
		mIsScanning = true;
		new ScanMemoryUse().execute();
	}

	public void cleanMemory(List<MemoryItem> mProcess) {
		mIsCleaning = true;
		new KillProcess().execute(mProcess);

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
	 * Takes the list as its single argument (params[0]) and reports each package after its kill
	 * request returns.
	 */
	private class KillProcess extends
			AsyncTask<List<MemoryItem>, MemoryItem, Boolean> {

		@Override
		protected void onPreExecute() {
			if (mOnActionListener != null) {
				mOnActionListener.onCleanStarted();
			}
		}

		@Override
		protected Boolean doInBackground(List<MemoryItem>... params) {
			ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);

			Object appsLock = new Object();

			for (MemoryItem mProcess : params[0]) {

				synchronized (appsLock) {
					try {
						activityManager.killBackgroundProcesses(mProcess
								.getmPackageName());
						// Progress is published only when the kill call did not throw; a failure
						// is logged and the loop moves on.
						publishProgress(mProcess);
					} catch (Exception e) {
						Log.d("Back", e.toString());
					}

				}
			}
			// The null result reaches onPostExecute, which ignores it and calls onCleanCompleted
			// without a value.
			return null;
		}

		@Override
		protected void onProgressUpdate(MemoryItem... values) {
			if (mOnActionListener != null) {
				mOnActionListener.onCleanProgressUpdated(values[0]);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mOnActionListener != null) {
				mOnActionListener.onCleanCompleted();
			}
			mIsCleaning = false;
		}
	}

	private class ScanMemoryUse extends AsyncTask<Void, MemoryItem, Boolean> {

		@Override
		protected void onPreExecute() {
			if (mOnActionListener != null) {
				mOnActionListener.onScanStarted();
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService( Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningAppProcessInfo> prosInfo = activityManager
					.getRunningAppProcesses();
			// Processes at perceptible, service or visible importance are skipped; all others,
			// including the foreground one, are kept.
			for (ActivityManager.RunningAppProcessInfo processInfo : prosInfo) {

				// Perceptible, service and visible processes are left out
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
						|| processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
						|| processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					continue;
				}
				try {
					// getProcessMemoryInfo takes an array of pids and returns one entry per pid,
					// so index 0 belongs to this process.
					int[] mId = new int[] { processInfo.pid };
				// Total PSS is in kilobytes and is scaled to bytes, e.g. 20480 kB becomes
				// 20971520. The process name is looked up as a package name; if any lookup throws,
				// the empty catch drops the process.
				publishProgress(new MemoryItem(
						activityManager.getProcessMemoryInfo(mId)[0]
								.getTotalPss() * 1024,
						mPackageManager.getPackageInfo(processInfo.processName,
								PackageManager.GET_ACTIVITIES).packageName,
						(mPackageManager.getApplicationLabel(mPackageManager
								.getApplicationInfo(
										processInfo.processName,
										PackageManager.GET_META_DATA)))
								.toString(), mPackageManager
								.getApplicationIcon(processInfo.processName)));
				} catch (Exception e) {
				}
			}

			return true;
		}

		@Override
		protected void onProgressUpdate(MemoryItem... values) {
			if (mOnActionListener != null) {
				// Each item produces three callbacks in a fixed order: the item, its size in
				// bytes, then its package name.
				mOnActionListener.onScanProgressUpdated(values[0]);
				mOnActionListener.onMemorySizeChanged(values[0].getmMemorySize());
				mOnActionListener.onScanFileNameChange(values[0].getmPackageName());
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mOnActionListener != null) {
				mOnActionListener.onScanCompleted(result);
			}

			// Cleared only after onScanCompleted has been delivered.
			mIsScanning = false;
		}

	}



	public interface OnActionListener {
		public void onScanStarted();

		public void onScanProgressUpdated(MemoryItem mProcess);

		public void onCleanStarted();

		public void onCleanProgressUpdated(MemoryItem mProcess);

		public void onMemorySizeChanged(long size);

		public void onScanFileNameChange(String packageName);

		public void onScanCompleted(Boolean success);

		public void onCleanCompleted();


	}

}
