/*
 * Robolectric tests of sharing without WiFi: the Shared tab is connectMe2, and the peers are
 * Bluetooth devices. Each test first shares files, launches MainActivity and waits until
 * Tracker.files holds one entry per shared file. Phone helpers then drive downloads, and each test
 * checks the result message or the bytes that land in downloads_Share_it.
 */
package com.Taldania.shareit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothServerSocket;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipFile;

import phone.RadioAdapterShadow;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	final File storage = Environment.getExternalStorageDirectory();
	app tabs;
	connectMe2 shared;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		Phone.bluetoothOn();
		// The first line of info.txt holds the name "Bob"; FileViewerTest checks that this line is
		// where the name is stored.
		Files.write(new File(storage, "info.txt").toPath(), List.of("Bob"));
	}

	/** Shares the files, starts without WiFi: discovery finds the nearby device, which is asked for its list. */
	void start(File... files) throws Exception {
		for (File f : files) {
			Tracker.addtoFiles(f);
			Tracker.filevec.add(f);
		}
		MainActivity main = Phone.launch().get();
		// Shows that the nearby device has answered with its list.
		Phone.waitFor(() -> Tracker.files.size() == files.length);
		tabs = Phone.connect(main);
		shared = Phone.tab(tabs, "Shared");
	}

	@Test
	public void aFoundDevicesFilesAreListedAndDownloadIntoMyDownloads() throws Exception {
		File song = Phone.file("song.mp3", 100);
		start(song);
		assertEquals(List.of("Nearby phone 00:11:22:33:44:55"), Tracker.BluetoothAdd);
		assertEquals(List.of("song.mp3"), Phone.rows(shared.listView));
		assertEquals("Downloaded song.mp3", Phone.download(shared, 0));
		assertArrayEquals(Phone.bytes(song), Phone.bytes(new File(storage, "downloads_Share_it/song.mp3")));
		// The downloaded file also appears in the My Downloads tab.
		assertEquals(List.of("song.mp3"), Phone.rows(((my_downloads) Phone.tab(tabs, "My Downloads")).listView));
		shadowOf((android.app.Activity) tabs).clickMenuItem(R.id.menu_settings);
		assertEquals(List.of("Exit"), Phone.rows(Phone.find(Phone.dialog().getWindow().getDecorView(), ListView.class).get(0)));
	}

	@Test
	public void refreshAsksTheDevicesAgainAndANewShareIsPushedToThem() throws Exception {
		start(Phone.file("song.mp3", 100));
		// The new file is added without Tracker.Notify, so only the Refresh button's new request
		// brings it into Tracker.files.
		Tracker.filevec.add(Phone.file("video.mp4", 100));
		Phone.find(shared.getWindow().getDecorView(), Button.class).get(0).performClick();
		Phone.waitFor(() -> Tracker.files.size() == 2);
		Tracker.filevec.add(Phone.file("notes.txt", 100));
		// In contrast, this third file reaches the list through the push that Tracker.Notify
		// starts.
		Tracker.Notify();
		Phone.waitFor(() -> Tracker.files.size() == 3);
		// refresh is called directly so the assertion does not wait for the 2500 ms timer.
		shared.refresh();
		assertEquals(List.of("song.mp3", "video.mp4", "notes.txt"), Phone.rows(shared.listView));
	}

	@Test
	public void largeFilesAndFoldersArriveWhole() throws Exception {
		// exact.bin is exactly 2 × 4196 = 8392 bytes long.
		File video = Phone.file("video.mp4", 10000), exact = Phone.file("exact.bin", 2 * 4196);
		File a = Phone.file("album/a.txt", 3000), b = Phone.file("album/sub/b.txt", 5000);
		// Sharing the album folder itself means it arrives as album.zip, with entries relative to
		// the folder, such as "sub/b.txt".
		start(video, exact, a.getParentFile());
		File received = new File(storage, "downloads_Share_it");
		for (int row = 0; row < 3; row++)
			Phone.download(shared, row);
		assertArrayEquals(Phone.bytes(video), Phone.bytes(new File(received, "video.mp4")));
		assertArrayEquals(Phone.bytes(exact), Phone.bytes(new File(received, "exact.bin")));
		try (ZipFile zip = new ZipFile(new File(received, "album.zip"))) {
			assertArrayEquals(Phone.bytes(a), zip.getInputStream(zip.getEntry("a.txt")).readAllBytes());
			assertArrayEquals(Phone.bytes(b), zip.getInputStream(zip.getEntry("sub/b.txt")).readAllBytes());
		}
	}

	@Test
	public void privateNotSharedAndSilentDevicesEachHaveTheirMessage() throws Exception {
		File song = Phone.file("song.mp3", 100);
		start(song, Phone.file("notes.txt", 50));
		// Only the identifier "555" may download song.mp3, so the same download succeeds as 555
		// and is refused as 777.
		Tracker.privateShare.put("song.mp3", new Vector<>(List.of("555")));
		Tracker.phoneNumber = "555";
		assertEquals("Downloaded song.mp3", Phone.download(shared, 0));
		Tracker.phoneNumber = "777";
		assertEquals("You are not in the private list of song.mp3", Phone.download(shared, 0));
		// With entry 1 of Tracker.newfiles removed, notes.txt is reported as not sharable.
		Tracker.newfiles.remove(1);
		assertEquals("notes.txt is not sharable", Phone.download(shared, 1));
		// Taking away listening socket 1 leaves the owner unreachable. The finally block puts it
		// back.
		BluetoothServerSocket server = RadioAdapterShadow.listening.remove(1);
		try {
			assertEquals("The owner of song.mp3 can not be reached", Phone.download(shared, 0));
		} finally {
			RadioAdapterShadow.listening.put(1, server);
		}
	}
}
