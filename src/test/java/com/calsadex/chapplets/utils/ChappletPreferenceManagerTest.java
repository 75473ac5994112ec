/*
 * Checks that prayer counts are kept separately for each chaplet title and that each increment
 * notifies Android's backup service.
 */
package com.calsadex.chapplets.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChappletPreferenceManagerTest {

    @Test
    public void incrementPrayerCountAddsOneForThatChapletOnlyAndTellsTheBackupService() {
        Application app = RuntimeEnvironment.getApplication();
        // Two increments go to one title; the other title is never touched and must read 0.
        ChappletPreferenceManager.incrementPrayerCount(app, "Chaplet of Faith");
        ChappletPreferenceManager.incrementPrayerCount(app, "Chaplet of Faith");

        assertEquals(2, ChappletPreferenceManager.getPrayerCount(app, "Chaplet of Faith"));
        assertEquals(0, ChappletPreferenceManager.getPrayerCount(app, "Chaplet of Unity"));
        // The shadow counts dataChanged calls, and each increment makes one.
        assertEquals(2, shadowOf(new BackupManager(app)).getDataChangedCount());
    }
}
