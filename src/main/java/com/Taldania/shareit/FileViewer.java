/*
 * Lists the files at the root of external storage, or of a detected SD card, and lets the user
 * browse folders, pick files to share, restrict them to given identifiers and keep a list of
 * shortcut paths. onCreate reads the identity line and the shortcut block of info.txt, builds the
 * main list through LoadPageAdaptor and wires the buttons to onClick(View). A tapped row goes to
 * onItemClick, which leads through openDirectory and openDirectory2 to sharing. Folder and
 * shortcut dialogs rebuild the ft array and start bitmapthread tasks that write thumbnails into
 * the array their ThumbnailRequest captured. Checked entries are read from Tracker.checkedFiles,
 * and itc records how far the Next and Share Folder buttons have walked that list, so each checked
 * directory gets its own prompt before all checked files go to Tracker and privatefiles.
 */
package com.Taldania.shareit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * The activity is its own listener for list rows and buttons. Button ids choose the action in
 * onClick(View): 1 is storage and ID, 2 is file search, 3 is shortcuts and 4 is reset ID.
 */
@SuppressLint("NewApi")
public class FileViewer extends Activity implements AdapterView.OnItemClickListener,
		DialogInterface.OnMultiChoiceClickListener, View.OnClickListener {
	/**
	 * Title view of the parent's second tab. Its text turns red whenever files are handed over for
	 * sharing.
	 */
	TextView tv;
	CustomListViewAdapter adapter = null;
	/**
	 * Files of the main list in row order. onItemClick indexes it with the tapped position, so it
	 * must stay parallel to the adapter's rows.
	 */
	Vector<File> vecfiles = null;
	Vector<AlertDialog> advec = new Vector<AlertDialog>();
	AlertDialog alert = null;
	/**
	 * First sibling of the storage root whose path looks like an SD card. It stays null when none
	 * is found, and then the SD Card choice is not offered.
	 */
	File externalStorage = null;
	File internalStorage = null;
	ListView MainlistView = null;
	Vector<String> MainFilesList = null;
	FileViewerAdaptor MainPageAdaptor = null;
	Context ViewContext = null;
	LinearLayout rlmain = null;
	/**
	 * Guards bmthreadcounter, which counts thumbnail tasks started and not yet finished. The tasks
	 * change the counter from pool threads, so each change holds this lock.
	 */
	Object lock = new Object();
	/**
	 * Rows of whichever list was built last: the main list, a folder dialog or the shortcut
	 * dialog. Each builder replaces it, and each thumbnail request keeps its own reference to the
	 * array it belongs to.
	 */
	ftb[] ft = null;
	int bmthreadcounter = 0;
	/**
	 * Position in Tracker.checkedFiles where the next scan for a checked directory starts. It is
	 * reset to 0 once the checked files are shared.
	 */
	int itc = 0;
	/**
	 * Adapter and list of the open folder or shortcut dialog. They are set to null when that
	 * dialog is left, so finished thumbnail tasks stop refreshing it.
	 */
	CustomListViewAdapter adapter2 = null;
	ListView lv = null;
	/**
	 * Radio id of the chosen storage: 0 is the phone, 1 is the SD card. StorageChanged records
	 * that the choice was touched since the last OK.
	 */
	int storageSelected = 0;
	boolean StorageChanged = false;
	AlertDialog ShortCutsalert = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker.activities.add(FileViewer.this);
		ViewContext = this;
		// The tab host is taken from the parent, so this activity must run as a tab inside a
		// TabActivity.
		TabActivity parent = (TabActivity) this.getParent();
		TabHost tabhost = parent.getTabHost();
		TabWidget tabwidget = tabhost.getTabWidget();
		tv = (TextView) tabwidget.getChildAt(1).findViewById(android.R.id.title);
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		
		internalStorage = dir;
		// info.txt at the storage root holds an identity line first, then shortcut paths between a
		// <ShortCuts> line and a </ShortCuts> line. It is parsed only while
		// Tracker.InfoFileContent is empty, so once that is filled, later creations of the
		// activity skip the parse.
		File d = new File(dir + File.separator + "info.txt");
		if (d.exists()) {
			if (Tracker.InfoFileContent.compareTo("") == 0) {
				try {
					FileReader fr = new FileReader(d);
					BufferedReader br = new BufferedReader(fr);
					String Lines = "";
					boolean start = false;
					while ((Lines = br.readLine()) != null) {
						// The first line becomes the identity content. An empty first line leaves
						// the content empty, so the next line is tried. Example: myname,
						// <ShortCuts>, /a/b.jpg, </ShortCuts> gives content myname and one
						// shortcut, /a/b.jpg.
						if (!start && Tracker.InfoFileContent.compareTo("") == 0) {
							Tracker.InfoFileContent = Lines;
						}
						if (Lines.compareTo("<ShortCuts>") == 0) {
							start = true;
							continue;
						} else if (Lines.compareTo("</ShortCuts>") == 0) {
							// The break means lines after </ShortCuts> are never read.
							break;
						}
						if (start) {
							Tracker.ShortCuts.add(Lines);
						}
					}
					br.close();
				} catch(Exception e) {}
			}
		}
		Tracker.currentCon = this;
		vecfiles = new Vector<File>();
		rlmain = new LinearLayout(this);
		// Vertical column: storage button, a one-pixel orange rule, shortcuts button, then the
		// file list.
		ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlmain.setLayoutParams(l);
		rlmain.setOrientation(LinearLayout.VERTICAL);
		Button StorageAndID = new Button(this);
		StorageAndID.setText("Phone/SdCard Storage and ID");
		StorageAndID.setBackgroundColor(Color.BLACK);
		StorageAndID.setTextColor(Color.rgb(255, 69, 0));
        // These ids are the values onClick(View) switches on.
        StorageAndID.setId(1);
        StorageAndID.setOnClickListener(this);
        
        Button FileShortCut = new Button(this);
        FileShortCut.setText("ShortCuts");
        FileShortCut.setBackgroundColor(Color.BLACK);
        FileShortCut.setTextColor(Color.rgb(255, 69, 0));
        FileShortCut.setId(3);
        FileShortCut.setOnClickListener(this);
        
        rlmain.addView(StorageAndID);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
    	View ve = new View(this);
    	ve.setBackgroundColor(Color.rgb(255, 69, 0));
        rlmain.addView(ve, params);
        rlmain.addView(FileShortCut);
        MainlistView = new ListView(this);
        MainlistView.setDivider(new ColorDrawable(Color.BLACK));
        MainlistView.setDividerHeight(1);
        rlmain.addView(MainlistView);
		File fileParent = null;
		// Walks up from the storage root to the directory just below the filesystem root. Example:
		// /storage/emulated/0 gives /storage/emulated, then /storage. The loop stops there because
		// the parent of / is null.
		if (dir.exists() && dir.listFiles() != null) {
			fileParent = new File(dir.getParent());
			while (new File(fileParent.getParent()).getParent() != null) {
				fileParent = new File(fileParent.getParent());
			}
			// look for an external storage next to the internal one
			File[] files1 = fileParent.listFiles();
			for (File fi : files1) 
			{
				String Path = fi.getAbsolutePath();
				// Takes the first child, in listFiles order, that is not the storage root, has no
				// "Drive" in its path and has "ext" or "sd" in its lowercased path. For example,
				// /storage/sdcard1 matches.
				if (Path.compareTo(internalStorage.getAbsolutePath()) != 0 && !Path.contains("Drive")
						&& (Path.toLowerCase().contains("ext") || Path.toLowerCase().contains("sd"))) {
					externalStorage = fi;
					break;
				}
			}
			try 
			{
				MainFilesList = new Vector<String>();
				File[] MainFileList = internalStorage.listFiles();
				// vecfiles is cleared before LoadPageAdaptor appends to it, which keeps it in step
				// with the new rows.
				vecfiles.clear();
				if (dir.listFiles() != null)
				{
					ft = LoadPageAdaptor(MainFileList);
				}
				MainPageAdaptor = new FileViewerAdaptor (this, R.layout.file_viewer_adptor, ft);
				MainlistView.setAdapter(MainPageAdaptor);
				MainlistView.setOnItemClickListener(this);
				setContentView(rlmain);
			}
			catch (Exception e) {
				
			}
		}
	}
	/**
	 * Appends to vecfiles and MainFilesList and fills ft, which it returns, at the same indexes.
	 * onItemClick relies on position i meaning the same file in all three, so callers clear
	 * vecfiles first. Image rows stay null until their thumbnail task fills them. Any exception
	 * makes the whole result null.
	 */
	private ftb[] LoadPageAdaptor(File[] List) {
		ft = new ftb[List.length];
		for (int i = 0; i < List.length; i++) {
			vecfiles.add(List[i]);
			MainFilesList.add(List[i].getName());
			try {
				String FileName = List[i].getName();
				// The extension is everything after the last dot, or the whole name when there is
				// none: lastIndexOf gives -1, so substring starts at 0. Matching uses contains and
				// is case-sensitive. So x.docx counts as a document, but IMG.JPG fails every test
				// and gets the plain file icon.
				String ext = FileName.substring(FileName.lastIndexOf(".") + 1);
				if (ext.contains("png") || ext.contains("jpg") || ext.contains("jpeg") || ext.contains("bmp")
						|| ext.contains("raw") || ext.contains("Tiff")) {
					// The request captures ft, which was replaced at the top of this method, so
					// the thumbnail lands in this new array at index i.
					bitmapthread bmt = new bitmapthread();
					// From Honeycomb on, execute runs tasks one at a time. Naming the thread pool
					// executor lets several thumbnails decode in parallel.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						bmt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ThumbnailRequest(new ftb(List[i],
								null), i));
					} else {
						bmt.execute(new ThumbnailRequest(new ftb(List[i], null), i));
					}
					synchronized (lock) {
						bmthreadcounter++;
					}
				} else {
					// id picks the icon: 1 audio, 2 video, 3 document, 4 anything else. The tests
					// run in this order, so song.mp3 gives 1. A name with no dot, such as storm,
					// contains "rm" and gets the video icon.
					int id = 4;
					if (ext.contains("mp3") || ext.contains("m4a") || ext.contains("wav") || ext.contains("m4b")
							|| ext.contains("mp2") || ext.contains("ogg") || ext.contains("wma")) {
						id = 1;
					} else if (ext.contains("mp4") || ext.contains("avi") || ext.contains("mpg") || ext.contains("mov")
							|| ext.contains("moov") || ext.contains("rm") || ext.contains("wmv")) {
						id = 2;
					} else if ((ext.compareTo("txt") == 0) || ext.contains("doc") || ext.contains("ppt")
							|| (ext.compareTo("xls") == 0)) {
						id = 3;
					}
					switch (id) {
					case 1:
						ft[i] = new ftb(List[i], Tracker.mp3);
						break;
					case 2:
						ft[i] = new ftb(List[i], Tracker.mp4);
						break;
					case 3:
						ft[i] = new ftb(List[i], Tracker.txt);
						break;
					case 4:
						ft[i] = new ftb(List[i], Tracker.file);
						break;
					}
				}
			} catch (Exception ex) {
				return null;
			}
		}
		return ft;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void onItemClick(AdapterView<?> arg0, View v, final int pos, long id) {
		// A readable directory opens the folder prompt. A file, or a directory whose listing is
		// null, gets a share confirmation. The dialog fields are dropped right after the prompt is
		// shown, because openDirectory2 rebuilds them if the folder is opened.
		if (vecfiles.elementAt(pos) == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (vecfiles.elementAt(pos).isDirectory() && vecfiles.elementAt(pos).listFiles() != null) {
			openDirectory(vecfiles.elementAt(pos));	
			lv = null;
			ft = null;
			adapter2 = null;
			System.gc();
		} else {
			builder.setMessage("Do you want to Share " + vecfiles.elementAt(pos).getName() + "?").setCancelable(
					false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The file goes to Tracker and then to the privacy choice for its name. itc is
					// reset because no directory walk is pending.
					Tracker.addtoFiles(vecfiles.elementAt(pos));
					Tracker.filevec.add(vecfiles.elementAt(pos));
					String[] arr = new String[1];
					
					arr[0] = vecfiles.elementAt(pos).getName();
					
					privatefiles( arr);
					Tracker.Notify();
					itc = 0;		
					tv.setTextColor(Color.RED);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
	}

	/**
	 * Three-way prompt for a directory: open it as a list dialog, share it, or cancel.
	 */
	private void openDirectory(File name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(name.getName() + " is a directory!").setCancelable(true).setPositiveButton("Open Folder",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Opening the folder removes it from the checked files. The decrement
						// keeps itc on the same next entry, because removing an earlier entry
						// shifts later ones down. Example: checked a.jpg, Music, b.txt, Docs;
						// finding Music sets itc to 2. Removing Music sets itc to 1, so the next
						// scan starts at b.txt and finds Docs.
						if (Tracker.checkedFiles.contains(name)) {
							Tracker.checkedFiles.remove(name);
						}
						if (itc > 0) {
							itc--;
						}
						try {
							
							openDirectory2(name);
						} catch (Exception ex) {
							Toast.makeText(app.appconn.getApplicationContext(), "Sorry can't open folder " + name.getName(), Toast.LENGTH_LONG).show();
						}
					}
				}).setNegativeButton("Share Folder", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				// With files checked, Share Folder keeps walking first. When the walk led here,
				// this directory sits just before itc, so the scan skips it, and the next checked
				// directory gets its own prompt. Only when none is left are all checked entries,
				// this one included, handed to Tracker, offered for privacy and cleared.
				if(Tracker.checkedFiles.size()> 0)
				{
					tv.setTextColor(Color.RED);
					for(int i = itc; i < Tracker.checkedFiles.size(); i++)
					{
						if(Tracker.checkedFiles.get(i).isDirectory())
						{
							itc = i+1;
							openDirectory(Tracker.checkedFiles.get(i));
							return;
						}
					}
					
					String[] arr = new String[Tracker.checkedFiles.size()];
					for(int i= 0; i<Tracker.checkedFiles.size();i++)
					{
						Tracker.addtoFiles(Tracker.checkedFiles.get(i));
						arr[i] = Tracker.checkedFiles.get(i).getName();
					}
					if(arr != null && arr.length > 0)
					{
						privatefiles( arr);
					}
					if (Tracker.checkedFiles != null) {
						for (int i = 0; i < Tracker.checkedFiles.size(); i++) {
							Tracker.filevec.add(Tracker.checkedFiles.get(i));
						}
					}
					itc = 0;
					Tracker.checkedFiles.clear();
					Tracker.Notify();
					ft = null;
				}
				else
				{
					// With nothing checked, only this directory is shared, and the privacy dialog
					// is not shown.
					Tracker.addtoFiles(name);
					Tracker.filevec.add(name);
					itc = 0;
					Tracker.checkedFiles.clear();
					Tracker.Notify();
					ft = null;
				}
				
			}
		}).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
			}
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		System.gc();
	}
	@Override
	public void onBackPressed()
	{
		// Back brings the home screen forward instead of finishing the activity, so the list and
		// its state stay in place.
		Intent intent = new	Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	private void openDirectory2(final File name) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		// A readable directory is shown as a list dialog with Next and Set as ShortCut. Anything
		// else gets a share confirmation.
		if(name.isDirectory() && name.listFiles()!= null)
		{
			LinearLayout rl2 = new LinearLayout(FileViewer.this);
			ft = new ftb[name.listFiles().length];
			for(int i = 0; i<name.listFiles().length;i++)
			{
				// Each row starts with the plain file icon, so image rows show it until their
				// thumbnail arrives. In the main list, image rows start empty instead.
				ft[i] = new ftb(name.listFiles()[i], Tracker.file);
				try{
				String FileName = name.listFiles()[i].getName();
				String ext = FileName.substring(FileName.lastIndexOf(".")+1);
				if(ext.contains("png")||ext.contains("jpg")||ext.contains("jpeg")||ext.contains("bmp")||ext.contains("raw")||ext.contains("Tiff"))
				{
					
					bitmapthread bmt = new bitmapthread();
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						bmt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ThumbnailRequest(new ftb(name.listFiles()[i],null),i));
					}
					else
					{
						bmt.execute(new ThumbnailRequest(new ftb(name.listFiles()[i],null),i));
					}
					synchronized(lock)
					{
					bmthreadcounter++;
					}
				}
				else
				{
					int id = 4;
					if(ext.contains("mp3")||ext.contains("m4a")||ext.contains("wav")||ext.contains("m4b")||ext.contains("mp2")||ext.contains("ogg")||ext.contains("wma"))
					{
						id = 1;
					}
					else if(ext.contains("mp4")||ext.contains("avi")||ext.contains("mpg")||ext.contains("mov")||ext.contains("moov")||ext.contains("rm")||ext.contains("wmv"))
					{
						id = 2;
					}
					else if((ext.compareTo("txt") == 0)||ext.contains("doc")||ext.contains("ppt")||(ext.compareTo("xls") == 0))
					{
						id = 3;
					}
					switch(id)
					{
					case 1: ft[i] = new ftb(name.listFiles()[i], Tracker.mp3);break;
					case 2: ft[i] = new ftb(name.listFiles()[i], Tracker.mp4);break;
					case 3: ft[i] = new ftb(name.listFiles()[i], Tracker.txt);break;
					case 4: ft[i] = new ftb(name.listFiles()[i], Tracker.file);break;
					}
				}
				}catch(Exception ex){return;}
			}
			
			
			lv = new ListView(FileViewer.this);
			rl2.setBackgroundColor(Color.WHITE);
			adapter2 = new CustomListViewAdapter(FileViewer.this,R.layout.cview,ft);
			lv.setAdapter(adapter2);
			rl2.addView(lv);
			builder.setView(rl2);
			// Next releases this listing's thumbnails, then continues the walk like Share Folder.
			// The first checked directory from itc on gets the folder prompt. Otherwise every
			// checked file goes to Tracker, is offered for privacy, and the checked list is
			// emptied. With nothing checked, the button only closes the dialog.
			builder.setNegativeButton("Next", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(ft!= null)
                    {
                        for(int i = 0; i<ft.length; i++)
                        {
							// No slot is null here, because each was filled with the file icon
							// before any task could replace it.
							ft[i].bm = null;
                        }
                    }
                    ft = null;
                    if(Tracker.checkedFiles.size()> 0)
                    {
                    	for(int i = itc; i < Tracker.checkedFiles.size(); i++)
                    	{
                    		if(Tracker.checkedFiles.get(i).isDirectory())
                    		{
                    			lv = null;
                    			itc = i+1;
                    			adapter2 = null;
                    			openDirectory(Tracker.checkedFiles.get(i));
                    			return;
                    		}
                    	}

                    	for(int i = 0; i<Tracker.checkedFiles.size();i++)
                    	{
                    		Tracker.addtoFiles(Tracker.checkedFiles.get(i));
                    	}
                    	// alert is the field holding this dialog; it is assigned when the dialog
                    	// is created below.
                    	alert.cancel();
                    	String[] arr = new String[Tracker.checkedFiles.size()];
                    	for(int i= 0; i<Tracker.checkedFiles.size();i++)
                    	{
                    		arr[i] = Tracker.checkedFiles.get(i).getName();
                    	}
                    	if(arr != null && arr.length > 0)
                    	{
                    		privatefiles( arr);
                    	}
                    	if (Tracker.checkedFiles != null) {
							for (int i = 0; i < Tracker.checkedFiles.size(); i++) {
								Tracker.filevec.add(Tracker.checkedFiles.elementAt(i));
							}
						}
						Tracker.checkedFiles.clear();
						itc = 0;
						Tracker.Notify();
						tv.setTextColor(Color.RED);
						ft = null;
						return; 
                    }
                    
                }
            });
			builder.setPositiveButton("Set as ShortCut", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Adds each checked path not already listed to Tracker.ShortCuts. It then
					// rewrites info.txt in the layout onCreate parses. If the identity is not yet
					// known, it is first read from the file's first line.
					File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
					File d = new File(dir + File.separator + "info.txt");
					if (Tracker.InfoFileContent.compareTo("") == 0) {
						try {
							FileReader fr = new FileReader(d);
							BufferedReader br = new BufferedReader(fr);
							Tracker.id = br.readLine().trim();
							br.close();
							Tracker.InfoFileContent = Tracker.id;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Example: content myname and shortcuts /a and /b produce the lines myname,
					// <ShortCuts>, /a, /b, </ShortCuts>.
					String Data = Tracker.InfoFileContent + System.getProperty("line.separator") + "<ShortCuts>\n";
					for(int i = 0; i< Tracker.checkedFiles.size(); i++)
					{
						String sc = Tracker.checkedFiles.elementAt(i).getAbsolutePath();
						if (!Tracker.ShortCuts.contains(sc)) 
						{
							Tracker.ShortCuts.add(sc);
						}
					}
					for (String str : Tracker.ShortCuts) {
						Data = Data + str + System.getProperty("line.separator");
					}
					Data += "</ShortCuts>\n";
					// The file is written only if it already exists, and FileOutputStream replaces
					// its old contents.
					if (d.exists()) {
						try {
							FileOutputStream out = new FileOutputStream(d);
							byte[] bytes = Data.getBytes();
							out.write(bytes, 0, bytes.length);
							out.close();
						} catch (Exception e) {
						}
					}
					Tracker.checkedFiles.clear();
				}
			});
		}
		else
		{
			builder.setMessage("Do you want to Share " + name.getName() + "?").setCancelable(
					false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Tracker.addtoFiles(name);
					Tracker.filevec.add(name);
					String[] arr = new String[1];
					
					arr[0] = name.getName();
					
					privatefiles( arr);
					Tracker.Notify();
					itc = 0;		
					tv.setTextColor(Color.RED);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});
			
		}
		
		// Reassigning the field lets Next's alert.cancel() close the most recently built folder
		// dialog.
		alert = builder.create();
		alert.setCancelable(true);
		alert.setOnKeyListener(new DialogInterface.OnKeyListener(){
			
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event){
				boolean handled = false;
				// Back is handled only when an uncancelled press is released. The dialog's list
				// and adapter are dropped so finished thumbnail tasks no longer refresh it.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
					dialog.cancel();
		    		lv = null;
		    		adapter2 = null;
		    		System.gc();
					handled = true;
				}
				return handled;
			}
		});
		alert.setCanceledOnTouchOutside(true);
		alert.show();		
		System.gc();
	}

	/**
	 * Multi-choice list of the shared names. On OK, each ticked name gets its own privacy dialog;
	 * they all open at once, the last on top.
	 */
	private void privatefiles( final String[] arr)
	{
		final Vector<Integer> vec = new Vector<Integer>();

		AlertDialog.Builder  privatefile= new AlertDialog.Builder(FileViewer.this);
  	  	privatefile.setCancelable(true);
  	  	privatefile.setTitle("Set Private Files (Optional)");
  	  	privatefile.setMultiChoiceItems(arr, null, new DialogInterface.OnMultiChoiceClickListener(){

    		public void onClick(DialogInterface dialog, int which,
    				boolean isChecked) {
    			// vec holds the ticked indexes, and a second click on an item removes it. The cast
    			// to Integer makes remove drop that value rather than the element at that
    			// position.
    			if(!vec.contains(which))
    			{
    				vec.add(which);
    			}
    			else
    			{
    				vec.remove((Integer)which);
    			}
    		}
    		  		
    	});
    
  	  	privatefile.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      	   public void onClick(DialogInterface dialog, int which) {
      		  if(vec.size() > 0)
 			  {
      			for(int i = 0; i<vec.size(); i++)
      			{
      				privacy(arr[vec.get(i)]);
      			}
      		    	}
      	   }
    });
    
  	  AlertDialog alert = privatefile.create();
  	  alert.setCanceledOnTouchOutside(true);
      alert.show();
	}
	/**
	 * Edits the identifiers a file is privately shared with. They are kept in Tracker.privateShare
	 * under the bare file name, not the path.
	 */
	void privacy(final String fname)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FileViewer.this);
		builder.setTitle(fname + " private Sharing.");

		LinearLayout rl = new LinearLayout(FileViewer.this);
		rl.setBackgroundColor(Color.WHITE);
		rl.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rl.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(FileViewer.this);
		input.setHeight(100);
		TextView ta = new TextView(this);
		ta.setText("Enter the unique identifier of whome you want this file to be shared with privately separated by \',\'.");
		ta.setTextColor(Color.BLACK);
		ta.setTextSize(20);
		rl.addView(ta);
		rl.addView(input);
		String str = "";
		if(Tracker.privateShare.containsKey(fname))
		{
			Vector<String> ve = Tracker.privateShare.get(fname);
			for(int i = 0; i<ve.size(); i++)
			{
				// The prefill joins stored identifiers with a trailing comma, so a and b become
				// "a,b,".
				str += ve.elementAt(i)+",";
			}
		}
		input.setText(str);
		builder.setView(rl);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (input.getText() != null && input.getText().toString().compareTo("") != 0) {
					// split drops trailing empty strings, so "a,b," gives a and b. Spaces are
					// kept, so "a, b" gives "a" and " b". Empty input leaves any stored list
					// unchanged.
					String arr[] = input.getText().toString().split(",");
					Vector<String> vec = new Vector<String>();
					for(int i = 0 ; i< arr.length; i++)
					{
						vec.add(arr[i]);
					}
					Tracker.privateShare.put(fname, vec);
				}
			}
		}).setNegativeButton("Remove Privacy", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (Tracker.privateShare.get(fname) != null) {
					Tracker.privateShare.remove(fname);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	public void onClick(DialogInterface arg0, int arg1, boolean arg2) 
	{
		
	}
	
	/**
	 * Asks for a name and an identifier. OK stores the identifier in Tracker.phoneNumber when it
	 * is not empty and rewrites info.txt with just the name.
	 */
	public void ManageID(){
		final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		final File d2 = new File(dir + File.separator + "info.txt");
		AlertDialog.Builder builder = new AlertDialog.Builder(FileViewer.this);
		builder.setTitle("ID:");
		builder.setMessage("Enter User name and a unique identifier (phone number for example) if you want to perform private sharing!");

		LinearLayout rl = new LinearLayout(FileViewer.this);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rl.setOrientation(LinearLayout.VERTICAL);

		final EditText input = new EditText(FileViewer.this);
		input.setText("Name");
		input.setSelectAllOnFocus(true);
		rl.addView(input);
		final EditText input2 = new EditText(FileViewer.this);
		input2.setText("Identifier");
		input2.setSelectAllOnFocus(true);
		rl.addView(input2);
		builder.setView(rl);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (input2.getText().toString().compareTo("")!= 0) 
				{
					Tracker.phoneNumber = input2.getText().toString();
				}
				// Deleting and recreating the file drops its shortcut block until a later shortcut
				// save or removal writes Tracker.ShortCuts back. If the create fails,
				// Tracker.NoSpace is called and the ID is left as it was.
				d2.delete();
				try {
					d2.createNewFile();
				} catch (IOException e) {
					Tracker.NoSpace();
					return;
				}
				try {
					FileWriter fw = new FileWriter(d2);
					fw.write(input.getText().toString());
					fw.close();
					Tracker.id = input.getText().toString();
					// the first line that saving a shortcut writes back
					Tracker.InfoFileContent = Tracker.id;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v.getId() == 1)// manage phone and sdcard storage
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(FileViewer.this);
			builder.setTitle("Manage Storage And ID:");
			LinearLayout rl = new LinearLayout(FileViewer.this);
			rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			rl.setOrientation(LinearLayout.VERTICAL);
			RadioGroup StorageOptions = new RadioGroup(FileViewer.this);
			StorageOptions.setOrientation(LinearLayout.HORIZONTAL);
			RadioButton PhoneStorage = new RadioButton(FileViewer.this);
			RadioButton SDCard = new RadioButton(FileViewer.this); 
			StorageOptions.addView(PhoneStorage);
			// The SD Card option appears only when a candidate was found at start-up.
			if(externalStorage != null)
			{
				StorageOptions.addView(SDCard);
			}
			// These ids become the checkedId values stored in storageSelected.
			PhoneStorage.setId(0);
			SDCard.setId(1);
			PhoneStorage.setText("Phone Storage");
			PhoneStorage.setChecked(true);
			SDCard.setText("SD Card");
			if(storageSelected == 0)
			{
				PhoneStorage.setChecked(true);
			}
			else
			{
				SDCard.setChecked(true);
			}
			Button SetID = new Button(FileViewer.this);
	        SetID.setText("Reset ID");
	        SetID.setBackgroundColor(Color.BLACK);
	        SetID.setTextColor(Color.rgb(255, 69, 0));
	        SetID.setId(4);
	        SetID.setOnClickListener(FileViewer.this);
			rl.addView(StorageOptions);
			rl.addView(SetID);
			builder.setView(rl);
			// The listener is added after the initial check, so opening the dialog does not count
			// as a change.
			StorageOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				public void onCheckedChanged(RadioGroup rGroup, int checkedId){
					StorageChanged = true;
					storageSelected = checkedId;
				}
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// On a change, the main list is rebuilt from the chosen root.
					// Tracker.InternalOrCdCard becomes null for the phone, or the SD card path.
					// vecfiles is cleared and refilled in step with the new rows, which reach the
					// adapter through updateList.
					if(StorageChanged)
					{
						File target = null;
						if(storageSelected == 0)
						{
							target = internalStorage;
							Tracker.InternalOrCdCard = null;
						}
						else
						{
							target = externalStorage;
							Tracker.InternalOrCdCard = target.getAbsolutePath();
						}
						//Storage has been changed then reset values...
						try 
						{
							MainFilesList = new Vector<String>();
							File[] FileList = target.listFiles();
							vecfiles.clear();
							if (target.listFiles() != null)
							{
								MainPageAdaptor.updateList(LoadPageAdaptor(FileList));
							}
						}
						catch (Exception e) {
							return;
						}
					}
					MainPageAdaptor.notifyDataSetChanged();
					StorageChanged = false;
					System.gc();
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
		
		// Asks for a name relative to the storage root and stores it in Tracker.SourceFile only if
		// that file exists.
		if(v.getId() == 2)// search view
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(FileViewer.this);
			builder.setTitle("Enter File Name:");
			final EditText input = new EditText(FileViewer.this);
			builder.setView(input);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
					File d2 = new File(dir + File.separator + input.getText().toString());
					if(d2.exists())
					{
						Tracker.SourceFile = input.getText().toString();
					}
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		}
		
		if(v.getId() == 3)
		{
			// The main list is refreshed before the shortcut dialog opens.
			MainPageAdaptor.notifyDataSetInvalidated();
			MainPageAdaptor.notifyDataSetChanged();
			MainlistView.invalidateViews();
			OpenShortCuts();
			
		}
		if(v.getId() == 4)// set ID view
		{
			ManageID();
		}
	}
	/**
	 * Lists Tracker.ShortCuts in a dialog built like the folder dialog. Next shares the checked
	 * entries, and Remove drops them from the shortcut list.
	 */
	private void OpenShortCuts() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FileViewer.this);
		builder.setTitle("Shortcuts");
		LinearLayout rl = new LinearLayout(FileViewer.this);
		rl.setBackgroundColor(Color.WHITE);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		rl.setOrientation(LinearLayout.VERTICAL);
		ft = new ftb[Tracker.ShortCuts.size()];
		for(int i = 0; i<Tracker.ShortCuts.size();i++)
		{
			File currentFile = new File(Tracker.ShortCuts.elementAt(i));
			ft[i] = new ftb(currentFile, Tracker.file);
			try
			{
				String FileName = Tracker.ShortCuts.elementAt(i);
				// The extension comes from the full path, so a dotted folder counts. Example:
				// /x/my.dir/notes gives dir/notes, which matches no test and gets the file icon.
				String ext = FileName.substring(FileName.lastIndexOf(".")+1);
				if(ext.contains("png")||ext.contains("jpg")||ext.contains("jpeg")||ext.contains("bmp")||ext.contains("raw")||ext.contains("Tiff"))
				{
					
					bitmapthread bmt = new bitmapthread();
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						bmt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ThumbnailRequest(new ftb(currentFile,null),i));
					}
					else
					{
						bmt.execute(new ThumbnailRequest(new ftb(currentFile,null),i));
					}
					synchronized(lock)
					{
					bmthreadcounter++;
					}
				}
				else
				{
					int id = 4;
					if(ext.contains("mp3")||ext.contains("m4a")||ext.contains("wav")||ext.contains("m4b")||ext.contains("mp2")||ext.contains("ogg")||ext.contains("wma"))
					{
						id = 1;
					}
					else if(ext.contains("mp4")||ext.contains("avi")||ext.contains("mpg")||ext.contains("mov")||ext.contains("moov")||ext.contains("rm")||ext.contains("wmv"))
					{
						id = 2;
					}
					else if((ext.compareTo("txt") == 0)||ext.contains("doc")||ext.contains("ppt")||(ext.compareTo("xls") == 0))
					{
						id = 3;
					}
					switch(id)
					{
					case 1: ft[i] = new ftb(currentFile, Tracker.mp3);break;
					case 2: ft[i] = new ftb(currentFile, Tracker.mp4);break;
					case 3: ft[i] = new ftb(currentFile, Tracker.txt);break;
					case 4: ft[i] = new ftb(currentFile, Tracker.file);break;
					}
				}
			}catch(Exception ex){return;}
		}
		LinearLayout rl2 = new LinearLayout(FileViewer.this);
		lv = new ListView(FileViewer.this);
		rl2.setBackgroundColor(Color.WHITE);
		adapter2 = new CustomListViewAdapter(FileViewer.this,R.layout.cview,ft);
		lv.setAdapter(adapter2);
		rl2.addView(lv);
		builder.setView(rl2);
		// Next walks Tracker.checkedFiles like the folder dialog's Next. When nothing is left to
		// prompt, it closes this dialog through ShortCutsalert.
		builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi") public void onClick(DialogInterface dialog, int whichButton) {
				if(Tracker.checkedFiles.size()> 0)
				{
					for(int i = itc; i < Tracker.checkedFiles.size(); i++)
					{
						if(Tracker.checkedFiles.get(i).isDirectory())
						{
							lv = null;
							itc = i+1;
							adapter2 = null;
							openDirectory(Tracker.checkedFiles.get(i));
							return;
						}
					}
					for(int i = 0; i<Tracker.checkedFiles.size();i++)
					{
						Tracker.addtoFiles(Tracker.checkedFiles.get(i));
					}
					ShortCutsalert.cancel();
					String[] arr = new String[Tracker.checkedFiles.size()];
					for(int i= 0; i<Tracker.checkedFiles.size();i++)
					{
						arr[i] =Tracker.checkedFiles.get(i).getName();	
					}
					if(arr != null && arr.length > 0)
					{
						privatefiles( arr);
					}
					
					if (Tracker.checkedFiles != null) 
					{
						for (int i = 0; i < Tracker.checkedFiles.size(); i++) 
						{
							Tracker.filevec.add(Tracker.checkedFiles.elementAt(i));
						}
					}
					Tracker.checkedFiles.clear();
					itc = 0;
					Tracker.Notify();
					tv.setTextColor(Color.RED);
					ft = null;
					return;
				}
			}
		}).setNegativeButton("Remove", new DialogInterface.OnClickListener() {
			// Remove drops each checked path from Tracker.ShortCuts and rewrites info.txt in the
			// same layout as Set as ShortCut. If the identity is not yet known, it is read first.
			// A failure while removing returns before the file is written.
			public void onClick(DialogInterface dialog, int whichButton) {
				File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
				File d = new File(dir + File.separator + "info.txt");
				if (Tracker.InfoFileContent.compareTo("") == 0) {
					try {
						FileReader fr = new FileReader(d);
						BufferedReader br = new BufferedReader(fr);
						Tracker.id = br.readLine().trim();
						br.close();
						Tracker.InfoFileContent = Tracker.id;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				String Data = Tracker.InfoFileContent + System.getProperty("line.separator") + "<ShortCuts>\n";
				for(int i = 0; i< Tracker.checkedFiles.size(); i++)
				{
					try
					{
						Tracker.ShortCuts.remove(Tracker.checkedFiles.elementAt(i).getAbsolutePath());
					}catch(Exception ex){return;}
				}
				for (String str : Tracker.ShortCuts) {
					Data = Data + str + System.getProperty("line.separator");
				}
				Data += "</ShortCuts>\n";
				if (d.exists()) {
					try {
						FileOutputStream out = new FileOutputStream(d);
						byte[] bytes = Data.getBytes();
						out.write(bytes, 0, bytes.length);
						out.close();
					} catch (Exception e) {
					}
				}
				Tracker.checkedFiles.clear();
			}
		});
		ShortCutsalert = builder.create();
		ShortCutsalert.setCanceledOnTouchOutside(true);
		ShortCutsalert.show();	
	
	}
	/**
	 * Decodes one image into a small thumbnail off the UI thread and then refreshes the lists on
	 * the UI thread.
	 */
	class bitmapthread extends AsyncTask<ThumbnailRequest, String, String>
	{
		@Override
		protected String doInBackground(ThumbnailRequest... f) 
		{
			try 
			{
				// decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				o.inPurgeable = true;
				// The first pass reads only the image size, so no pixels are allocated.
				o.inJustDecodeBounds = true;
				FileInputStream fis = new FileInputStream(f[0].entry.file);
				BitmapFactory.decodeStream(fis, null, o);
				fis.close();
				int scale = 1;
				// scale is the power of two closest, in log terms, to the shrink needed for a
				// longest side of 60 pixels. Example: 640x480 gives 60/640 = 0.09375, whose log
				// base 0.5 is about 3.42; that rounds to 3, so scale is 8 and the thumbnail is
				// 80x60. Images no larger than 60 pixels keep scale 1.
				if (o.outHeight > 60 || o.outWidth > 60) {
					scale = (int) Math.pow(2, (int) Math.round(Math.log(60/ (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
				}
				// decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inPreferredConfig = Bitmap.Config.RGB_565;
				// inSampleSize keeps every scale-th pixel on each side, and RGB_565 uses two bytes
				// per pixel.
				o2.inSampleSize = scale;
				o2.inPurgeable = true;
				FileInputStream fis1 = new FileInputStream(f[0].entry.file);
				Bitmap b = BitmapFactory.decodeStream(fis1, null, o2);
				fis1.close();
				// The bitmap lands in the list that the request was made for, even if ft holds
				// another one by now.
				f[0].into[f[0].index] = new ftb(f[0].entry.file, b);
				// The counter drops on success and on failure alike, so each started task takes
				// back its one increment.
				synchronized(lock)
				{
					bmthreadcounter--;
				}
			}
			catch(Exception ex)
			{
				synchronized(lock)
				{
					bmthreadcounter--;
				}
				ex.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(String result)
		{
			// Runs on the UI thread. The dialog list is refreshed while a dialog still holds
			// adapter2 (closing paths set it to null), and the main list too.
			if(adapter2!= null)
			{
				adapter2.notifyDataSetChanged();
			}
			if(MainPageAdaptor != null)
				MainPageAdaptor.notifyDataSetChanged();
		}
	}
	/**
	 * index is the slot, in the list that ft holds when the request is made, that the decoded
	 * thumbnail replaces.
	 */
	class ThumbnailRequest
	{
		ftb entry = null;
		int index = 0;
		/**
		 * Field initialisers run when the request is constructed, so into is whatever ft is at
		 * that moment. The builders assign ft before they create requests.
		 */
		ftb[] into = ft;
		
		public ThumbnailRequest(ftb entry ,int index)
		{
			this.index = index;
			this.entry = entry;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		  boolean return_value;
		  // The Menu key opens a list with the device's network address on port 5432 and an Exit
		  // entry. Only Exit reacts to a tap.
		  if(keyCode == KeyEvent.KEYCODE_MENU){
		      AlertDialog.Builder builder = new AlertDialog.Builder(this);
		      final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		      arrayAdapter.add("Your WiFi WebSite:\n" + Client.getIPAddress(true) + ":5432");
		      arrayAdapter.add("Exit");
		      ListView Alertlist = new ListView(this);
		      Alertlist.setAdapter(arrayAdapter);
		      Alertlist.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		  	{
		  		@Override
		  		public void onItemClick(AdapterView<?> listView, View itemView, final int position, long itemId)
		  		{
		  			
		  			// Exit asks for confirmation, then calls Tracker.desrtory(0), brings the home
		  			// screen forward and ends the process with System.exit.
		  			if(position == 1){
		  				if(arrayAdapter.getItem(1).compareTo("Exit") == 0)
						{
		  					AlertDialog.Builder builderexit = new AlertDialog.Builder(app.appconn);
						
							builderexit.setMessage("Do you want to exit?")
							.setCancelable(true)
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog,int id) 
								{
									Tracker.desrtory(0);
									System.gc();
					  				Intent intent = new	Intent(Intent.ACTION_MAIN);
					  				intent.addCategory(Intent.CATEGORY_HOME);
					  				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  				startActivity(intent);
					  				System.exit(0);
								}
							})
							.setNegativeButton("No",new DialogInterface.OnClickListener() 
							{
							public void onClick(DialogInterface dialog, int id) 
							{
							//Do nothing...
							}
							});
							AlertDialog alert = builderexit.create();
							alert.setCanceledOnTouchOutside(true);
				  			alert.show();
						}
		  			}
		  		}
		  	});
		      Alertlist.setBackgroundColor(Color.WHITE);
		      builder.setView(Alertlist);
		      AlertDialog alert = builder.create();
		      alert.setCanceledOnTouchOutside(true);
		      alert.show();
		      
		      return_value = true;
		  }
		  else{
		      // Other keys keep the default handling.
		      return_value = super.onKeyDown(keyCode,event);
		  }

		  return return_value;
		}	
}
