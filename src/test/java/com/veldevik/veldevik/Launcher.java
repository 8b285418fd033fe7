package com.veldevik.veldevik;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * The start command, not a test: installs the apps given as -Dapps="package=Label,..." on the
 * Robolectric device, starts MainActivity as the launcher does and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String app : System.getProperty("apps", "").split(",")) {
            String[] given = app.split("=");
            if (given.length == 2) {
                PackageInfo info = new PackageInfo();
                info.packageName = given[0].trim();
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = info.packageName;
                info.applicationInfo.nonLocalizedLabel = given[1].trim();
                // Each app's APK is this build's own resource package, so the scan has a real file to measure.
                info.applicationInfo.publicSourceDir = new File("target/resources.ap_").getAbsolutePath();
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gridview);
        if (grid.getVisibility() != View.VISIBLE) {
            System.out.println(((TextView) activity.findViewById(R.id.empty)).getText());
        } else {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View item = grid.getAdapter().getView(i, null, grid);
                System.out.println(((TextView) item.findViewById(R.id.name)).getText() + "  "
                        + ((TextView) item.findViewById(R.id.size)).getText());
            }
        }
    }
}
