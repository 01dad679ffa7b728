/*
 * Checks the phone's web server and the service that keeps it running with the screen off. The
 * first test shares a file, a private file and a folder, then fetches over HTTP from port 5432 on
 * loopback. The index links the non-private entries, a file is served byte for byte, a folder
 * comes as a zip, and private or unknown names get 404. The second test follows the screen-off
 * broadcast through the start of pcservic, its two-second repeating alarm and its wake lock, to
 * its stop on screen-on.
 */
package com.Taldania.shareit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipInputStream;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class PcServerTest {

	@Before
	public void setUp() {
		Phone.reset();
		Phone.wifi();
		Phone.start("Alice", "555");
	}

	/**
	 * The path is appended as given, so callers pass it already encoded, as my+song.mp3 for my
	 * song.mp3.
	 */
	static HttpURLConnection get(String path) throws Exception {
		return (HttpURLConnection) new URL("http://127.0.0.1:5432/" + path).openConnection();
	}

	@Test
	public void theWebsiteListsTheSharedFilesAndServesThem() throws Exception {
		File song = Phone.file("my song.mp3", 10000), secret = Phone.file("secret.txt", 10);
		File album = Phone.file("album/a.txt", 3000).getParentFile();
		for (File f : List.of(song, secret, album)) {
			Tracker.addtoFiles(f);
			Tracker.filevec.add(f);
		}
		// With this privateShare entry, secret.txt is neither linked on the page nor served by
		// URL.
		Tracker.privateShare.put("secret.txt", new Vector<>(List.of("777")));
		String page;
		try (InputStream in = get("").getInputStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		// The link target is form-encoded, the space becoming a plus, while the link text keeps
		// the plain name.
		assertTrue(page.contains("<a href=\"/my+song.mp3\">my song.mp3</a>"));
		assertTrue(page.contains("<a href=\"/album\">album</a>"));
		assertFalse(page.contains("secret.txt"));
		try (InputStream in = get("my+song.mp3").getInputStream()) {
			assertArrayEquals(Phone.bytes(song), in.readAllBytes());
		}
		// A folder is not listed file by file. Requesting it streams a zip named after the folder,
		// with entries relative to it, so a.txt comes first.
		HttpURLConnection folder = get("album");
		assertEquals("attachment; filename=\"album.zip\"", folder.getHeaderField("Content-Disposition"));
		try (ZipInputStream zip = new ZipInputStream(folder.getInputStream())) {
			assertEquals("a.txt", zip.getNextEntry().getName());
		}
		assertEquals(404, get("secret.txt").getResponseCode());
		assertEquals(404, get("nothing.mp3").getResponseCode());
	}

	@Test
	public void withTheScreenOffTheServiceKeepsTheAlarmSet() throws Exception {
		// Captured up front so the test can read the alarm that pcservic schedules.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The start may be recorded only after queued work runs, so the test polls while idling
		// the looper.
		Phone.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(pcservic.class.getName(), started.getComponent().getClassName());
		// Robolectric only records startService, so the service is built from the same intent and
		// created by hand. Creating it sets the repeating 2000 ms alarm.
		ServiceController<pcservic> service = Robolectric.buildService(pcservic.class, started).create();
		assertEquals(2000, alarms.peekNextScheduledAlarm().getIntervalMs());
		// the alarm keeps the phone awake for its two seconds with the main thread free
		alarms.peekNextScheduledAlarm().operation.send();
		Phone.idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The release comes from background work, so the test polls until the lock is no longer
		// held.
		Phone.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Phone.idle();
		// Screen-on stops the service. Destroying it afterwards must cancel the alarm, leaving
		// none scheduled.
		assertEquals(started.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent());
		service.destroy();
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
