/*
 * Drives the My Downloads tab through Robolectric as a user would, by way of the Phone helper. A
 * file in Tracker.downloaded is listed by name. A tap on it starts a view intent that carries the
 * file's URI and MIME type. When the viewer returns, the tab host goes back to the tab it was on.
 * The second test checks that a changed address still sends the phone back to MainActivity after
 * the viewer, and that it empties Tracker.ipList.
 */
package com.Taldania.shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadsTest {

	@Test
	public void aDownloadIsListedOpensInAViewerAndTheTabComesBack() throws Exception {
		Phone.reset();
		Phone.wifi();
		app tabs = Phone.start("Alice", "555");
		File song = Phone.file("downloads_Share_it/song.mp3", 100);
		// The tab lists the names of the files in Tracker.downloaded, so adding one here is enough
		// to give it a row.
		Tracker.downloaded.add(song);
		my_downloads downloads = Phone.tab(tabs, "My Downloads");
		assertEquals(List.of("song.mp3"), Phone.rows(downloads.listView));
		Phone.tapRow(downloads.listView, 0);
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(song), viewer.getData());
		assertEquals("audio/mpeg", viewer.getType());
		// back from the viewer, on My Downloads
		Phone.tab(tabs, "Shared");
		// The pause-through-resume sequence replays the viewer returning. Index 2 is the tab the
		// viewer was started from, so the app restores it over the Shared tab chosen in between.
		Phone.tabs.pause().stop().restart().start().resume();
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		// no app can open it
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Phone.tapRow(downloads.listView, 0);
		assertEquals("No app can open song.mp3", ShadowToast.getTextOfLatestToast());
		assertFalse(Tracker.isplaying);
	}

	@Test
	public void aNewAddressAfterComingBackFromTheViewerStillSendsBackToMainActivity() throws Exception {
		Phone.reset();
		Phone.wifi();
		app tabs = Phone.start("Alice", "555");
		Tracker.downloaded.add(Phone.file("downloads_Share_it/song.mp3", 100));
		Phone.tapRow(Phone.<my_downloads>tab(tabs, "My Downloads").listView, 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		Phone.tabs.pause().stop().restart().start().resume();
		// A peer in ipList and a new my_ip make the next restart act as an address change.
		Tracker.ipList.add("10.77.0.9");
		Tracker.my_ip = "192.168.1.20";
		Phone.tabs.pause().stop().restart();
		// The redirect already shows after restart, before start or resume run.
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Tracker.ipList.isEmpty());
	}
}
