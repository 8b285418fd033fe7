/*
 * Drives MainActivity on a Robolectric device from launch to app start. install adds a package
 * with a red icon and an APK file of chosen length, and installGame also gives it a launcher
 * activity so a launch intent can be found. start creates the activity and runs the main looper;
 * tap clicks a grid item by label and waits out the gauge dialog's slide. The tests cover the app
 * grid with its Browse More entry, the empty view, and launching a game with the booster service
 * and saved choice. They also cover game mode turning off Wi-Fi and Bluetooth, the drawer's store
 * links with their web fallback, and Back.
 */
package com.veldevik.veldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.RandomAccessFile;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds the fake APK files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask work runs inline, so background loading finishes within start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // UserData's statics outlive a test in the sandbox: bind them to this test's preferences.
        new UserData().init(app);
    }

    private void install(String pkg, String label, int flags, long apkSize) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // The grid's size readout is checked against this file's length, so setLength below
        // decides it: 1536 bytes read as 1.50 KB.
        info.applicationInfo.publicSourceDir = folder.newFile(pkg + ".apk").getPath();
        try (RandomAccessFile apk = new RandomAccessFile(info.applicationInfo.publicSourceDir, "rw")) {
            apk.setLength(apkSize);
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
    }

    private void installGame(String pkg) throws Exception {
        install(pkg, "Racer", 0, 1536);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // An activity with MAIN and LAUNCHER filters lets the package manager return a launch
        // intent; a plain install leaves the app without one.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the posted work so the grid is filled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tap(GridView grid, String label) {
        // Walks every item and clicks each match, so items with duplicate labels are each clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((AppsListItem) grid.getAdapter().getItem(i)).getApplicationName())) {
                grid.performItemClick(null, i, 0);
            }
        }
        // Long enough for the gauge dialog's slide to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void startListsNonSystemAppsWithSizeThenBrowseMore() throws Exception {
        install("com.example.racer", "Racer", 0, 1536);
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridview);
        assertTrue(activity.findViewById(R.id.imageview).isShown());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        // Browse More sits last, with Racer just before it.
        int last = grid.getAdapter().getCount() - 1;
        View racer = grid.getAdapter().getView(last - 1, null, grid);
        assertEquals("Racer", text(racer, R.id.name));
        assertEquals("1.50 KB", text(racer, R.id.size));
        assertEquals(app.getPackageManager().getApplicationIcon("com.example.racer"),
                ((ImageView) racer.findViewById(R.id.imageview)).getDrawable());
        View more = grid.getAdapter().getView(last, null, grid);
        assertEquals("Browse More", text(more, R.id.name));
        // Browse More has no APK, so its size reads 0, the formatter's plain zero.
        assertEquals("0", text(more, R.id.size));
        assertEquals(R.drawable.addapps,
                shadowOf(((ImageView) more.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void startWithNoNonSystemAppShowsEmpty() {
        // Flagging the app's own package as system leaves no non-system app, and the empty view
        // must then replace the grid.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview).getVisibility());
    }

    @Test
    public void browseMoreShowsTheSystemApps() throws Exception {
        install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM, 10);
        GridView grid = start().findViewById(R.id.gridview);
        int count = grid.getAdapter().getCount();
        // Before browsing, the grid ends with this app itself, listed as Game Booster, followed by
        // Browse More.
        assertEquals("Game Booster", ((AppsListItem) grid.getAdapter().getItem(count - 2)).getApplicationName());
        tap(grid, "Browse More");
        AppsListItem last = (AppsListItem) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1);
        // Browse More brings in the system apps; the newly installed Clock comes last, and the
        // item count is unchanged.
        assertEquals("Clock", last.getApplicationName());
        assertEquals("com.example.clock", last.getPackageName());
        assertEquals(count, grid.getAdapter().getCount());
    }

    @Test
    public void tapSavesGameStartsServiceAndLaunchesAfterTheSlide() throws Exception {
        installGame("com.example.racer");
        MainActivity activity = start();
        tap(activity.findViewById(R.id.gridview), "Racer");
        // The gauge dialog is added over the whole content view.
        Fragment gauge = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(gauge instanceof MainActivity.GaugeDialog);
        for (int half : new int[] {R.id.imageview, R.id.imageview1}) {
            Bitmap shown = ((BitmapDrawable) ((ImageView) gauge.getView().findViewById(half)).getDrawable()).getBitmap();
            // Each half of the gauge shows a bitmap 160 pixels wide, drawn from the activity's
            // window.
            assertEquals(160, shown.getWidth());
            // Robolectric's canvas records what is drawn: here the window with its drawer button.
            assertTrue(shadowOf(shown).getDescription().contains("drawable/ic_launcher"));
        }
        // The tapped game is saved under gameboostKey, where UserData keeps the boosted game.
        assertEquals("com.example.racer", app.getSharedPreferences("GAME_USERDATA", Context.MODE_PRIVATE)
                .getString("gameboostKey", null));
        // The booster service is started and the game is launched through its launcher category,
        // while the main layout is hidden.
        assertEquals(GameBoostService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.racer", launched.getComponent().getPackageName());
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(View.GONE, activity.findViewById(R.id.MainLayout).getVisibility());
    }

    @Test
    public void appWithoutLaunchIntentShowsToast() throws Exception {
        // Installed without a launcher activity, so there is no launch intent and a toast is shown
        // instead.
        install("com.example.widget", "Widget", 0, 10);
        tap(start().findViewById(R.id.gridview), "Widget");
        assertEquals("Can Not Launch this App", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameModeSettingsSwitchOffWifiAndBluetooth() throws Exception {
        installGame("com.example.racer");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is Wi-Fi, so GameManager reports Wi-Fi as enabled.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        wifi.setWifiEnabled(true);
        // With game mode settings off, a tap leaves Wi-Fi and Bluetooth on; once they are on, the
        // same tap turns both off.
        UserData.setmGameModeSettings(false);
        GridView grid = start().findViewById(R.id.gridview);
        tap(grid, "Racer");
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
        UserData.setmGameModeSettings(true);
        tap(grid, "Racer");
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
    }

    @Test
    public void drawerOffersRateAppAndFreeApps() {
        MainActivity activity = start();
        // The drawer button opens the left drawer.
        activity.findViewById(R.id.imageview).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        // The host draws no frames: one scroll step moves the drawer in.
        layout.computeScroll();
        assertTrue(layout.isDrawerVisible(GravityCompat.START));
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Row 0 is a header showing the app name on a coloured background; rows 1 and 2 are the
        // links.
        View header = drawer.getAdapter().getView(0, null, drawer);
        assertEquals("Game Booster", text(header, R.id.name));
        assertEquals(0xffe73a0c, ((ColorDrawable) header.findViewById(R.id.main).getBackground()).getColor());
        assertEquals("Rate App", text(drawer.getAdapter().getView(1, null, drawer), R.id.name));
        assertEquals("Free Apps", text(drawer.getAdapter().getView(2, null, drawer), R.id.name));
        // Rate App opens this package's store page and Free Apps opens the developer page, both as
        // market URIs.
        drawer.performItemClick(null, 1, 0);
        assertEquals(Uri.parse("market://details?id=com.veldevik.veldevik"),
                shadowOf(app).getNextStartedActivity().getData());
        drawer.performItemClick(null, 2, 0);
        assertEquals(Uri.parse("market://developer?id=Racer&hl=en"),
                shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void drawerFallsBackToTheWebWhenNothingHandlesMarket() {
        String[] pages = {"http://play.google.com/store/apps/details?id=com.veldevik.veldevik",
                "https://play.google.com/store/apps/developer?id=Racer&hl=en"};
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        for (String page : pages) {
            // Only the web pages resolve, to a made-up browser, so the market URIs fail and the
            // drawer must fall back to these pages.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        // Makes startActivity fail when nothing resolves the intent, as on a device without a
        // store app.
        shadowOf(app).checkActivities(true);
        ListView drawer = start().findViewById(R.id.left_drawer);
        drawer.performItemClick(null, 1, 0);
        assertEquals(pages[0], shadowOf(app).getNextStartedActivity().getDataString());
        drawer.performItemClick(null, 2, 0);
        assertEquals(pages[1], shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheActivity() {
        MainActivity activity = start();
        // Back is expected to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
