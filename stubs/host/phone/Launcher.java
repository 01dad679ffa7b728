/*
 * The phone's part of a start, under Robolectric (no test): a tap on the app's icon starts
 * MainActivity with WiFi connected (or, with "bluetooth", no WiFi and Bluetooth on); the name given is
 * typed into the first-run dialog; Connect is tapped. What each screen shows is printed and saved as a
 * PNG under target/screens; then the app runs, its looper idled, for the seconds given.
 * Arguments: <name> <seconds> [bluetooth]
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.Taldania.shareit.MainActivity;
import com.Taldania.shareit.app;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("launcher.args", String.join(" ", args));
		Result result = new JUnitCore().run(Request.method(Launcher.class, "start"));
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String[] args = System.getProperty("launcher.args").trim().split("\\s+");
		if (args.length > 2 && args[2].equals("bluetooth")) {
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		} else {
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		}
		Activity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		AlertDialog firstRun = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		if (firstRun != null && firstRun.isShowing()) {
			show("First run: " + shadowOf(firstRun).getTitle(), firstRun.getWindow().getDecorView());
			firstEditText(firstRun.getWindow().getDecorView()).setText(args[0]);
			firstRun.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		View connect = show("MainActivity", main.getWindow().getDecorView());
		connect.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		app tabs = Robolectric.buildActivity(app.class, next).setup().get();
		TabHost host = tabs.getTabHost();
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			host.setCurrentTab(i);
			idle();
			TextView title = host.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
			show("Tab " + title.getText(), tabs.getWindow().getDecorView());
		}
		host.setCurrentTab(0);
		System.out.println("Running for " + args[1] + " s");
		long end = System.currentTimeMillis() + 1000L * Integer.parseInt(args[1]);
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(100);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int screens = 0;

	/** Prints the texts that a screen shows, saves it as a PNG, and returns its image button, if any. */
	private static View show(String title, View screen) throws IOException {
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		int height = screen.getResources().getDisplayMetrics().heightPixels;
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		System.out.println("== " + title);
		View button = print(screen, "  ");
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screens/" + (++screens) + "-" + title.replaceAll("\\W+", "_") + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   (" + file + ")");
		return button;
	}

	private static View print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		View button = null;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + ((TextView) v).getText().toString().replace("\n", " / "));
		if (v instanceof ImageView) {
			System.out.println(indent + "[" + (v.isClickable() ? "image button" : "image") + "]");
			if (v.isClickable())
				button = v;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = print(((ViewGroup) v).getChildAt(i), indent);
				if (button == null)
					button = found;
			}
		return button;
	}

	private static EditText firstEditText(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
