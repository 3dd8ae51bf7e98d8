/*
 * Walks through the episode screens. It covers the index fetch, the error screen, both tabs of the
 * episode list and LoadActivity's lookup. It follows an English episode through OpenActivity to a
 * saved file and checks the banners. Screens are chained by hand: each test takes the intent that
 * one screen started and builds the next screen with it.
 */
package com.dalmerel.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the episode index to an episode saved. */
public class EpisodesTest extends AppTest {
    /**
     * Kept so the banner test can drive the same screen through pause, stop and destroy.
     */
    ActivityController<EpisodeActivity2> episodes;

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() creates, starts and resumes the screen before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen that the given one opened, which must be of the given class. */
    Intent next(Activity screen, Class<?> expected) {
        // Robolectric removes the intent it returns, so a second call gives the next one. A screen
        // that started nothing gives null, and the test then fails on getComponent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    EpisodeActivity2 episodes() {
        episodes = Robolectric.buildActivity(EpisodeActivity2.class,
                new Intent().putExtra("baru", "Episode 801#Episode 802"));
        return episodes.setup().get();
    }

    String firstRow(Activity screen) {
        // Waits for the list's fetch and its row pictures. The first row's picture must have
        // loaded rather than kept its placeholder.
        settle();
        View row = ((ListView) screen.findViewById(R.id.titletxt)).getChildAt(0);
        assertTrue(((ImageView) row.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        return ((TextView) row.findViewById(R.id.text)).getText() + "|"
                + ((TextView) row.findViewById(R.id.judulepisode)).getText();
    }

    @Test
    public void indexOpensEpisodeListOrErrorScreen() {
        ActionmainActivity2 index = open(ActionmainActivity2.class, null);
        settle();
        // The page at the default url yields three Ep anchors, joined in page order.
        assertEquals("Episode 801#Episode 802#Episode 803", next(index, EpisodeActivity2.class).getStringExtra("baru"));
        assertTrue(index.isFinishing());
        // A page that can't be read, and one without episodes
        for (String url : new String[] {"none.html", "upgrade.html"}) {
            ActivityController<ActionmainActivity2> failing = Robolectric.buildActivity(ActionmainActivity2.class);
            // Set before setup so the fetch in onCreate uses this page; a null baru and an empty
            // one must both reach ErrorActivity2.
            failing.get().url = "https://config-blog.example/2017/12/" + url;
            failing.setup();
            settle();
            next(failing.get(), ErrorActivity2.class);
        }
    }

    @Test
    public void errorScreenRetriesOrLeaves() {
        ErrorActivity2 error = open(ErrorActivity2.class, null);
        error.findViewById(R.id.retry).performClick();
        next(error, ActionmainActivity2.class);
        assertTrue(error.isFinishing());
        error = open(ErrorActivity2.class, null);
        error.findViewById(R.id.exit).performClick();
        assertTrue(error.isFinishing());
    }

    @Test
    public void englishTabPagesThroughCatalogue() {
        EpisodeActivity2 screen = episodes();
        assertEquals("one piece episode 801|One Piece\nEpisode 801", firstRow(screen));
        screen.findViewById(R.id.next).performClick();
        assertEquals("one piece episode 799|One Piece\nEpisode 799", firstRow(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.back).getVisibility());
        screen.findViewById(R.id.back).performClick();
        assertEquals("one piece episode 801|One Piece\nEpisode 801", firstRow(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.back).getVisibility());
        ImageView image = new ImageView(screen);
        // A picture url that can't be read: openStream throws, the task returns null, and the
        // image is left without a bitmap.
        new ImageLoader(screen).DisplayImage("http://m.chia-anime.tv/none.png", image);
        settle();
        assertFalse(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void indonesianTabOpensEpisodeAndSearchesPictures() {
        EpisodeActivity2 screen = episodes();
        ListView indo = screen.findViewById(R.id.indo);
        assertEquals(2, indo.getCount());
        // A short tap opens LoadActivity for the episode text at that position.
        indo.performItemClick(null, 1, 0);
        assertEquals("Episode 802", next(screen, LoadActivity.class).getStringExtra("pileps"));
        // A long press toasts the episode and opens a dialog whose WebView searches for it, with
        // the spaces form-encoded as '+'.
        indo.getOnItemLongClickListener().onItemLongClick(indo, null, 1, 0);
        assertEquals("Episode 802", ShadowToast.getTextOfLatestToast());
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.web);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?q=One+Piece+Episode+802&"));
    }

    @Test
    public void indonesianEpisodeIsLookedUpWhenOnline() {
        Intent episode = new Intent().putExtra("pileps", "Episode 802");
        LoadActivity load = open(LoadActivity.class, episode);
        settle();
        // LoadActivity resolves "Episode 802" into the video url and the file name that it passes
        // on to WebActivity.
        Intent web = next(load, WebActivity.class);
        assertEquals("http://m.chia-anime.tv/video/802.mp4", web.getStringExtra("weburl"));
        assertEquals("ONE PIECE - Episode 802 (RR).mp4", web.getStringExtra("nama"));
        ActivityController<LoadActivity> failing = Robolectric.buildActivity(LoadActivity.class, episode);
        failing.get().url = "https://config-blog.example/2017/12/none.html";
        failing.setup();
        settle();
        next(failing.get(), ErrorActivity2.class);
        shadowOf((ConnectivityManager) load.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network, the new LoadActivity is already finishing straight after setup,
        // before any settle, and only toasts.
        assertTrue(open(LoadActivity.class, episode).isFinishing());
        assertEquals("Koneksi internet error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void englishEpisodeOpensAndItsFileIsSaved() {
        EpisodeActivity2 screen = episodes();
        firstRow(screen);
        ((ListView) screen.findViewById(R.id.titletxt)).getChildAt(0).performClick();
        // Each hop takes the intent the previous screen started and builds the next screen from
        // it.
        OpenActivity opener = open(OpenActivity.class, next(screen, OpenActivity.class));
        WebActivity player = open(WebActivity.class, next(opener, WebActivity.class));
        WebView web = player.findViewById(R.id.web);
        assertEquals("http://m.chia-anime.tv/view/one-piece-episode-801/", shadowOf(web).getLastLoadedUrl());
        // Calls the listener as the WebView would when the page offers a file, which queues
        // request 0 in the shadow DownloadManager.
        shadowOf(web).getDownloadListener().onDownloadStart("http://m.chia-anime.tv/801.mp4", "", "", "video/mp4", 1);
        DownloadManager.Request saved = shadowOf((DownloadManager) player
                .getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://m.chia-anime.tv/801.mp4", shadowOf(saved).getUri().toString());
        // The file name comes from OpenActivity: "One Piece\nEpisode 801" with its newline turned
        // into a space and ".mp4" added.
        assertTrue(shadowOf(saved).getDestination().getPath().endsWith("/Download/One Piece Episode 801.mp4"));
    }

    @Test
    public void bannersAskForAdsAndLeavingShowsNone() {
        EpisodeActivity2 screen = episodes();
        assertTrue(((AdView) screen.findViewById(R.id.adView)).isLoading());
        assertTrue(((AdView) screen.findViewById(R.id.adViews)).isLoading());
        // adView2 is checked only once the screen has been paused, stopped and destroyed, and
        // leaving must start no other screen.
        episodes.pause().stop().destroy();
        assertTrue(((AdView) screen.findViewById(R.id.adView2)).isLoading());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
