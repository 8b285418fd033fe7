/*
 * Checks that UserData's four settings start at their defaults and survive a restart. Values set
 * through the setters are read back after a second init, and the game package is also found in the
 * GAME_USERDATA preferences under gameboostKey.
 */
package com.veldevik.veldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    @Test
    public void settingsAreReadBackAfterARestart() {
        Application app = RuntimeEnvironment.getApplication();
        new UserData().init(app);
        // The defaults are the string null for the game, game mode off, zero changes and ads on.
        assertEquals("null", UserData.getInstance().getmGameBoost());
        assertFalse(UserData.ismGameModeSettings());
        assertEquals(0, UserData.getmGameModeChanges());
        assertTrue(UserData.ismAds());
        UserData.getInstance().setmGameBoost("com.example.racer");
        UserData.setmGameModeSettings(true);
        // Each setter must write through at once, since nothing is saved explicitly before the new
        // init.
        UserData.setmGameModeChanges(3);
        UserData.setmAds(false);
        // A restart: a new UserData loads what was stored.
        new UserData().init(app);
        assertEquals("com.example.racer", UserData.getInstance().getmGameBoost());
        assertTrue(UserData.ismGameModeSettings());
        assertEquals(3, UserData.getmGameModeChanges());
        assertFalse(UserData.ismAds());
        assertEquals("com.example.racer", app.getSharedPreferences("GAME_USERDATA", Context.MODE_PRIVATE)
                .getString("gameboostKey", null));
    }
}
