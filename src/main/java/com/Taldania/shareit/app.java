/*
 * Hosts the main tabbed screen and keeps the app's network side running while it is open. onCreate
 * starts the listening servers and registers a screen on/off receiver. It then builds the tabs
 * (Shared, backed by connectMe or connectMe2 as Tracker.noWiFi picks, then My Files, My Downloads
 * and File Selector) and runs Tracker.preparebm in the background. onRestart and onResume share
 * the restarted counter and Tracker.indicator to decide whether to redo IP parsing and preparation
 * or go back to MainActivity. The options menu opens list dialogs for the site address, search
 * mode, download folder and exit, and onDestroy closes the four servers kept in fields.
 */
package com.Taldania.shareit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

@SuppressLint({ "NewApi", "Wakelock" })
public class app extends TabActivity {

	// Set to this activity in onCreate and used as the context of the exit confirmation dialogs.
	public static Context appconn;
	TabHost tabHost = null;
	Server server;
	dataServer ds;
	Thread t1, t2, t3, t4;
	downloading downloadings;
	// Static handle to this activity, finished by the exit dialog.
	public static Activity AppActivity = null;
	// Marks a restart that kept the same IP: onRestart raises it to 1 and the next onResume brings
	// it back to 0 after its restart handling.
	int restarted = 0;
	Intent sharedIntent;
	// Task that starts pcservic while the screen is off; null when none is pending.
	alarmtask at = null;
	// Intent for pcservic, started on screen off and stopped on screen on.
	Intent inte = null;
	BroadcastReceiver mReceiver = null;
	ChatServer chatserver = null;
	PcServer pcserver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.app);

		inte = new Intent(this, pcservic.class);

		// Registered here so screen changes toggle pcservic for the whole life of the activity;
		// onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);

		AppActivity = this; // this way, I can finish AppActivity whenever I want from external places

		// All three are built in one try, so a failing Server constructor leaves downloadings and
		// ds null as well; downloading starts its own thread that listens on port 4325.
		try {
			server = new Server();
			downloadings = new downloading();
			ds = new dataServer();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept in its own try so a failure here does not stop the other servers.
		try {
			pcserver = new PcServer();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Failures while parsing the IP are ignored and the screen still opens.
		try {
			Client c = new Client();
			c.parseIp();

		} catch (Exception e1) {
		}

		tabHost = getTabHost();
		appconn = this;
		Tracker.al.CancelAlarm(appconn);

		TabHost.TabSpec Shared = tabHost.newTabSpec("Shared");
		Shared.setIndicator("Shared");
		sharedIntent = new Intent(this, connectMe.class);
		Shared.setContent(sharedIntent);

		// Uses the same "Shared" tag as the WiFi tab; only one of the two is added below.
		TabHost.TabSpec Sharedbt = tabHost.newTabSpec("Shared");
		Sharedbt.setIndicator("Shared");
		Intent sharedBluetoothIntent = new Intent(this, connectMe2.class);
		Sharedbt.setContent(sharedBluetoothIntent);

		TabHost.TabSpec My_Files = tabHost.newTabSpec("My_Files");
		My_Files.setIndicator("My Files");
		Intent myFilesIntent = new Intent(this, my_files.class);
		My_Files.setContent(myFilesIntent);

		TabHost.TabSpec My_DownLoads = tabHost.newTabSpec("My Downloads");
		My_DownLoads.setIndicator("My Downloads");
		Intent myDownloadsIntent = new Intent(this, my_downloads.class);
		My_DownLoads.setContent(myDownloadsIntent);

		TabHost.TabSpec FileViewer1 = tabHost.newTabSpec("FileViewer");

		FileViewer1.setIndicator("File Selector");
		Intent fileViewerIntent = new Intent(this, FileViewer.class);
		FileViewer1.setContent(fileViewerIntent);

		// Tab order fixes the indices used elsewhere: 0 is Shared, 1 My Files, 2 My Downloads, 3
		// File Selector.
		if (!Tracker.noWiFi)
			tabHost.addTab(Shared);
		else
			tabHost.addTab(Sharedbt);
		tabHost.addTab(My_Files);
		tabHost.addTab(My_DownLoads);
		tabHost.addTab(FileViewer1);

		// Reads the title text color of tab 1 (My Files) into Tracker.tcolor.
		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(1)
				.findViewById(android.R.id.title);

		Tracker.tcolor = tv.getCurrentTextColor();

		// Asks the system never to put WiFi to sleep when the screen turns off.
		Settings.System.putInt(this.getContentResolver(),
				Settings.Global.WIFI_SLEEP_POLICY,
				Settings.Global.WIFI_SLEEP_POLICY_NEVER);
		// From Honeycomb on, execute() runs tasks one at a time on a shared serial queue, so the
		// pool executor lets this run beside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new bm().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		else
			new bm().execute((Void[]) null);

		// The chat server runs on its own thread and its instance is not stored.
		new Thread(new Runnable() {
			public void run() {
				try {
					new ChatServer();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}).start();
		// Marks preparation as done, so onResume repeats it only once indicator is back at 0.
		Tracker.indicator = 1;
	}

	// Sends the user to the home screen instead of calling super, so the activity is not finished
	// and its servers keep running.
	@Override
	public void onBackPressed() {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	// Coming back from playback jumps to tab 2 (My Downloads) and clears the flag. Otherwise, a
	// resume after a same-IP restart calls Tracker.desrtory(1), and when Tracker.indicator is 0
	// the IP is parsed again and preparation is rerun. Example: onRestart with an unchanged IP
	// sets restarted to 1, then this method calls Tracker.desrtory(1) and drops restarted to 0.
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt if missing, since the screen receiver needs it to start and stop pcservic.
		if (inte == null) {
			inte = new Intent(this, pcservic.class);
		}
		Tracker.al.CancelAlarm(appconn);
		if (Tracker.isplaying) {
			tabHost.setCurrentTab(2);
			Tracker.isplaying = false;
		} else {
			if (restarted == 1)
				Tracker.desrtory(1);

			if (Tracker.indicator == 0) {
				try {
					Client c = new Client();
					c.parseIp();

				} catch (Exception e1) {
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new bm().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							null);
				else
					new bm().execute((Void[]) null);
				Tracker.indicator = 1;
			}
		}
		if (restarted == 1)
			restarted--;
	}

	public void switchTabBar(int tab) {

	}

	// Three outcomes. If Tracker.noWiFi is set and WiFi is still disconnected, state is released,
	// this activity finishes and MainActivity opens. If the device IP differs from Tracker.my_ip
	// and restarted is 0, state and the IP list are cleared and MainActivity opens while this
	// activity stays. Otherwise restarted is raised for onResume.
	protected void onRestart() {
		super.onRestart();
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (Tracker.noWiFi && !mWifi.isConnected()) {
			Tracker.desrtory(0);
			finish();
			Intent intentMain = new Intent(this, MainActivity.class);
			startActivity(intentMain);
		} else if (Tracker.my_ip.compareTo(Client.getIPAddress(true)) != 0
				&& restarted == 0) {
			Tracker.desrtory(0);
			Tracker.ipList.clear();
			Intent intentMain = new Intent(this, MainActivity.class);
			startActivity(intentMain);

		} else
			restarted++;
	}

	// Closes the servers in this order inside one try, so an exception from one skips the closes
	// after it.
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		try {
			pcserver.close();
			ds.close();
			server.close();
			downloadings.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// The adapter is rewritten in place: picking Search replaces the four entries with two search
	// modes, and the click handler checks item text to tell which list is showing. The search
	// modes set connectMe.Searchfield to 1 for file name and 2 for user name.
	private void OptionMenuWifi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1);
		// Shows the local IP with port 5432 as the address of the WiFi web page.
		arrayAdapter.add("Your WiFi WebSite:\n" + Client.getIPAddress(true)
				+ ":5432");
		arrayAdapter.add("Search");
		arrayAdapter.add("Download Destination");
		arrayAdapter.add("Exit");

		ListView Alertlist = new ListView(this);
		Alertlist.setAdapter(arrayAdapter);

		Alertlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> l, View v,
							int position, long id) {
						if (position == 0) {
							if (arrayAdapter.getItem(0).compareTo(
									"Search by File Name") == 0
									&& !Tracker.noWiFi) {

								// Casts the activity under the "Shared" tag to connectMe, which
								// onCreate adds only when noWiFi is false.
								connectMe activity = (connectMe) getLocalActivityManager()
										.getActivity("Shared");
								activity.SBV();
								activity.Searchfield = 1;
							}
							if (arrayAdapter.getItem(0).compareTo(
									"Search by User Name") == 0
									&& !Tracker.noWiFi) {
								connectMe activity = (connectMe) getLocalActivityManager()
										.getActivity("Shared");
								activity.SBV();
								activity.Searchfield = 2;
							}

						}
						if (position == 1) {

							// Text tells the lists apart: "Search" at position 1 means the first
							// menu is still showing.
							if (arrayAdapter.getItem(1).compareTo("Search") == 0) {
								arrayAdapter.clear();
								arrayAdapter.add("Search by File Name");
								arrayAdapter.add("Search by User Name");
								arrayAdapter.notifyDataSetChanged();

							} else if (!Tracker.noWiFi) {
								// position 1 of the search list is "Search by User Name"
								connectMe activity = (connectMe) getLocalActivityManager()
										.getActivity("Shared");
								activity.SBV();
								activity.Searchfield = 2;
							}
						}
						// Reachable only from the first list, since the search list has just two
						// entries.
						if (position == 2) {
							SetDownLoadDistination();
						}
						if (position == 3
								&& arrayAdapter.getItem(3).compareTo("Exit") == 0) {
							AlertDialog.Builder builderexit = new AlertDialog.Builder(
									appconn);
							builderexit
									.setMessage("Do you want to exit?")
									.setCancelable(true)
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Finishes the static AppActivity and this activity,
													// releases Tracker state, goes to the home screen
													// and ends the process with System.exit(0).
													AppActivity.finish();
													finish();

													
													Tracker.desrtory(0);

													System.gc();

													Intent intent = new Intent(
															Intent.ACTION_MAIN);
													intent.addCategory(Intent.CATEGORY_HOME);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
													System.exit(0);

												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

												}
											});
							AlertDialog alert = builderexit.create();
							alert.setCanceledOnTouchOutside(true);
							alert.show();

						}

					}
				});
		Alertlist.setBackgroundColor(Color.WHITE);
		builder.setView(Alertlist);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// Offers only an Exit entry; its confirmation releases Tracker state, goes home and ends the
	// process without finishing the activities first.
	private void OptionMenuNoWifi() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1);
		arrayAdapter.add("Exit");

		ListView Alertlist = new ListView(this);
		Alertlist.setAdapter(arrayAdapter);

		Alertlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> l, View v,
							int position, long id) {

						if (position == 0
								&& arrayAdapter.getItem(0).compareTo("Exit") == 0) {

							AlertDialog.Builder builderexit = new AlertDialog.Builder(
									appconn);
							builderexit
									.setMessage("Do you want to exit?")
									.setCancelable(true)
									.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

													
													Tracker.desrtory(0);

													System.gc();
													Intent intent = new Intent(
															Intent.ACTION_MAIN);
													intent.addCategory(Intent.CATEGORY_HOME);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													startActivity(intent);
													System.exit(0);

												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

												}
											});
							AlertDialog alert = builderexit.create();

							alert.show();

						}

					}
				});
		Alertlist.setBackgroundColor(Color.WHITE);
		builder.setView(Alertlist);
		builder.show();
	}

	// The settings item opens the list dialog that matches Tracker.noWiFi; other items go to the
	// default handler.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_settings) {
			if (!Tracker.noWiFi)
				OptionMenuWifi();
			else
				OptionMenuNoWifi();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Returns one ftb per subfolder of Path, each paired with the Tracker.file bitmap, and skips
	// plain files. An unreadable path, or one with no folders, gives a zero-length array, never
	// null. Example: a path holding folders A and B and a file c.txt yields two entries, for A and
	// B.
	public ftb[] GetDirectoriesForFile(String Path) {
		File dir = new File(Path);
		File FileList[] = (dir).listFiles();
		ftb Directories[] = {};
		// a folder that can not be listed (or is gone) has no folders to offer
		if (FileList == null)
			return Directories;
		Vector<File> files = new Vector<File>();
		int index = 0;
		for (File file : FileList) {
			if (file.isDirectory())
				files.add(file);
		}
		if (files.size() > 0) {
			Directories = new ftb[files.size()];
		} else
			return Directories;

		for (File file : files) {
			if (file.isDirectory()) {
				Directories[index++] = new ftb(file.getAbsoluteFile(), Tracker.file);
			}
		}
		return Directories;
	}

	// Folders listed in the destination dialog. The array is replaced each time a folder is
	// opened, so click positions index the array currently on screen.
	ftb[] DownLoadDistination = null;

	// Starts at the external storage root. Each tap offers Set, which stores the folder's absolute
	// path in Tracker.DownLoadDirectory, or Open, which lists that folder's subfolders in the same
	// adapter.
	private void SetDownLoadDistination() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(true);

		LinearLayout layout = new LinearLayout(this);

		ListView lv = new ListView(this);

		layout.setBackgroundColor(Color.WHITE);
		DownLoadDistination = GetDirectoriesForFile(Environment
				.getExternalStorageDirectory().getAbsolutePath());
		final FileViewerAdaptor adapter = new FileViewerAdaptor(this,
				R.layout.file_viewer_adptor, DownLoadDistination);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> Adp, final View arg1,
					final int pos, long arg3) {
				AlertDialog.Builder setOrOpen = new AlertDialog.Builder(app.this);
				setOrOpen.setPositiveButton("Set",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Tracker.DownLoadDirectory = DownLoadDistination[pos].file
										.getAbsolutePath();
							}
						});
				setOrOpen.setNegativeButton("Open",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (pos <= DownLoadDistination.length) {
									DownLoadDistination = GetDirectoriesForFile(DownLoadDistination[pos].file
											.getAbsolutePath());
									adapter.updateList(DownLoadDistination);
									adapter.notifyDataSetChanged();
								}

							}
						});
				AlertDialog setOrOpenDialog = setOrOpen.create();
				setOrOpen.setCancelable(true);
				setOrOpenDialog.show();

			}
		});

		layout.addView(lv);
		builder.setView(layout);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	// Screen off starts pcservic through an alarmtask; screen on stops the service and cancels any
	// pending task.
	public class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				at = new alarmtask();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					at.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
				else
					at.execute((Void[]) null);

			}
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

				stopService(inte);
				if (at != null)
					at.cancel(true);
				at = null;
			}
		}
	}

	// Calls startService off the UI thread; errors are printed, not rethrown.
	class alarmtask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				startService(inte);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	// Runs Tracker.preparebm in the background; an IOException is printed and the task ends.
	class bm extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Tracker.preparebm();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	class server1 extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}
	}

	class server2 extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}
	}

	class server3 extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {

			return null;
		}
	}

	// Creates a ChatServer and keeps it in chatserver.
	class server4 extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				chatserver = new ChatServer();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	class serverPC extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... arg0) {

			return null;
		}
	}
}
