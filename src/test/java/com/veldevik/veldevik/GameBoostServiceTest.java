/*
 * Drives GameBoostService on a Robolectric device whose ActivityManager is replaced by
 * ShadowDevice, which reports a fixed memory figure and records kill requests instead of acting on
 * them. Each test starts with com.example.racer saved as the boosted game. It then calls run to
 * add packages with running processes of chosen importance, and start to start the service and
 * flush the main looper. The assertions check which packages were asked to be killed, whether the
 * service stopped itself, and that a one-minute repeating alarm was set again.
 */
package com.veldevik.veldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameBoostServiceTest.ShadowDevice.class)
public class GameBoostServiceTest {

    /** The phone's part that Robolectric lacks: each process's memory, and a record of the kills. */
    @Implements(ActivityManager.class)
    public static class ShadowDevice extends ShadowActivityManager {
        /**
         * Static, so the shadow and the test share one list; setUp clears it because it outlives
         * each test.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // The same single entry comes back whatever pids are asked for, so every process looks
            // equally large.
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = 2048;
            return new Debug.MemoryInfo[] {info};
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private Application app;
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs AsyncTask work inline on the calling thread, so the service's background work
        // finishes inside start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowDevice.killed.clear();
        new UserData().init(app);
        // The package a test treats as the game; run must install a process under this name for
        // the game to count as running.
        UserData.getInstance().setmGameBoost("com.example.racer");
    }

    private void run(String pkg, int importance) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable());
        // Pids start at 100 and grow with the list, so each process is distinct; the whole
        // accumulated list is handed to the shadow on each call.
        RunningAppProcessInfo process = new RunningAppProcessInfo(pkg, processes.size() + 100, null);
        process.importance = importance;
        processes.add(process);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    private GameBoostService start() {
        GameBoostService service = Robolectric.buildService(GameBoostService.class).create().startCommand(0, 1).get();
        // Flushes what the service posted to the main looper before any assertion looks at kills
        // or the stop state.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private void assertAlarmRearmed() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(60000, alarm.interval);
        // The trigger must land about one minute from now, within 5000 ms to allow for test run
        // time.
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 60000) < 5000);
    }

    @Test
    public void killsEveryBackgroundProcessButTheGame() {
        run("com.example.racer", RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        run("com.example.mail", RunningAppProcessInfo.IMPORTANCE_CACHED);
        run("com.example.news", RunningAppProcessInfo.IMPORTANCE_CACHED);
        run("com.example.music", RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE);
        run("com.example.sync", RunningAppProcessInfo.IMPORTANCE_SERVICE);
        run("com.example.widget", RunningAppProcessInfo.IMPORTANCE_VISIBLE);
        start();
        // Only the two CACHED processes are expected to be killed, in list order; the foreground
        // game and the perceptible, service and visible processes survive.
        assertEquals(List.of("com.example.mail", "com.example.news"), ShadowDevice.killed);
        assertAlarmRearmed();
    }

    @Test
    public void stopsWhenTheGameIsNotRunning() {
        run("com.example.mail", RunningAppProcessInfo.IMPORTANCE_CACHED);
        // With the game absent, the service is expected to stop itself without killing anything,
        // yet still set the alarm again.
        assertTrue(shadowOf(start()).isStoppedBySelf());
        assertTrue(ShadowDevice.killed.isEmpty());
        assertAlarmRearmed();
    }
}
