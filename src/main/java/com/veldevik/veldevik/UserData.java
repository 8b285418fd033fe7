/*
 * Keeps four game settings in static fields and mirrors them to a private SharedPreferences file:
 * a boost string, a mode flag, a mode-change count and an ads flag. getInstance lazily builds a
 * single shared object. init must run once with a Context before any setter, because it loads the
 * stored values and creates the shared editor. Each setter updates its cached field and then
 * writes it through that editor.
 */
package com.veldevik.veldevik;

import android.content.Context;
import android.content.SharedPreferences;

public class UserData {

    private static UserData INSTANCE;
    private SharedPreferences mSettings;
    private static SharedPreferences.Editor mEditor;
    private static String mGameBoost;
    private static boolean mGameModeSettings;
    private static int mGameModeChanges;
    private static boolean mAds;

    private static final String PREFS_NAME = "GAME_USERDATA";
    private static final String GAMEBOOST_KEY = "gameboostKey";
    private static final String GAMEMODESETT_KEY = "gamemodesettingsKey";
    private static final String GAMEMODECHANGE_KEY = "gamemodechangeKey";
    private static final String ADS_KEY = "adsKey";

    UserData() {

    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances; every later call
     * returns the same object.
     */
    public static synchronized UserData getInstance() {
        if(INSTANCE == null){
            INSTANCE = new UserData();
        }
        return  INSTANCE;
    }

    /**
     * Initialize UserData
     */
    public synchronized void init(Context pContext) {
        // Loads only on the first call; later calls, even with another Context, keep the values
        // already loaded.
        if(mSettings == null){
            mSettings = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            mEditor = mSettings.edit();
            // Missing keys fall back to these defaults. Before init the getters return Java
            // defaults instead, so ismAds reads false rather than true.
            mGameBoost = mSettings.getString(GAMEBOOST_KEY,"null");
            mGameModeSettings = mSettings.getBoolean(GAMEMODESETT_KEY, false);
            mGameModeChanges = mSettings.getInt(GAMEMODECHANGE_KEY, 0);
            mAds = mSettings.getBoolean(ADS_KEY,true);
        }
    }

    public String getmGameBoost() {
        return mGameBoost;
    }

    public void setmGameBoost(String pGameBoost) {
        UserData.mGameBoost = pGameBoost;
        // commit writes synchronously before returning. Calling any setter before init throws,
        // because mEditor is still null.
        mEditor.putString(GAMEBOOST_KEY,mGameBoost);
        mEditor.commit();
    }

    public static boolean ismGameModeSettings() {
        return mGameModeSettings;
    }

    public static void setmGameModeSettings(boolean pGameModeSettings) {
        UserData.mGameModeSettings = pGameModeSettings;
        mEditor.putBoolean(GAMEMODESETT_KEY,mGameModeSettings);
        mEditor.commit();
    }

    public static int getmGameModeChanges() {
        return mGameModeChanges;
    }

    public static void setmGameModeChanges(int pGameModeChanges) {
        UserData.mGameModeChanges = pGameModeChanges;
        mEditor.putInt(GAMEMODECHANGE_KEY,mGameModeChanges);
        mEditor.commit();
    }

    public static boolean ismAds() {
        return mAds;
    }

    public static void setmAds(boolean pAds) {
        UserData.mAds = pAds;
        mEditor.putBoolean(ADS_KEY,mAds);
        mEditor.commit();
    }
}
