package com.Taldania.shareit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class SharedWifiTest {
	/**
	 * External storage root, where Phone.file writes and where downloads_Share_it is created.
	 */
	final File storage = Environment.getExternalStorageDirectory();
	app tabs;
	connectMe shared;

	@Before
	public void setUp() {
		Phone.reset();
		Phone.wifi();
		tabs = Phone.start("Alice", "555");
		// this phone is its own peer: what it shares comes back from 127.0.0.1
		Tracker.ipList.add("127.0.0.1");
	}

	/** Shares the files as the File Selector does, waits for the list to come back, shows the tab. */
	void share(File... files) throws Exception {
		for (File f : files) {
			Tracker.addtoFiles(f);
			Tracker.filevec.add(f);
		}
		// Notify announces the list to peers. Waiting until Tracker.files matches filevec in size
		// ensures the loopback round trip is over before the tab is read.
		Tracker.Notify();
		Phone.waitFor(() -> Tracker.files.size() == Tracker.filevec.size());
		shared = Phone.tab(tabs, "Shared");
		// refresh makes the tab rebuild its rows from the files that arrived.
		shared.refresh();
	}

	int background(int row) {
		// Asks the adapter for a fresh row view rather than a laid-out child, so the colour
		// reflects the adapter's state without a layout pass.
		return ((ColorDrawable) shared.lvAdaptor.getView(row, null, shared.listView).getBackground()).getColor();
	}

	@Test
	public void sharingAFileListsItOnThePeersSharedTab() throws Exception {
		File song = Phone.file("song.mp3", 1234);
		FileViewer selector = Phone.tab(tabs, "FileViewer");
		// Finds song.mp3 by its index in the selector's own list, so other contents of storage do
		// not shift the row.
		Phone.tapRow(selector.MainlistView, selector.vecfiles.indexOf(song));
		Phone.press("Yes");
		Phone.press("OK");
		Phone.waitFor(() -> Tracker.files.size() == 1);
		shared = Phone.tab(tabs, "Shared");
		// A row reads the name, a newline, the owner's name and the size in bytes, here 1234 as
		// written by Phone.file.
		assertEquals(List.of("song.mp3\nAlice, 1234 bytes"), Phone.rows(shared.listView));
	}

	@Test
	public void downloadsArriveWholeRenamedOnAClashAndInTheDownloadDestination() throws Exception {
		File song = Phone.file("song.mp3", 100), video = Phone.file("video.mp4", 10000);
		File a = Phone.file("album/a.txt", 3000), b = Phone.file("album/sub/b.txt", 5000);
		// Rows follow share order: 0 is song, 1 is video, 2 is the album folder.
		share(song, video, a.getParentFile());
		assertEquals("Downloaded song.mp3", Phone.download(shared, 0));
		// The second download finds song.mp3 taken and saves song(2).mp3, with the counter placed
		// before the extension.
		Phone.download(shared, 0);
		File received = new File(storage, "downloads_Share_it");
		assertArrayEquals(Phone.bytes(song), Phone.bytes(new File(received, "song.mp3")));
		assertArrayEquals(Phone.bytes(song), Phone.bytes(new File(received, "song(2).mp3")));
		File destination = new File(storage, "Download");
		destination.mkdir();
		// Once DownLoadDirectory names a folder, downloads go there instead. The folder arrives as
		// album.zip with paths kept below it, as sub/b.txt.
		Tracker.DownLoadDirectory = destination.getPath();
		Phone.download(shared, 1);
		Phone.download(shared, 2);
		assertArrayEquals(Phone.bytes(video), Phone.bytes(new File(destination, "video.mp4")));
		try (ZipFile zip = new ZipFile(new File(destination, "album.zip"))) {
			assertArrayEquals(Phone.bytes(a), zip.getInputStream(zip.getEntry("a.txt")).readAllBytes());
			assertArrayEquals(Phone.bytes(b), zip.getInputStream(zip.getEntry("sub/b.txt")).readAllBytes());
		}
		// Four downloads give four entries, the repeated song counted twice.
		assertEquals(4, Tracker.downloaded.size());
	}

	@Test
	public void privateNotSharableUnreachableAndNoRoomEachHaveTheirMessage() throws Exception {
		File song = Phone.file("song.mp3", 100);
		share(song, Phone.file("notes.txt", 50));
		// Private to 555 and 556. This phone is 555 from setUp, so the first download is allowed.
		Tracker.privateShare.put("song.mp3", new Vector<>(List.of("555", "556")));
		assertEquals("Downloaded song.mp3", Phone.download(shared, 0));
		Tracker.phoneNumber = "777";
		assertEquals("You are not in the private list of song.mp3", Phone.download(shared, 0));
		Tracker.phoneNumber = "";
		// An empty identifier is refused too.
		assertEquals("You are not in the private list of song.mp3", Phone.download(shared, 0));
		Tracker.non_sharing.add("notes.txt");
		assertEquals("notes.txt is not sharable", Phone.download(shared, 1));
		Tracker.privateShare.clear();
		Tracker.newfiles.clear();
		// With privateShare and newfiles both cleared, song.mp3 no longer counts as shared, so the
		// reply is not sharable rather than private.
		assertEquals("song.mp3 is not sharable", Phone.download(shared, 0));
		Tracker.add_to_map(new File[] { new File("/far/talk.mp3") }, "10.77.0.9", "Dan",
				new Vector<>(List.of(new Vector<>())), new Vector<>(List.of(300)));
		shared.refresh();
		assertEquals("The owner of talk.mp3 can not be reached", Phone.download(shared, 2));
		Tracker.newfiles.add(song);
		// Pointing DownLoadDirectory at a regular file makes the write fail. The tab reports this
		// in a dialog instead of a toast, and Phone.download reads the dialog in that case.
		Tracker.DownLoadDirectory = song.getPath();
		assertEquals("Memory Is Full Can Not Write", Phone.download(shared, 0));
	}

	@Test
	public void searchFiltersTheListByFileNameOrByUserName() throws Exception {
		share(Phone.file("song.mp3", 100), Phone.file("video.mp4", 200));
		Tracker.add_to_map(new File[] { new File("/far/talk.mp3") }, "10.77.0.9", "Dan",
				new Vector<>(List.of(new Vector<>())), new Vector<>(List.of(300)));
		// The settings menu opens a list, and its row 1 swaps in the two search modes.
		shadowOf((android.app.Activity) tabs).clickMenuItem(R.id.menu_settings);
		ListView menu = Phone.find(Phone.dialog().getWindow().getDecorView(), ListView.class).get(0);
		Phone.tapRow(menu, 1);
		assertEquals(List.of("Search by File Name", "Search by User Name"), Phone.rows(menu));
		Phone.tapRow(menu, 0);
		// Matching ignores case, so MP3 finds song.mp3 and talk.mp3 but not video.mp4.
		shared.search.setText("MP3");
		assertEquals(List.of("song.mp3\nAlice, 100 bytes", "talk.mp3\nDan, 300 bytes"), Phone.rows(shared.listView));
		Phone.tapRow(menu, 1);
		// By user name, da matches Dan but not Alice.
		shared.search.setText("da");
		assertEquals(List.of("talk.mp3\nDan, 300 bytes"), Phone.rows(shared.listView));
	}

	@Test
	public void commentsReachTheOwnerAndNewOnesStandOutUntilOpened() throws Exception {
		share(Phone.file("song.mp3", 100));
		// a datagram that holds no comment is passed over
		send(new byte[] { 1, 2, 3 });
		// another phone comments twice on the file, whose owner is 127.0.0.1
		for (String text : new String[] { "great", "again" })
			send(new ChatServerdata("song.mp3", text, "10:00:00", "Carol", "127.0.0.1"));
		// file_to_comment is indexed like Tracker.files, and row 0 is song.mp3.
		Phone.waitFor(() -> Tracker.file_to_comment.get(0).size() == 2);
		shared.refresh();
		assertEquals(Color.BLUE, background(0));
		Phone.tapRow(shared.listView, 0);
		Phone.press("Comment");
		assertEquals(Color.WHITE, background(0));
		// this phone's comment reaches the owner, which is this phone once its address is 127.0.0.1
		Tracker.my_ip = "127.0.0.1";
		Phone.find(Phone.dialog().getWindow().getDecorView(), EditText.class).get(0).setText("thanks");
		Phone.find(Phone.dialog().getWindow().getDecorView(), Button.class).get(0).performClick();
		Phone.waitFor(() -> Tracker.myfiles_to_comments.containsKey("song.mp3"));
		// The comment is stored under the file with this phone's name, Alice, as author, and
		// song.mp3 is added to Colored_Chat.
		assertEquals("thanks", Tracker.myfiles_to_comments.get("song.mp3").get(0).comment);
		assertEquals("Alice", Tracker.myfiles_to_comments.get("song.mp3").get(0).id);
		assertTrue(Tracker.Colored_Chat.contains("song.mp3"));
	}

	/**
	 * Serializes the comment with Java object streams into one datagram, the form the comment
	 * server reads.
	 */
	static void send(ChatServerdata comment) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(comment);
		}
		send(bytes.toByteArray());
	}

	/**
	 * Fires one datagram at port 4330 on loopback from a short-lived socket. Nothing waits for a
	 * reply, so callers poll Tracker for the effect.
	 */
	static void send(byte[] datagram) throws Exception {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName("127.0.0.1"), 4330));
		}
	}
}
