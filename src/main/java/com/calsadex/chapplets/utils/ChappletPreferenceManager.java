package com.calsadex.chapplets.utils;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calsadex.chapplets.ChappletApplication;

/**
 * Manage preferencies in shared prefs
 */
public class ChappletPreferenceManager {
    private static final String TAG = ChappletPreferenceManager.class.getSimpleName();

    // File for the user preference data
    private static final String FILE_USER_PREFERENCE = "com.calsadex.chapplets.PREFERENCES";
    /**
     * Kept in its own file so resetPrayerCounts can clear every count without touching the header
     * index.
     */
    private static final String FILE_PRAYER_COUNT = "com.calsadex.chapplets.COUNT";

    private static final String KEY_HEADER_INDEX = "key_header_index";
    /**
     * Ends in a dot because the chaplet name is appended, giving one key per chaplet.
     */
    private static final String KEY_PRAYER_COUNT = "key_prayer_count.";

    private static SharedPreferences getSharedPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * Used to let the backup service know which preference files to back up
     * @return sharedpreferences to backup
     */
    public static String[] getPreferencesToBackup() {
        return new String[] {FILE_USER_PREFERENCE, FILE_PRAYER_COUNT};
    }

    /**
     * Increment the prayer count. Prayer count is used to show the user how many times,
     * they have prayed a chaplet
     */
    public static void incrementPrayerCount(Context ctx, String chapletName) {
        SharedPreferences sharedPreferences = getSharedPreferences(ctx, FILE_PRAYER_COUNT);
        // Read, add one, then write back; two calls running at once can both read the same value
        // and lose one increment.
        int count = getPrayerCount(ctx, chapletName);
        sharedPreferences.edit().putInt(KEY_PRAYER_COUNT + chapletName, ++count).apply();
        Log.v(TAG, "Incrementing " + chapletName + " to " + count);
        // Called after each change so the backup service picks up the new count.
        scheduleDataBackup(ctx);
    }

    public static int getPrayerCount(Context ctx, String chapletName) {
        return getSharedPreferences(ctx, FILE_PRAYER_COUNT).getInt(KEY_PRAYER_COUNT + chapletName, 0);
    }

    private static void resetPrayerCounts(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, FILE_PRAYER_COUNT);
        // Clears the whole count file, removing every chaplet's count at once.
        sharedPreferences.edit().clear().apply();
        scheduleDataBackup(context);
    }

    public static int getHomeHeaderIndex(Context ctx) {
        // Returns the stored index but saves the next one, so each call moves the header on by
        // one. With 3 headers the calls return 0, 1, 2, 0.
        int lastIndex = getSharedPreferences(ctx, FILE_USER_PREFERENCE).getInt(KEY_HEADER_INDEX, 0);
        // Wraps to 0 when the next index would run past the end of HEADER_RES_IDS.
        if (lastIndex + 1 >= ChappletApplication.HEADER_RES_IDS.length) {
            setHomeHeaderIndex(ctx, 0);
        } else {
            setHomeHeaderIndex(ctx, lastIndex + 1);
        }
        return lastIndex;
    }

    private static void setHomeHeaderIndex(Context ctx, int index) {
        getSharedPreferences(ctx, FILE_USER_PREFERENCE).edit().putInt(KEY_HEADER_INDEX, index).apply();
    }

    /**
     * Lets the backup service know that the sharedpreferences have changed so that it can update
     * the backed up data
     *
     * @param context Context
     */
    private static void scheduleDataBackup(Context context) {
        BackupManager bm = new BackupManager(context);
        bm.dataChanged();
    }
}
