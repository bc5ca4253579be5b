/*
 * Covers the video screens, using the Lease host with the app's network set up and a signed-in
 * landlord. One test taps a step button on the check-in guide and checks the VideoShowActivity
 * title, the URI given to the VideoView, and that playback was started, read through Robolectric's
 * ShadowVideoView. The other adds a row to the store's helpvideos table, waits for the list screen
 * to show it, taps the row, and checks that the player receives that row's url.
 */
package com.pelretra.lease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.pelretra.belnevia.AppHost;
import com.pelretra.belnevia.R;
import com.pelretra.belnevia.video.VideoListActivity;
import com.pelretra.belnevia.video.VideoShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The check-in guide's videos and the installation videos the server lists. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = Lease.start();
        Lease.signIn(host, "13800000001", "王房东");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void guideButtonPlaysItsStep() {
        CheckInGuideActivity guide = host.open(CheckInGuideActivity.class, new Intent());
        // The button id ends in 3, yet the title and file are for step four, so the step buttons
        // are numbered from 0.
        guide.findViewById(R.id.iv_video_3).performClick();
        VideoShowActivity video = host.waitForScreen(VideoShowActivity.class);
        assertEquals("入住指南步骤四", ((TextView) video.findViewById(R.id.tv_title)).getText().toString());
        VideoView player = video.findViewById(R.id.vv_video);
        assertEquals("http://media.video-host.example/step_4.mp4", shadowOf(player).getVideoURIString());
        // START is the state the shadow records once start() has been called on the view.
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void installationVideosComeFromTheServer() {
        JsonObject lock = new JsonObject();
        lock.addProperty("title", "门锁安装");
        lock.addProperty("url", "http://media.video-host.example/lock.mp4");
        // The row is added under the store's lock before the list opens, so the screen's first
        // request already finds it.
        synchronized (host.server.store) {
            host.server.store.table("helpvideos").add(lock);
        }
        VideoListActivity list = host.open(VideoListActivity.class, new Intent());
        host.waitFor(() -> AppHost.screenText(list).contains("门锁安装"));

        ListView videos = list.findViewById(R.id.lv_video);
        // performItemClick needs a row view. The adapter builds the view for position 0 on the
        // spot, because the list may not have laid out its rows yet.
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        VideoShowActivity video = host.waitForScreen(VideoShowActivity.class);
        assertTrue(AppHost.screenText(video).contains("门锁安装"));
        assertEquals("http://media.video-host.example/lock.mp4", shadowOf((VideoView) video.findViewById(R.id.vv_video)).getVideoURIString());
    }
}
