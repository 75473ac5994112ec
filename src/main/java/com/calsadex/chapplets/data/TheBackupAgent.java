package com.calsadex.chapplets.data;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import com.calsadex.chapplets.utils.ChappletPreferenceManager;

/**
 * Backs up the shared preference files named by ChappletPreferenceManager through one helper.
 */
public class TheBackupAgent extends BackupAgentHelper {

    // A key to uniquely identify the set of backup data
    private static final String PREFERENCE_HELPER = "com.calsadex.chapplets.PREFERENCESHELPER";

    @Override
    public void onCreate() {
        super.onCreate();
        // Allocate a helper and add it to the backup agent
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(getApplicationContext(), ChappletPreferenceManager.getPreferencesToBackup());
        addHelper(PREFERENCE_HELPER, helper);
    }
}
