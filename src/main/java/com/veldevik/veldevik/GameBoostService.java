/*
 * Runs as a repeating background job that, while a chosen game package is running, scans running
 * processes and asks the scanner to clean every one except the game. onStartCommand builds a new
 * scanner with this service as its listener, starts a scan only when no scan is in progress and
 * the game from UserData is found running, and otherwise stops the service. Either way it re-arms
 * a one-minute repeating alarm that starts the service again. The scan callbacks fill the static
 * mAppsList, and onScanCompleted drops the game from it and hands the rest to cleanMemory.
 */
package com.veldevik.veldevik;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GameBoostService extends IntentService implements ScanKillBackGroundProcesses.OnActionListener
{
    /**
     * Static, so the scanner and collected list are shared across service instances; each
     * onStartCommand replaces the scanner.
     */
    private static ScanKillBackGroundProcesses mScanKillBackGroundProcesses;
    private static List<MemoryItem> mAppsList;

    public GameBoostService()
    {
        super("GameBoostService");
    }

    /**
     * Intents queued by the superclass reach this empty handler; all work is driven from
     * onStartCommand and the scanner callbacks.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        mScanKillBackGroundProcesses = new ScanKillBackGroundProcesses(getPackageManager(), this);
        mScanKillBackGroundProcesses.setOnActionListener(this);

        // A scan still running from an earlier start is left alone, and no scan starts when the
        // game is not running; in both cases the service stops itself.
        if (!mScanKillBackGroundProcesses.isScanning() && isRunning(this))
        {
            mScanKillBackGroundProcesses.scanMemory();
        }
        else
        {
            stopSelf();
        }

        // Reschedule this service to run again every minute
        Intent myIntent = new Intent(this, GameBoostService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, 1);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Cancelling first removes any alarm already holding an equal PendingIntent (request code
        // 1, same service intent), so repeated starts keep a single schedule; RTC alarms do not
        // wake a sleeping device.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1000 * 60, pendingIntent);

        // IntentService's own onStartCommand queues the intent for onHandleIntent and supplies the
        // restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMemorySizeChanged(long pSize)
    {

    }

    @Override
    public void onScanFileNameChange(String pCurrentPackage)
    {

    }

    @Override
    public void onScanStarted()
    {
        // A fresh list per scan keeps processes from an earlier run out of the next clean.
        mAppsList = new ArrayList<MemoryItem>();
    }

    @Override
    public void onScanProgressUpdated(MemoryItem mMemoryItem)
    {
        mAppsList.add(mMemoryItem);
    }

    @Override
    public void onScanCompleted(Boolean pResult)
    {
        int index=-1;
        String mPackage=UserData.getInstance().getmGameBoost();
        // If the game package appears more than once, index ends on the last match and only that
        // entry is removed.
        for(MemoryItem mApp:mAppsList)
        {
            if(mApp.getmPackageName().equals(mPackage))
            {
                index= mAppsList.indexOf(mApp);
            }
        }
        // Keep the boosted game out of the list of processes to kill
        if(index!=-1)
        {
            mAppsList.remove(index);
        }
        // Cleaning is skipped while the scanner reports an earlier clean still in progress.
        if (!mScanKillBackGroundProcesses.isCleaning())
        {
            mScanKillBackGroundProcesses.cleanMemory(mAppsList);
        }
    }

    @Override
    public void onCleanStarted()
    {

    }

    @Override
    public void onCleanProgressUpdated(MemoryItem mMemoryItem)
    {

    }

    @Override
    public void onCleanCompleted()
    {

    }
    /**
     * Treats each running process name as a package name; names that are not installed packages
     * make getPackageInfo throw, which is caught and printed so the loop goes on. The match
     * ignores case, and false comes back when no process matches.
     */
    public boolean isRunning(Context ctx)
    {
        String mGamePackage= UserData.getInstance().getmGameBoost();
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo task : tasks)
        {
            try
            {
                if (getPackageManager().getPackageInfo(task.processName, PackageManager.GET_ACTIVITIES).packageName.equalsIgnoreCase(mGamePackage))
                    return true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }
}
