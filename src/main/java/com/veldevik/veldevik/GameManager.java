/*
 * Gathers device helpers: screen sizes and scale ratios, byte-size formatting, checks and switches
 * for radios, sync, ringer, brightness and screen timeout, dates, and memory totals. Screen and
 * size-format helpers are instance methods reached through the single INSTANCE; all others are
 * static. getBatteryFixNumber counts the same conditions the setter methods change, using the same
 * brightness and timeout thresholds as setBrightnessToDefault and setScreenTimeOutDefault. Most
 * setting writes sit in try blocks that swallow or only print failures, so callers get no sign
 * that a change did not take.
 */
package com.veldevik.veldevik;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameManager
{
    /**
     * Created eagerly when the class loads, so getInstance returns this one object every time.
     */
    private final static GameManager INSTANCE = new GameManager();
    public static GameManager getInstance() {return INSTANCE;}
    /**
     * Pixel width over 240, e.g. a 1080-pixel-wide display gives 4.5.
     */
    public float getScreenRatioWidth(Context ctx)
    {

        int width= getScreenResolution(ctx)[0];
        return width/240f;
    }
    /**
     * Pixel height over 360, e.g. 1920 pixels gives about 5.33.
     */
    public float getScreenRatioHeight(Context ctx)
    {
        int height= getScreenResolution(ctx)[1];
        return height/360f;
    }
    /**
     * Pixel height over 1198, e.g. 1920 pixels gives about 1.60.
     */
    public float getScreenRatioHeightText(Context ctx)
    {
        int height= getScreenResolution(ctx)[1];
        return height/1198f;

    }
    public int getScreenWidth(Context ctx)
    {
        return getScreenResolution(ctx)[0];
    }
    public int getScreenHeight(Context ctx)
    {
        return getScreenResolution(ctx)[1];
    }
    /**
     * Reads the default display's metrics on each call; index 0 is width and index 1 is height in
     * pixels, both following the current orientation.
     */
    private Integer[] getScreenResolution(Context ctx){
        WindowManager wm = (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return new Integer[]{width,height};
    }
    public String getNormalizedUnitFromByte(long pSize)
    {
        String temp;
        // Zero and negative sizes skip the logarithm, which is undefined there, and show "0" with
        // no unit.
        if (pSize <= 0)
        {
            temp= "0";
        }
        else
        {
            String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            // digitGroups is the floor of the log base 1024: 5,242,880 bytes gives 2, so the value
            // is divided by 1024^2 and reads "5.00 MB", while 1023 bytes gives 0 and "1023.00 B".
            // String.format uses the default locale, so the decimal mark may be a comma.
            int digitGroups = (int)(Math.log10(pSize)/Math.log10(1024));
            String mSize=String.format("%.2f", pSize/Math.pow(1024, digitGroups));
            temp= mSize+ " "+units[digitGroups];
        }
        return temp;
    }
    public static boolean isDataEnabled(Context mContext)
    {
        boolean bStatus;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked, so while Wi-Fi carries traffic this returns false
        // even if mobile data is switched on.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        bStatus = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if(bStatus && activeNetwork.getType()==ConnectivityManager.TYPE_MOBILE)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    public static boolean isWiFiEnabled(Context mContext)
    {
        boolean bStatus;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        bStatus = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if(bStatus && activeNetwork.getType()==ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    public static boolean isBluetoothEnabled()
    {
        // A device without Bluetooth has no default adapter and counts as disabled.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    public static boolean isSyncEnabled()
    {
        // Reads the global auto-sync switch shared by all accounts.
        return ContentResolver.getMasterSyncAutomatically();
    }
    public static boolean isNormalMode(Context mContext)
    {
        AudioManager am =(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if(am.getRingerMode()== AudioManager.RINGER_MODE_NORMAL)
            return true;
        else
            return false;
    }
    public static boolean isVibrateMode(Context mContext)
    {
        AudioManager am =(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if(am.getRingerMode()== AudioManager.RINGER_MODE_VIBRATE)
            return true;
        else
            return false;
    }
    public static float getBrightness(Context mContext)
    {
        int curBrightnessValue = 0;
        try
        {
            // Raw brightness runs 0 to 255 and becomes a percentage below, e.g. 128 gives about
            // 50.2; a missing setting leaves 0 and returns 0.
            curBrightnessValue = android.provider.Settings.System.getInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        return ( curBrightnessValue / 255f) * 100f ;
    }
    public static int getScreenTimeout(Context mContext)
    {
        int defTimeOut = 0;
        try
        {
            // The default of 0 makes a missing setting return 0 instead of throwing; the value is
            // in milliseconds.
            defTimeOut = android.provider.Settings.System.getInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);
        }
        catch (Exception e)
        {}
        return defTimeOut;
    }
    public static void setBrightnessToDefault(Context mContext)
    {
        try
        {
            int curBrightnessValue = android.provider.Settings.System.getInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            // More than 15 percent means a raw value of 39 or above; it is then set to 38, about
            // 14.9 percent, so the same check would no longer fire.
            if (( curBrightnessValue / 255f) * 100f >15)
            {
                android.provider.Settings.System.putInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 38);
            }
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
    }
    public static void setScreenTimeOutDefault(Context mContext)
    {
        try
        {
            int defTimeOut = android.provider.Settings.System.getInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);
            // Integer division drops the remainder, so only timeouts of 16,000 ms or more are cut
            // to 15,000 ms; 15,999 ms stays.
            if ((defTimeOut / 1000 )>15)
            {
                android.provider.Settings.System.putInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT,15000);
            }
        }
        catch (Exception e)
        {}
    }
    public static void setBrightness(Context mContext, float brightness)
    {
        try
        {
            // Takes a percentage and scales it to 0 to 255, e.g. 50 becomes 127 because the cast
            // truncates 127.5.
            android.provider.Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int)(brightness * 2.55f));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void setScreenTimeOut(Context mContext ,int timeout)
    {
        try
        {
            // Takes seconds and stores milliseconds, e.g. 30 becomes 30000.
            android.provider.Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout * 1000);
        }
        catch (Exception e)
        {}
    }
    // Turns off mobile data through the hidden ConnectivityManager service method
    public static void stopMobileData(Context mContext)
    {
        try
        {
            // Reads the private mService field of this ConnectivityManager and calls
            // setMobileDataEnabled(false) on it; if the field or method is absent or access is
            // refused, the exception is swallowed and nothing changes.
            ConnectivityManager conman = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class conmanClass = Class.forName(conman.getClass().getName());
            Field connectivityManagerField = conmanClass.getDeclaredField("mService");
            connectivityManagerField.setAccessible(true);
            Object connectivityManager = connectivityManagerField.get(conman);
            Class connectivityManagerClass = Class.forName(connectivityManager.getClass().getName());
            Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connectivityManager, false);
        }
        catch (Exception e)
        {}
    }
    public static void setWiFiDisable(Context mContext)
    {
        try
        {
            WifiManager mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            // Any exception is swallowed, so a refused change leaves Wi-Fi as it was with no
            // notice to the caller.
            mWifiManager.setWifiEnabled(false);
        }
        catch (Exception e)
        {}
    }
    public static void setBluetoothDisable()
    {
        try
        {
            // On a device with no adapter the null reference throws inside the try and is ignored.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter.isEnabled())
            {
                mBluetoothAdapter.disable();
            }
        }
        catch (Exception e)
        {}
    }
    public static void setSyncOff()
    {
        // Unlike most switches here, this call is not wrapped in a try, so any exception reaches
        // the caller.
        ContentResolver.setMasterSyncAutomatically(false);
    }
    public static void setSilentModeOn(Context mContext)
    {
        AudioManager mAudioManager= (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }
    public static void setVibrationoff(Context mContext)
    {
        AudioManager mAudioManager=(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // This is the same silent mode as setSilentModeOn, so the phone ends up silent rather than
        // just without vibration.
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }
    public static String convertToRGB(int colorInt)
    {
        // Builds a lowercase hex string from red, green and blue, padding each to two digits and
        // dropping alpha, e.g. 0xFF0A0B0C gives "#0a0b0c".
        String red = Integer.toHexString(Color.red(colorInt)) ;
        String green = Integer.toHexString(Color.green(colorInt)) ;
        String blue = Integer.toHexString(Color.blue(colorInt)) ;

        if(red.length() == 1)
            red = "0" + red ;

        if(green.length() == 1)
            green = "0" + green ;

        if(blue.length() == 1)
            blue = "0" + blue ;

        return "#"+ red + green + blue ;
    }
    public static String getDate()
    {
        Date dNow = new Date();
        // Formats the current moment in the default time zone as yyyy/MM/dd, the format dateAfter
        // expects for both dates.
        SimpleDateFormat ft = new SimpleDateFormat ("yyyy/MM/dd");
        return ft.format(dNow);
    }
    // Approximate number of days since the given yyyy/MM/dd date
    public static int dateAfter(String date_prev)
    {
        int days = 0;
        String mCurrdate=getDate();
        // A null date or one with fewer than three slash-separated parts returns 0.
        if(date_prev != null && mCurrdate != null && date_prev.split("/").length >= 3 && mCurrdate.split("/").length >= 3)
        {
            // Counts years as 365 days and months as 30, so a year difference of 1, month
            // difference of -2 and day difference of 5 gives 365 - 60 + 5 = 310; parts that are
            // not numbers make Integer.valueOf throw NumberFormatException out of this method.
            days = 365	* (Integer.valueOf(mCurrdate.split("/")[0]) - Integer.valueOf(date_prev.split("/")[0]))
                    + 30 * (Integer.valueOf(mCurrdate.split("/")[1]) - Integer.valueOf(date_prev.split("/")[1]))
                    + (Integer.valueOf(mCurrdate.split("/")[2]) - Integer.valueOf(date_prev.split("/")[2]));
        }
        return days;
    }
    public static String getTotalRAM()
    {
        // Returns the first line of /proc/meminfo, normally the MemTotal line, or an empty string
        // if the file cannot be read.
        String path = "/proc/meminfo";
        String firstLine = "";
        try
        {
            RandomAccessFile reader = new RandomAccessFile(path, "r");
            firstLine = reader.readLine();
            reader.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return firstLine;
    }
    public static long getTotalRAMInLong()
    {
        long mTotalMemory=0;
        String path = "/proc/meminfo";
        try
        {
            RandomAccessFile reader = new RandomAccessFile(path, "r");
            // An IOException while opening here skips the parse and returns 0.
            reader.readLine();
            reader.close();
            // Splitting on single spaces turns padding into empty tokens, so the second-to-last
            // token is taken as the kilobyte count before "kB": "MemTotal: 3951104 kB" gives
            // 3951104 × 1024 = 4,045,930,496 bytes. An empty line splits into one token and leaves
            // 0.
            String[] mTotalMemoryString=getTotalRAM().split(" ");
            if(mTotalMemoryString.length>2)
            {
                mTotalMemory = Integer.parseInt(mTotalMemoryString[(mTotalMemoryString.length-2)])*1024L;
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return mTotalMemory;
    }
    /**
     * Counts how many of eight conditions hold: brightness above 15 percent, timeout above 15
     * seconds, mobile data active, Wi-Fi active, Bluetooth on, auto-sync on, normal ringer and
     * vibrate ringer.
     */
    public static int getBatteryFixNumber(Context mContext)
    {
        int numberFixes=0;
        try
        {
            int curBrightnessValue = android.provider.Settings.System.getInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            // Same threshold as setBrightnessToDefault, so once that write succeeds this check
            // stops counting.
            if (( curBrightnessValue / 255f) * 100f >15)
            {
                numberFixes=numberFixes+1;
            }
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        try
        {
            int defTimeOut = android.provider.Settings.System.getInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 0);
            if ((defTimeOut / 1000 )>15)
            {
                numberFixes=numberFixes+1;
            }
        }
        catch (Exception e)
        {}
        // Each check has its own try, so a failing read only skips its own count and the rest
        // still run.
        try
        {
            // Mobile data and Wi-Fi both test the one active network, so at most one of the two
            // adds to the count.
            if(isDataEnabled(mContext))
                numberFixes=numberFixes+1;
        }
        catch (Exception e)
        {}
        try
        {
            if(isWiFiEnabled(mContext))
                numberFixes=numberFixes+1;
        }
        catch (Exception e)
        {}
        try
        {
            if(isBluetoothEnabled())
                numberFixes=numberFixes+1;
        }
        catch (Exception e)
        {}
        try
        {
            if(isSyncEnabled())
                numberFixes=numberFixes+1;
        }
        catch (Exception e)
        {}
        try
        {
            if(isNormalMode(mContext))
                numberFixes=numberFixes+1;
        }
        catch (Exception e)
        {}
        try
        {
            if(isVibrateMode(mContext))
                numberFixes=numberFixes+1;
        }
        catch (Exception e)
        {}
        return numberFixes;
    }
    public static long getAvailableMemory(Context mContext)
    {
        ActivityManager.MemoryInfo mi=new ActivityManager.MemoryInfo();
        ActivityManager activityManager=(ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Available memory in bytes, as filled in by ActivityManager.getMemoryInfo.
        return mi.availMem;
    }
}
