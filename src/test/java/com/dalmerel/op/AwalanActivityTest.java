/*
 * Drives the start screen, AwalanActivity, through its storage permission request, the enter
 * button and exit. Enter either opens the episode index or offers an upgrade link. The tests also
 * cover the case with no network and the downloads list. JUnit makes a new instance for each test,
 * so each test gets a fresh controller in start.
 */
package com.dalmerel.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AwalanActivityTest extends AppTest {
    /**
     * Built but not yet created, so a test may change the activity's fields, such as url, before
     * open() runs onCreate.
     */
    ActivityController<AwalanActivity> start = Robolectric.buildActivity(AwalanActivity.class);

    AwalanActivity open() {
        AwalanActivity screen = start.setup().get();
        // Drops whatever setup started, so a later getNextStartedActivity sees only what the
        // test's own tap opened.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    @Test
    public void storagePermissionIsAskedUntilGrantedOrRefusedForGood() {
        AwalanActivity screen = open();
        PermissionsRequest first = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, first.requestCode);
        // With the rationale flag on, the denial counts as one the user may still reverse, and the
        // screen is expected to toast and ask again with the same request code 1.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(first.requestedPermissions[0], true);
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        PermissionsRequest again = shadowOf(screen).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(1, again.requestCode);
        answer(screen, PackageManager.PERMISSION_GRANTED);
        assertEquals("Watch ONE PIECE", ShadowToast.getTextOfLatestToast());
        // Denied with "don't ask again": the system would refuse every further request at once
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(first.requestedPermissions[0], false);
        answer(screen, PackageManager.PERMISSION_DENIED);
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        // The same request object as before means that no new request was made.
        assertSame(again, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void enterWithoutUpgradeOpensEpisodeIndex() {
        AwalanActivity screen = open();
        screen.findViewById(R.id.masuk).performClick();
        // Lets the background check finish and its result reach the main thread before the
        // assertion.
        settle();
        assertEquals(ActionmainActivity2.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A shown text with no scheme is no upgrade link
        screen.upgrade(null);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void enterOffersUpgradeLink() {
        // A config page that names an upgrade: the screen then hides enter and downloads, and its
        // upgrade button opens the apk link in a viewer.
        start.get().url = "https://config-blog.example/2017/12/upgrade-link.html";
        AwalanActivity screen = open();
        screen.findViewById(R.id.masuk).performClick();
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.masuk).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.unduhan).getVisibility());
        screen.findViewById(R.id.upgrade).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://config-blog.example/op-2.0.apk", view.getDataString());
    }

    @Test
    public void enterWithoutNetworkFetchesNothing() {
        AwalanActivity screen = open();
        // Cleared after setup, so only the tap sees the connection as down.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        screen.findViewById(R.id.masuk).performClick();
        settle();
        assertEquals("Turn ON Your Connection.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void downloadsListSavedEpisodesAndOpenOne() {
        AwalanActivity screen = open();
        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        for (String name : new String[] {"A.mp4", "B.mp4"}) {
            DownloadManager.Request saved = new DownloadManager.Request(Uri.parse("http://m.chia-anime.tv/" + name));
            // The shadow manager keeps these as completed downloads, the status DownloadActivity
            // filters on, and their titles become its rows in enqueue order.
            shadowOf(saved).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            manager.enqueue(saved.setTitle(name));
        }
        screen.findViewById(R.id.unduhan).performClick();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = downloads.getListView();
        assertEquals(2, list.getCount());
        assertEquals("B.mp4", list.getItemAtPosition(1));
        // Tapping row 1 reaches onListItemClick with position 1, so the viewer gets the uri of
        // B.mp4's download id.
        list.performItemClick(null, 1, 0);
        Intent view = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertTrue(view.getDataString().startsWith("content://downloads/"));
    }

    @Test
    public void exitFinishes() {
        AwalanActivity screen = open();
        screen.findViewById(R.id.exit).performClick();
        assertTrue(screen.isFinishing());
    }
}
