package com.Taldania.shareit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/** Does what a user does with the phone: starts the app, taps, answers dialogs, waits. */
class Phone {

	/** Tracker's state outlives a test: each starts from a phone that has shared nothing. */
	static void reset() {
		Tracker.clearAll();
		for (java.util.Collection<?> c : List.of(Tracker.filevec, Tracker.newfiles, Tracker.downloaded,
				Tracker.non_sharing, Tracker.Colored_Chat, Tracker.ipList, Tracker.ShortCuts, Tracker.checkedFiles,
				Tracker.btdevices, Tracker.user_to_file.keySet(), Tracker.privateShare.keySet(),
				Tracker.myfiles_to_comments.keySet()))
			c.clear();
		Tracker.id = Tracker.phoneNumber = Tracker.DownLoadDirectory = Tracker.SourceFile = Tracker.InfoFileContent = "";
		Tracker.noWiFi = false;
	}

	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void bluetoothOn() {
		// Tracker keeps the adapter of the test that loaded it; each test has its own
		Tracker.btAdapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(Tracker.btAdapter).setEnabled(true);
	}

	/** A tap on the app's icon. */
	static ActivityController<MainActivity> launch() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
	}

	/** Launches, gives the first-run dialog a name and an identifier, taps Connect: the tabs. */
	static app start(String name, String identifier) {
		MainActivity main = launch().get();
		AlertDialog first = dialog();
		List<EditText> fields = find(first.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText(name);
		fields.get(1).setText(identifier);
		press("OK");
		return connect(main);
	}

	/** The tabbed screen that Connect opened last. */
	static ActivityController<app> tabs;

	static app connect(MainActivity main) {
		find(main.getWindow().getDecorView(), android.widget.ImageButton.class).get(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		tabs = Robolectric.buildActivity(app.class, next).setup();
		return tabs.get();
	}

	/** Shows a tab (Shared, My_Files, My Downloads, FileViewer) and returns its activity. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(app tabs, String tag) {
		tabs.getTabHost().setCurrentTabByTag(tag);
		idle();
		return (T) tabs.getLocalActivityManager().getActivity(tag);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Taps the button of the newest dialog that reads label. */
	static void press(String label) {
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button b = dialog().getButton(which);
			if (b != null && b.getVisibility() == View.VISIBLE && b.getText().toString().equals(label)) {
				b.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		return rows;
	}

	static <V extends View> List<V> find(View v, Class<V> type) {
		List<V> found = new ArrayList<>();
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				found.addAll(find(((ViewGroup) v).getChildAt(i), type));
		return found;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, the looper idling, until background work makes done true. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(50);
		}
		idle();
	}

	/** Taps a row of a Shared tab, then Download: what the phone says of it. */
	static String download(connectMe shared, int row) throws Exception {
		ShadowToast.reset();
		tapRow(shared.listView, row);
		press("Download");
		waitFor(() -> ShadowToast.getLatestToast() != null || message().startsWith("Memory"));
		return ShadowToast.getLatestToast() == null ? message() : ShadowToast.getTextOfLatestToast();
	}

	static byte[] bytes(File f) throws IOException {
		return Files.readAllBytes(f.toPath());
	}

	/** A file of random bytes in external storage. */
	static File file(String path, int size) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}
}
