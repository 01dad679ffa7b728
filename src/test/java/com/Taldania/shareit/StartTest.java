/*
 * Covers the launch screen and the tabbed screen it opens. On a first run, the name given in the
 * dialog is saved to info.txt in external storage, and a later run reads it back without asking.
 * Connect then opens four tabs. Also checked are going home on Cancel or Back, the message for a
 * missing name, and an address change that empties the peer list and starts looking again. The
 * last test covers the settings menu picking a download folder and asking before exit.
 */
package com.Taldania.shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	final File storage = Environment.getExternalStorageDirectory();

	@Before
	public void setUp() {
		Phone.reset();
		Phone.wifi();
	}

	@Test
	public void theFirstRunSavesTheNameAndConnectOpensTheFourTabs() throws Exception {
		app tabs = Phone.start("Alice", "555");
		// Only the name is written; the identifier is kept in Tracker.phoneNumber.
		assertEquals(List.of("Alice"), Files.readAllLines(new File(storage, "info.txt").toPath()));
		assertTrue(new File(storage, "downloads_Share_it").isDirectory());
		assertEquals("555", Tracker.phoneNumber);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertTrue(Phone.tab(tabs, "Shared") instanceof connectMe);
		assertTrue(Phone.tab(tabs, "My_Files") instanceof my_files);
		assertTrue(Phone.tab(tabs, "My Downloads") instanceof my_downloads);
		assertTrue(Phone.tab(tabs, "FileViewer") instanceof FileViewer);
		// Back on the tabs goes to the home screen, not back to MainActivity.
		tabs.onBackPressed();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void aNewAddressSendsBackToMainActivityForgetsThePeersAndLooksForThemAgain() {
		Phone.start("Alice", "555");
		// A peer's file and address are put in place so the test can see both forgotten.
		Tracker.add_to_map(new File[] { new File("/far/talk.mp3") }, "10.77.0.9", "Dan",
				new Vector<>(List.of(new Vector<>())), new Vector<>(List.of(300)));
		Tracker.ipList.add("10.77.0.9");
		Tracker.my_ip = "192.168.1.20";
		// Setting my_ip before the restart triggers the redirect and the clearing of files and
		// ipList.
		Phone.tabs.pause().stop().restart();
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Tracker.files.isEmpty() && Tracker.ipList.isEmpty());
		assertEquals(0, Tracker.indicator);
		Phone.tabs.start().resume();
		// indicator moves from 0 to 1 only once the tabs start again.
		assertEquals(1, Tracker.indicator);
	}

	@Test
	public void aLaterRunReadsTheNameBack() throws Exception {
		// A saved info.txt skips the first-run dialog, and its first line becomes Tracker.id.
		Files.write(new File(storage, "info.txt").toPath(), List.of("Bob"));
		Phone.launch();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals("Bob", Tracker.id);
	}

	@Test
	public void cancelGoesHomeAndConnectWithNoNameSaysSo() {
		MainActivity main = Phone.launch().get();
		// Cancel goes home but leaves MainActivity in place, so Connect can still be tapped with
		// no name.
		Phone.press("Cancel");
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		Phone.find(main.getWindow().getDecorView(), android.widget.ImageButton.class).get(0).performClick();
		assertEquals("You did not enter a name!", Phone.message());
	}

	@Test
	public void theMenuSetsTheDownloadDestinationAndAsksBeforeExit() {
		app tabs = Phone.start("Alice", "555");
		shadowOf((android.app.Activity) tabs).clickMenuItem(R.id.menu_settings);
		ListView menu = Phone.find(Phone.dialog().getWindow().getDecorView(), ListView.class).get(0);
		// Row 2 opens a folder chooser whose row 0 is downloads_Share_it.
		assertEquals("Download Destination", Phone.rows(menu).get(2));
		Phone.tapRow(menu, 2);
		ListView folders = Phone.find(Phone.dialog().getWindow().getDecorView(), ListView.class).get(0);
		Phone.tapRow(folders, 0);
		Phone.press("Set");
		assertEquals(new File(storage, "downloads_Share_it").getAbsolutePath(), Tracker.DownLoadDirectory);
		// a folder gone since it was listed opens empty
		Phone.tapRow(folders, 0);
		new File(storage, "downloads_Share_it").delete();
		Phone.press("Open");
		assertTrue(Phone.rows(folders).isEmpty());
		// The outer menu list stays usable after the chooser, and its row 3 asks before exiting.
		Phone.tapRow(menu, 3);
		assertEquals("Do you want to exit?", Phone.message());
	}
}
