/*
 * Exercises the My_Files tab, which lists the files this phone shares from Tracker.filevec and
 * acts on each one through dialogs. Those actions are removing one or all, setting or dropping a
 * list of identifiers, commenting, and sharing again. setUp shares two files the way the File
 * Selector does: each goes into Tracker's files and into filevec, and then the tab is shown. The
 * comment test loops this phone's own UDP traffic back to itself, and the menu test checks that
 * the FileViewer tab answers the menu key the same way.
 */
package com.Taldania.shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFilesTest {
	/**
	 * Built afresh by setUp for each test; mine is reassigned where a test reopens the tab.
	 */
	app tabs;
	my_files mine;
	File song, notes;

	@Before
	public void setUp() throws Exception {
		Phone.reset();
		Phone.wifi();
		tabs = Phone.start("Alice", "555");
		song = Phone.file("song.mp3", 100);
		notes = Phone.file("notes.txt", 10);
		// Both lists are filled because the tab lists filevec while Tracker's files feed sharing.
		for (File f : List.of(song, notes)) {
			Tracker.addtoFiles(f);
			Tracker.filevec.add(f);
		}
		mine = Phone.tab(tabs, "My_Files");
	}

	/**
	 * Reads a row as laid out in the list, so it shows what the tab has drawn. It needs the row on
	 * screen and a ColorDrawable background, or the cast fails.
	 */
	int background(int row) {
		return ((ColorDrawable) mine.listView.getChildAt(row).getBackground()).getColor();
	}

	@Test
	public void mySharedFilesAreListedAndRemovedOneByOneOrAllAfterConfirming() {
		assertEquals(List.of("song.mp3", "notes.txt"), Phone.rows(mine.listView));
		Phone.tapRow(mine.listView, 0);
		assertEquals("What do you want to do with song.mp3?", Phone.message());
		Phone.press("Remove File");
		assertEquals(List.of("notes.txt"), Phone.rows(mine.listView));
		assertEquals(List.of(notes), Tracker.filevec);
		// The first Button in the tab's layout is the remove-all button, and it asks before
		// clearing filevec and newfiles.
		Phone.find(mine.getWindow().getDecorView(), Button.class).get(0).performClick();
		assertEquals("Are you sure you want to remove all?", Phone.message());
		Phone.press("Yes");
		assertTrue(Phone.rows(mine.listView).isEmpty() && Tracker.filevec.isEmpty() && Tracker.newfiles.isEmpty());
	}

	@Test
	public void aFileSharedTwiceIsListedOnceAndShareAndCommentGoByTheListedRow() throws Exception {
		// File Selector shares song.mp3 a second time, then video.mp4
		File video = Phone.file("video.mp4", 10);
		Tracker.addtoFiles(song);
		Tracker.filevec.add(song);
		Tracker.addtoFiles(video);
		Tracker.filevec.add(video);
		// Leaving and reopening the tab makes it reload, so the duplicate song.mp3 can show
		// whether it is collapsed.
		Phone.tab(tabs, "FileViewer");
		mine = Phone.tab(tabs, "My_Files");
		assertEquals(List.of("song.mp3", "notes.txt", "video.mp4"), Phone.rows(mine.listView));
		// filevec is now song, notes, song, video, while the rows are song, notes, video. The
		// title video.mp4 proves the action follows the listed row and not filevec's index 2,
		// which is song.
		Phone.tapRow(mine.listView, 2);
		Phone.press("Comment");
		assertEquals("video.mp4 Comments", shadowOf(Phone.dialog()).getTitle().toString());
		Tracker.ipList.add("127.0.0.1");
		FileViewerTest.click(mine.getWindow().getDecorView(), "SHARE");
		// After SHARE, filevec holds each file once, and all three come back from the loopback
		// peer.
		assertEquals(List.of(song, notes, video), Tracker.filevec);
		Phone.waitFor(() -> Tracker.files.size() == 3);
	}

	@Test
	public void aNonSharingFileIsRemovedAndTheSourceFolderStaysListed() throws Exception {
		Phone.file("album/a.txt", 10);
		Tracker.SourceFile = "album";
		Tracker.non_sharing.add("notes.txt");
		// notes.txt is marked non-sharing and SourceFile names album. After removal the rows are
		// a.txt then song.mp3, and row 1 must now open song.mp3's dialog.
		Phone.tapRow(mine.listView, 1);
		Phone.press("Remove File");
		assertEquals(List.of("a.txt", "song.mp3"), Phone.rows(mine.listView));
		Phone.tapRow(mine.listView, 1);
		assertEquals("What do you want to do with song.mp3?", Phone.message());
	}

	@Test
	public void setPrivacyKeepsTheIdentifiersAndRemovePrivacyDropsThem() {
		Phone.tapRow(mine.listView, 1);
		Phone.press("Set Privacy");
		// Identifiers are typed comma-separated, so 555,556 is stored as the list 555, 556 under
		// the file name.
		Phone.find(Phone.dialog().getWindow().getDecorView(), EditText.class).get(0).setText("555,556");
		Phone.press("OK");
		assertEquals(List.of("555", "556"), Tracker.privateShare.get("notes.txt"));
		Phone.tapRow(mine.listView, 1);
		Phone.press("Set Privacy");
		// Reopened, the field lists each stored identifier followed by a comma, hence the trailing
		// one.
		assertEquals("555,556,", Phone.find(Phone.dialog().getWindow().getDecorView(), EditText.class).get(0).getText().toString());
		Phone.press("Remove Privacy");
		assertFalse(Tracker.privateShare.containsKey("notes.txt"));
	}

	@Test
	public void commentsGoToThePeersAndOnesThatArriveStandOutUntilOpened() throws Exception {
		// this phone is its own peer: what it sends over UDP 4330 comes back to its ChatServer
		Tracker.ips.add("127.0.0.1");
		Phone.tab(tabs, "Shared");
		Phone.tab(tabs, "My_Files");
		// Carol's comment names this phone's address as owner, so it becomes song.mp3's first
		// entry in myfiles_to_comments.
		SharedWifiTest.send(new ChatServerdata("song.mp3", "great", "10:00:00", "Carol", Tracker.my_ip));
		// blue while the tab shows, though it was left once
		Phone.waitFor(() -> background(0) == Color.BLUE);
		Phone.tapRow(mine.listView, 0);
		Phone.press("Comment");
		// Opening the comments clears the highlight at once.
		assertEquals(Color.WHITE, background(0));
		Phone.find(Phone.dialog().getWindow().getDecorView(), EditText.class).get(0).setText("thanks");
		Phone.find(Phone.dialog().getWindow().getDecorView(), Button.class).get(0).performClick();
		// added here, then received back over UDP
		Phone.waitFor(() -> Tracker.myfiles_to_comments.get("song.mp3").size() == 3);
		// The count of 3 is Carol's comment plus two copies of thanks, so index 2 reads thanks in
		// either arrival order.
		assertEquals("thanks", Tracker.myfiles_to_comments.get("song.mp3").get(2).comment);
		// touched outside, the dialog closes and its refresh timer with it
		long timers = timers();
		Phone.dialog().cancel();
		Phone.waitFor(() -> timers() == timers - 1);
	}

	/**
	 * Counts live java.util.Timer threads by their default name prefix. Timers left from other
	 * work are counted too, so callers compare against a count taken just before.
	 */
	static long timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void theMenuKeyShowsTheWebsiteAndAsksBeforeExit() {
		// Both tabs must answer the menu key with the same list.
		for (android.app.Activity screen : List.<android.app.Activity>of(mine, Phone.tab(tabs, "FileViewer"))) {
			screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			ListView menu = Phone.find(Phone.dialog().getWindow().getDecorView(), ListView.class).get(0);
			// The first row gives the address and port 5432, the port PcServerTest fetches pages
			// from.
			assertEquals(List.of("Your WiFi WebSite:\n10.77.0.1:5432", "Exit"), Phone.rows(menu));
			Phone.tapRow(menu, 1);
			assertEquals("Do you want to exit?", Phone.message());
		}
	}
}
