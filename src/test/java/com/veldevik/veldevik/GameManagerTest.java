/*
 * Checks GameManager's helpers on a Robolectric device: the battery-fix count and the setters that
 * lower it, the brightness and timeout thresholds, telling Wi-Fi from mobile data, screen
 * readouts, byte formatting, colour and date strings, and RAM figures. Each test sets device state
 * through platform APIs or Robolectric shadows, calls the helpers and compares the results with
 * values worked out by hand. fixesWith writes one system setting and returns the new count, so a
 * test can see the effect of a single change.
 */
package com.veldevik.veldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int fixesWith(String setting, int value) {
        Settings.System.putInt(app.getContentResolver(), setting, value);
        return GameManager.getBatteryFixNumber(app);
    }

    @Test
    public void boostFixesLowerTheCount() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ContentResolver.setMasterSyncAutomatically(true);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // With no active network, these five settings (full brightness, one-minute timeout,
        // Bluetooth on, master sync on, vibrate ringer) make the count 5.
        assertEquals(5, GameManager.getBatteryFixNumber(app));
        GameManager.setBrightnessToDefault(app);
        GameManager.setScreenTimeOutDefault(app);
        GameManager.setBluetoothDisable();
        GameManager.setSyncOff();
        GameManager.setVibrationoff(app);
        // Each fix removes exactly one from the count, taking 5 down to 0.
        assertEquals(0, GameManager.getBatteryFixNumber(app));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // A normal ringer counts again, and setSilentModeOn clears it.
        assertEquals(1, GameManager.getBatteryFixNumber(app));
        GameManager.setSilentModeOn(app);
        assertEquals(0, GameManager.getBatteryFixNumber(app));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        GameManager.setWiFiDisable(app);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void brightnessAndTimeoutCountOnlyAboveFifteen() {
        // 15999 ms sits just below the timeout line, and brightness 38 of 255 is 14.9 percent,
        // just below the brightness line; neither counts, so their count is the base.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15999);
        int base = fixesWith(Settings.System.SCREEN_BRIGHTNESS, 38);
        GameManager.setScreenTimeOutDefault(app);
        // The default setter leaves a timeout that does not count as it is.
        assertEquals(15999, GameManager.getScreenTimeout(app));
        // 39 of 255 is 15.3 percent, which adds one to the count.
        assertEquals(base + 1, fixesWith(Settings.System.SCREEN_BRIGHTNESS, 39));
        assertEquals(base + 2, fixesWith(Settings.System.SCREEN_OFF_TIMEOUT, 16000));
        GameManager.setBrightnessToDefault(app);
        GameManager.setScreenTimeOutDefault(app);
        // The defaults bring brightness back to 38 of 255 and the timeout to 15000 ms, neither of
        // which counts, so the count returns to base.
        assertEquals(38 / 255f * 100f, GameManager.getBrightness(app), 1e-4);
        assertEquals(15000, GameManager.getScreenTimeout(app));
        assertEquals(base, GameManager.getBatteryFixNumber(app));
    }

    @Test
    public void activeNetworkTellsWifiFromMobileData() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertTrue(GameManager.isDataEnabled(app));
        assertFalse(GameManager.isWiFiEnabled(app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertFalse(GameManager.isDataEnabled(app));
        assertTrue(GameManager.isWiFiEnabled(app));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network, neither kind is reported as enabled.
        assertFalse(GameManager.isDataEnabled(app) || GameManager.isWiFiEnabled(app));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenAndSettingsReadouts() {
        GameManager manager = GameManager.getInstance();
        // A 360 by 640 dp screen at xhdpi, two pixels per dp, gives 720 by 1280 pixels.
        assertEquals(720, manager.getScreenWidth(app));
        assertEquals(1280, manager.getScreenHeight(app));
        assertEquals(3f, manager.getScreenRatioWidth(app), 1e-6);
        // The height ratio is pixel height over dp height: 1280 / 360 is about 3.56.
        assertEquals(1280 / 360f, manager.getScreenRatioHeight(app), 1e-6);
        assertEquals(1280 / 1198f, manager.getScreenRatioHeightText(app), 1e-6);
        GameManager.setBrightness(app, 50);
        // 50 percent of 255 is 127.5, which reads back as 127 and so as 49.8 percent.
        assertEquals(127 / 255f * 100f, GameManager.getBrightness(app), 1e-4);
        GameManager.setScreenTimeOut(app, 30);
        // The setter takes seconds and the reading is in milliseconds, so 30 becomes 30000.
        assertEquals(30000, GameManager.getScreenTimeout(app));
    }

    @Test
    public void formatsAndMemory() throws Exception {
        GameManager manager = GameManager.getInstance();
        // Zero gives a plain 0 with no unit; other sizes keep two decimals and step by 1024, so
        // 1536 is 1.50 KB and 2 << 30 is 2.00 GB.
        assertEquals("0", manager.getNormalizedUnitFromByte(0));
        assertEquals("500.00 B", manager.getNormalizedUnitFromByte(500));
        assertEquals("1.50 KB", manager.getNormalizedUnitFromByte(1536));
        assertEquals("2.00 GB", manager.getNormalizedUnitFromByte(2L << 30));
        // Lowercase hex with a leading #: red 10 is 0a, green 255 is ff and blue 0 is 00.
        assertEquals("#0aff00", GameManager.convertToRGB(Color.rgb(10, 255, 0)));
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals(today, GameManager.getDate());
        String[] parts = today.split("/");
        // The same month and day one year back is expected to be 365 days ago.
        assertEquals(365, GameManager.dateAfter((Integer.parseInt(parts[0]) - 1) + "/" + parts[1] + "/" + parts[2]));
        // A string with no day part is expected to give 0.
        assertEquals(0, GameManager.dateAfter(parts[0] + "/" + parts[1]));
        String memTotal;
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            memTotal = meminfo.readLine();
        }
        assertEquals(memTotal, GameManager.getTotalRAM());
        // The kB figure on the first meminfo line, digits only, times 1024 gives bytes.
        assertEquals(Long.parseLong(memTotal.replaceAll("\\D", "")) * 1024, GameManager.getTotalRAMInLong());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456789L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Available memory is passed straight through from ActivityManager.MemoryInfo.availMem.
        assertEquals(123456789L, GameManager.getAvailableMemory(app));
    }
}
