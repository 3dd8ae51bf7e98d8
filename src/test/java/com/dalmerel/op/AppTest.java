package com.dalmerel.op;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app's AsyncTasks on an executor that settle() drains, with the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * AsyncTasks wait here until settle() runs them, so a test decides when background work
     * happens.
     */
    PausedExecutorService background = new PausedExecutorService();

    @Before
    public void pauseBackground() {
        // Before each test, so every test's tasks go to its own paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs background work and main-thread messages until neither has more. */
    void settle() {
        // Each round delivers main-thread messages, such as onPostExecute, which may start new
        // tasks, then runs queued tasks; it ends when a round runs none.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (background.runAll() > 0);
    }

    /** Answers the screen's last permission request as the system does, with one result for all. */
    static void answer(Activity screen, int result) {
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // One result per requested permission, all the same.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The name under which Activity files permission requests, so onRequestPermissionsResult
        // gets asked.requestCode.
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:",
                asked.requestCode, Activity.RESULT_OK, data);
    }
}
