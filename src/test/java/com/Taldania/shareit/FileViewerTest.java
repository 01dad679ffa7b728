/*
 * Robolectric tests of the File Selector tab with WiFi. They start the app as "Alice" with
 * identifier "555", tap files and folders, and answer the dialogs by their button labels. They
 * then check Tracker.filevec, Tracker.privateShare, the My_Files list and the contents of
 * info.txt. The helpers find rows by a file's index in the selector's vecfiles, or by its index in
 * the adapter of the newest dialog.
 */
package com.Taldania.shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileViewerTest {
	app tabs;
	FileViewer selector;

	@Before
	public void setUp() {
		Phone.reset();
		Phone.wifi();
	}

	void open() {
		tabs = Phone.start("Alice", "555");
		selector = Phone.tab(tabs, "FileViewer");
	}

	void tap(File f) {
		// The row index is the file's index in vecfiles, so the list must show vecfiles in order.
		Phone.tapRow(selector.MainlistView, selector.vecfiles.indexOf(f));
	}

	/** The files that a list of the File Selector shows. */
	static List<File> files(ListView list) {
		List<File> files = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			files.add(((ftb) list.getAdapter().getItem(i)).file);
		return files;
	}

	/** Taps a file's row in the newest dialog's list, which ticks it. */
	static void check(File f) {
		Phone.idle();
		ListView list = Phone.find(Phone.dialog().getWindow().getDecorView(), ListView.class).get(0);
		// Uses the adapter index as the child index, which holds only while every row is laid out
		// as a child.
		list.getChildAt(files(list).indexOf(f)).performClick();
		Phone.idle();
	}

	static void click(android.view.View screen, String label) {
		for (Button b : Phone.find(screen, Button.class))
			if (b.getText().toString().equals(label))
				b.performClick();
		Phone.idle();
	}

	/** Phone/SdCard Storage and ID, then Reset ID. */
	void resetId(String name, String identifier) {
		click(selector.getWindow().getDecorView(), "Phone/SdCard Storage and ID");
		click(Phone.dialog().getWindow().getDecorView(), "Reset ID");
		List<EditText> fields = Phone.find(Phone.dialog().getWindow().getDecorView(), EditText.class);
		// The first field takes the name and the second the identifier.
		fields.get(0).setText(name);
		fields.get(1).setText(identifier);
		Phone.press("OK");
	}

	@Test
	public void aTappedFileIsSharedWithPeersAndMayBeMadePrivate() throws Exception {
		File song = Phone.file("song.mp3", 100), notes = Phone.file("notes.txt", 10);
		File photo = new File(song.getParentFile(), "photo.png");
		Files.copy(Paths.get("src/main/assets/mp3.png"), photo.toPath());
		// A peer at the loopback address gives newFiles an address to send to when files are
		// shared.
		Tracker.ipList.add("127.0.0.1");
		open();
		// an image's row is filled once its thumbnail is decoded
		Phone.waitFor(() -> selector.MainlistView.getAdapter().getItem(selector.vecfiles.indexOf(photo)) != null);
		tap(song);
		assertEquals("Do you want to Share song.mp3?", Phone.message());
		Phone.press("Yes");
		Phone.press("OK");
		TextView myFiles = tabs.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		// After a share, the title of the My Files tab turns red; it goes back to Tracker.tcolor
		// once that tab has been opened.
		assertEquals(Color.RED, myFiles.getCurrentTextColor());
		Phone.waitFor(() -> Tracker.files.size() == 1);
		tap(notes);
		Phone.press("Yes");
		// Choosing the first row of the dialog leads to the identifier field, where "555,556" is
		// split into two identifiers.
		Phone.tapRow(Phone.dialog().getListView(), 0);
		Phone.press("OK");
		Phone.find(Phone.dialog().getWindow().getDecorView(), EditText.class).get(0).setText("555,556");
		Phone.press("OK");
		assertEquals(List.of("555", "556"), Tracker.privateShare.get("notes.txt"));
		assertEquals(List.of(song, notes), Tracker.filevec);
		assertEquals(List.of("song.mp3", "notes.txt"), Phone.rows(((my_files) Phone.tab(tabs, "My_Files")).listView));
		assertEquals(Tracker.tcolor, myFiles.getCurrentTextColor());
	}

	@Test
	public void aFolderIsSharedWholeOrByItsCheckedItemsSubfoldersFirst() throws Exception {
		File a = Phone.file("album/a.mp3", 10), c = Phone.file("album/sub/c.txt", 10);
		Phone.file("album/b.txt", 10);
		File album = a.getParentFile(), sub = c.getParentFile();
		open();
		tap(album);
		assertEquals("album is a directory!", Phone.message());
		Phone.press("Share Folder");
		// Share Folder adds the folder itself, not its contents.
		assertEquals(List.of(album), Tracker.filevec);
		Tracker.filevec.clear();
		tap(album);
		Phone.press("Open Folder");
		check(a);
		check(sub);
		// Next moves through the checked folder sub, which asks again, so only the files a and c
		// end up shared, in the order they were checked.
		Phone.press("Next");
		assertEquals("sub is a directory!", Phone.message());
		Phone.press("Open Folder");
		check(c);
		Phone.press("Next");
		Phone.press("OK");
		assertEquals(List.of(a, c), Tracker.filevec);
		// checked items shared from the walk's folder dialog; one removed in My Files is gone
		tap(album);
		Phone.press("Open Folder");
		check(sub);
		Phone.press("Next");
		Phone.press("Share Folder");
		Phone.press("OK");
		my_files mine = Phone.tab(tabs, "My_Files");
		Phone.tapRow(mine.listView, Phone.rows(mine.listView).indexOf("sub"));
		Phone.press("Remove File");
		assertFalse(Phone.rows(mine.listView).contains("sub"));
	}

	@Test
	public void shortcutsAreSavedListedSharedAndRemoved() throws Exception {
		File a = Phone.file("album/a.mp3", 10);
		File info = new File(Environment.getExternalStorageDirectory(), "info.txt");
		open();
		resetId("Carol", "999");
		tap(a.getParentFile());
		Phone.press("Open Folder");
		check(a);
		Phone.press("Set as ShortCut");
		// info.txt keeps the name on its first line and shortcut paths on later lines. Remove
		// deletes only the path line.
		assertEquals("Carol", Files.readAllLines(info.toPath()).get(0));
		assertTrue(Files.readAllLines(info.toPath()).contains(a.getPath()));
		click(selector.getWindow().getDecorView(), "ShortCuts");
		check(a);
		Phone.press("Next");
		Phone.press("OK");
		assertEquals(List.of(a), Tracker.filevec);
		click(selector.getWindow().getDecorView(), "ShortCuts");
		check(a);
		Phone.press("Remove");
		assertFalse(Files.readAllLines(info.toPath()).contains(a.getPath()));
		assertEquals("Carol", Files.readAllLines(info.toPath()).get(0));
	}

	@Test
	public void theStorageSwitchesToTheSdCardBesideItAndResetIdSavesANewName() throws Exception {
		// the JVM's /mnt is its own (stubs/netns)
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/phone"));
		new File("/mnt/phone").mkdirs();
		// The SD card sits beside the phone storage under /mnt, and choosing SD Card lists its
		// files.
		File song = new File("/mnt/sdcard1/song.mp3");
		song.getParentFile().mkdirs();
		song.createNewFile();
		open();
		click(selector.getWindow().getDecorView(), "Phone/SdCard Storage and ID");
		for (RadioButton r : Phone.find(Phone.dialog().getWindow().getDecorView(), RadioButton.class))
			if (r.getText().toString().equals("SD Card"))
				r.performClick();
		Phone.press("OK");
		assertEquals(List.of(song), files(selector.MainlistView));
		tap(song);
		assertEquals("Do you want to Share song.mp3?", Phone.message());
		resetId("Carol", "999");
		assertEquals("Carol", Tracker.id);
		assertEquals("999", Tracker.phoneNumber);
		// info.txt stays in the phone storage after the switch to the SD card and holds only the
		// new name.
		assertEquals(List.of("Carol"), Files.readAllLines(Paths.get("/mnt/phone/info.txt")));
	}
}
