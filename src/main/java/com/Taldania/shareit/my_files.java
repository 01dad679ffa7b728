/*
 * Lists the files queued for sharing in a tab and lets the user remove, comment on, set privacy
 * for, clear or share them, mostly through shared fields of Tracker. The list shows file names
 * from lvAdaptor, while vec holds the matching File objects in the same order, so a row position
 * indexes both. onResume rebuilds both from Tracker.newfiles, and refresh also adds the folder
 * named by Tracker.SourceFile. Comments are kept per file name in Tracker.myfiles_to_comments,
 * serialized and sent as UDP datagrams to every address in Tracker.ips through the socket opened
 * in onCreate and closed in onDestroy. Timers repaint the lists on the UI thread and are cancelled
 * in onPause or when the comment dialog closes.
 */
package com.Taldania.shareit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Serves as its own listener for row taps, list scrolling and the Clear and Share buttons, which
 * onClick tells apart by the ids 1 and 2 set in onCreate.
 */
public class my_files extends Activity implements android.widget.AdapterView.OnItemClickListener,View.OnClickListener,AbsListView.OnScrollListener 
{
	public static CustomListViewAdapter adapter=null;
	chatadapter  chat_adapter;
    TextView tviewc;
	/**
	 * Files behind the list rows, kept index for index with lvAdaptor's names; onItemClick,
	 * onScroll and comment read it by row position.
	 */
	Vector<File> vec=new Vector<File>();
	ListView listView=null;
	/**
	 * One UDP socket bound to any free local port, shared by every comment send.
	 */
	DatagramSocket socket=null;
	Timer timerColor=null;
	String[] MyFileList=null;
	AdView  adView=null;
	AdRequest adRequest=null;
	LinearLayout rlmain=null;
	ArrayAdapter<String> lvAdaptor =null;
	/**
	 * Builder of the open comment dialog; set to null when that dialog is closed with the back
	 * key.
	 */
	AlertDialog.Builder comment_builder=null;
	/**
	 * Message list inside the comment dialog; the refresh timer and the send handler reach it
	 * through this field.
	 */
	ListView lv2=null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		

		// Expects this activity to sit inside a TabActivity; the title view of the second tab is
		// kept so its colour can be set.
		try {
			Tracker.activities.add(my_files.this);
			socket=new DatagramSocket();
			TabActivity parent=(TabActivity)getParent();
			TabHost tabhost = parent.getTabHost();
			tviewc=(TextView)tabhost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// tviewc is still null if creating the socket threw before the tab lookup, so the
		// recolouring is wrapped and any failure ignored.
		try {
			tviewc.setTextColor(Tracker.tcolor);
		} catch (Exception e) {
		}
		Tracker.currentCon=this;

		rlmain=new LinearLayout(this);
		rlmain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		rlmain.setOrientation(LinearLayout.VERTICAL);

		// Ad failures are swallowed so the buttons and list are still built.
		try 
		{
			adRequest=new AdRequest.Builder().build();
			adView=new AdView(this);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.loadAd(adRequest);
			rlmain.addView(adView);
		} catch (Exception e) 
		{
		}
		Button clear=new Button(this);
		// Id 1 marks the Clear button in onClick.
		clear.setId(1);
		clear.setText("Clear");
		clear.setBackgroundColor(Color.BLACK);
		clear.setTextColor(Color.rgb(255,69, 0));
		clear.setOnClickListener(this);
		rlmain.addView(clear);

		RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,1);
		View ve=new View(this);	
		ve.setBackgroundColor(Color.rgb(255,69, 0));
		Button Share=new Button(this);
		Share.setText("SHARE");
		Share.setBackgroundColor(Color.BLACK);
		Share.setTextColor(Color.rgb(255,69, 0));
		// Id 2 marks the Share button in onClick.
		Share.setId(2);
		Share.setOnClickListener(this);
		rlmain.addView(Share);

		listView=new ListView(this);
		listView.setDivider(new ColorDrawable(Color.BLACK));
		listView.setDividerHeight(1);
		rlmain.addView(listView);

		// Starts empty; onResume fills it with names.
		lvAdaptor =new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(lvAdaptor);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(my_files.this);

		setContentView(rlmain);
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Lists only Tracker.newfiles here, skipping a File already added so a repeat in newfiles
		// shows once; files from the SourceFile folder appear only when refresh runs.
		vec=new Vector<File>();
		lvAdaptor.clear();
		if(Tracker.newfiles!=null)
		{
			for (int i = 0; i < Tracker.newfiles.size(); i++)
			{
				if(!vec.contains(Tracker.newfiles.elementAt(i)))
				{
					vec.add(Tracker.newfiles.elementAt(i));
					lvAdaptor.add(Tracker.newfiles.elementAt(i).getName());
				}
			}
		}
		lvAdaptor.notifyDataSetChanged();
		// Periodically refresh the file list while the tab shows (onPause stops it)
		timerColor=new Timer();
		// The TimerTask runs on the timer's own thread, so the adapter is notified through
		// runOnUiThread; the first run is immediate, then every 2500 ms.
		timerColor.schedule(new TimerTask()
		{
			public void run() 
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run() 
					{

						try
						{
							lvAdaptor.notifyDataSetChanged();
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
		},0,2500);
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		// getChildAt counts only the views on screen, so list position i is child i -
		// firstVisibleItem; with first visible 5 and 4 visible rows, positions 5 to 8 are children
		// 0 to 3. Every visible row is first reset to white, and a missing child ends the whole
		// pass.
		for (int i=firstVisibleItem;i<firstVisibleItem+visibleItemCount;i++)
		{
			try 
			{
				listView.getChildAt(i-firstVisibleItem).setBackgroundColor(Color.WHITE);
			} catch (Exception e) 
			{
				return;
			}
		}
		// Highlight files that have unread comments
		for (int i=firstVisibleItem;i<firstVisibleItem+visibleItemCount;i++)
		{
			
			try
			{
				// The name comes from vec at the same list position, so vec must match the rows; a
				// row turns blue when its name is in Tracker.Colored_Chat.
				String str=vec.get(i).getName();
				if(Tracker.Colored_Chat.contains(str))
				{
					listView.getChildAt(i-firstVisibleItem).setBackgroundColor(Color.BLUE);
				}
				
			} catch (Exception e)
			{
				return;
			}
			
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) 
	{
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Stops the repaint timer; the next onResume creates a new one.
		timerColor.cancel();
		System.gc();
	}
	@Override
	public Object onRetainNonConfigurationInstance() 
	{
		// Hands the current file vector to the platform across a configuration change.
		return vec;
		
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Either the banner or the socket may be null if its setup threw, hence the checks.
		if (adView != null) 
		{
			adView.destroy();
		}
		if (socket != null)
			socket.close();
	}

	/**
	 * Rebuilds the rows from the files directly in the folder Tracker.SourceFile under external
	 * storage, then adds files from Tracker.newfiles. The folder part is skipped when SourceFile
	 * is empty or listFiles returns null, as for a missing folder. Vector.contains uses
	 * File.equals, which compares paths, so a path present in both sources is listed once.
	 */
	private void refresh()
	{
		lvAdaptor.clear();
		vec=new Vector<File>();
		File dir=new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		File d=new File(dir+File.separator+Tracker.SourceFile);
		File listOfFiles[]=d.listFiles();
		String arr[];
		if(listOfFiles!=null && Tracker.SourceFile.compareTo("")!=0)
		{
			arr=new String[listOfFiles.length+Tracker.newfiles.size()];
		}
		else
		{
			arr=new String[Tracker.newfiles.size()];
		}

		int j=0;
		if(listOfFiles!=null && Tracker.SourceFile.compareTo("")!=0)
		{
			for (int i = 0; i < listOfFiles.length; i++) 
			{	
				if(!vec.contains(listOfFiles[i]))
				{
					vec.add(listOfFiles[i]);
					lvAdaptor.add(listOfFiles[i].getName());
				}
				arr[j++]=listOfFiles[i].getName();
			}
		}
		if(Tracker.newfiles!=null)
		{
			for (int i = 0; i < Tracker.newfiles.size(); i++)
			{
				if(!vec.contains(Tracker.newfiles.elementAt(i)))
				{
					vec.add(Tracker.newfiles.elementAt(i));
					lvAdaptor.add(Tracker.newfiles.elementAt(i).getName());
				}
			}
		}
		lvAdaptor.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The menu key opens a list with this device's address and port 5432 plus an Exit entry;
		// any other key gets the default handling.
		if(keyCode== KeyEvent.KEYCODE_MENU)
		{

			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			final ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
			arrayAdapter.add("Your WiFi WebSite:\n"+Client.getIPAddress(true)+":5432");
			arrayAdapter.add("Exit");
			ListView Alertlist=new ListView(my_files.this);
			Alertlist.setAdapter(arrayAdapter);
			Alertlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> listView,View itemView, int position, long itemId) 
				{
					// Only the second entry reacts; tapping the address row does nothing.
					if(position==1)
					{
						String Exit = arrayAdapter.getItem(1);
						if(Exit.compareTo("Exit")==0)
						{
							// The confirmation dialog is built on app.appconn rather than on this
							// activity.
							AlertDialog.Builder builderexit=new AlertDialog.Builder(app.appconn);
							builderexit.setMessage("Do you want to exit?")
							.setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// On Yes, calls Tracker.desrtory(0), opens the home screen,
									// then ends the process with System.exit.
									Tracker.desrtory(0);
									System.gc();
									Intent intent=new Intent(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									my_files.this.startActivity(intent);
									System.exit(0);
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
								}
							});
							AlertDialog alert=builderexit.create();
							alert.setCanceledOnTouchOutside(true);
							alert.show();
						}
					}

				}
			});
			Alertlist.setBackgroundColor(Color.WHITE);
			builder.setView(Alertlist); 
			AlertDialog alert=builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so the default finish does not happen here; instead
		// Tracker.desrtory(1) runs and the home screen is opened in a new task.
		Tracker.desrtory(1);
		System.gc();
		Intent intent=new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) 
	{
		// Taps on positions past the end of vec are ignored. Membership of the name in
		// Tracker.non_sharing picks the branch, and both branches build the same three-button
		// dialog.
		if(vec.size()>position)
		{
			if(Tracker.non_sharing.contains(vec.get(position).getName()))
			{
				AlertDialog.Builder builderexit=new AlertDialog.Builder(this);
				builderexit.setMessage("What do you want to do with "+vec.get(position).getName()+"?").setCancelable(true)
				.setNegativeButton("Remove File", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,
							int id) 
					{
						// Only files held in Tracker.newfiles can be removed; a row that came from
						// the SourceFile folder stays. Removal drops the file from filevec and
						// newfiles, clears its comments and its highlight, and refresh then
						// rebuilds vec, shifting later positions.
						if(Tracker.newfiles.contains(vec.get(position)))
						{
							Tracker.filevec.remove(vec.get(position));

							Tracker.newfiles.remove(vec.get(position));
							try {
								// a file that was never commented on has no entry
								Tracker.myfiles_to_comments.get(vec.get(position).getName()).clear();
							} catch (Exception e) {
							}
							if(Tracker.Colored_Chat.contains(vec.get(position).getName()))
							{
								Tracker.Colored_Chat.remove(vec.get(position).getName());
							}
							refresh();
						}
					}
				})
				
				.setPositiveButton("Comment", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						// comment and privacy read vec when the button is pressed, so position
						// must still point at the same file.
						comment(position);
					}
				}).setNeutralButton("Set Privacy", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						privacy(vec.get(position).getName());
					}
				});
				AlertDialog alert=builderexit.create();
				alert.setCanceledOnTouchOutside(true);
				alert.show();
			}
			else
			{
				AlertDialog.Builder builderexit=new AlertDialog.Builder(this);
				builderexit.setMessage("What do you want to do with "+vec.get(position).getName()+"?").setCancelable(true)
				.setNegativeButton("Remove File", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,
							int id) 
					{
						// Same removal steps as in the branch above.
						if(Tracker.newfiles.contains(vec.get(position)))
						{
							Tracker.filevec.remove(vec.get(position));
							Tracker.newfiles.remove(vec.get(position));
							try {
								Tracker.myfiles_to_comments.get(vec.get(position).getName()).clear();
							} catch (Exception e) {
							}
							if(Tracker.Colored_Chat.contains(vec.get(position).getName()))
							{
								Tracker.Colored_Chat.remove(vec.get(position).getName());
							}
							refresh();
						}
					}
				})
				.setPositiveButton("Comment", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						comment(position);
					}
				}).setNeutralButton("Set Privacy", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						privacy(vec.get(position).getName());
					}
				});
				AlertDialog alert=builderexit.create();
				alert.setCanceledOnTouchOutside(true);
				alert.show();
			}
		}
	}



/**
 * Shows the comment thread of the file at position with a field to add to it. The thread vector is
 * stored in Tracker.myfiles_to_comments under the file name and created empty on first use;
 * chat_adapter shows that same vector, so adding to it and notifying is enough to display a new
 * comment.
 */
@SuppressLint("SimpleDateFormat")
private void comment(final int position)
{
	comment_builder=new AlertDialog.Builder(this);
	comment_builder.setCancelable(true);
	try 
	{
		// position is the list's row, which shows vec
		comment_builder.setTitle(vec.get(position).getName()+" Comments");
	} catch (Exception e) 
	{
		
	}

	View footerview = ((LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comments, null,false);
	LinearLayout rl2=(LinearLayout) footerview.findViewById(R.id.LinearLayout01);
	// Opening the thread marks it read: the name leaves Colored_Chat and the row goes back to
	// white. The child index is on-screen, e.g. position 7 with first visible 4 is child 3.
	if(Tracker.Colored_Chat.contains(vec.get(position).getName()))
	{
		Tracker.Colored_Chat.remove(vec.get(position).getName());
		listView.getChildAt(position-listView.getFirstVisiblePosition()).setBackgroundColor(Color.WHITE);
	}
	final EditText tv=(EditText) footerview.findViewById(R.id.editText1);
	final Button send=(Button) footerview.findViewById(R.id.button1);
	
	if(Tracker.myfiles_to_comments.get(vec.get(position).getName())==null)
	{
		Tracker.myfiles_to_comments.put(vec.get(position).getName(), new Vector<ChatServerdata>());
	}
	chat_adapter=new chatadapter(this, R.layout.chat, Tracker.myfiles_to_comments.get(vec.get(position).getName()));
	final Timer timer2=new Timer();
	// Every 1000 ms the adapter is notified and scrolled to the end, so comments added to the same
	// vector by other code also show; any error, such as lv2 being null after the back key, is
	// ignored.
	timer2.schedule(new TimerTask()
	{
		@Override
		public void run() {
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					try
					{
						chat_adapter.notifyDataSetChanged();
						lv2.setSelection(chat_adapter.getCount());
					}
					catch(Exception e)
					{

					}
				}
			});
		}
	},0,1000);

	send.setOnClickListener(new View.OnClickListener() 
		{  
		public void onClick(View arg0) 
		{      

			Calendar cal = Calendar.getInstance();
			cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			// The comment carries the file name, the text, the time of day as HH:mm:ss, Tracker.id
			// and Tracker.my_ip; it is stored and shown locally before it is sent.
			ChatServerdata csd=new ChatServerdata(vec.get(position).getName(),tv.getText().toString(), sdf.format(cal.getTime()),Tracker.id,Tracker.my_ip);
			Tracker.myfiles_to_comments.get(vec.get(position).getName()).add(csd);
			tv.setText("");
			chat_adapter.notifyDataSetChanged();
			lv2.setSelection(chat_adapter.getCount());
			// Serialize the comment before sending it to the peers
			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			ObjectOutput out;
			byte[] yourBytes = null;
			try 
			{
				out = new ObjectOutputStream(bos);
				out.writeObject(csd);
				out.flush();
				yourBytes=bos.toByteArray();
				out.close();
				bos.close();
			} catch (IOException e1) 
			{
				e1.printStackTrace();
			}
			SendChatMessage(yourBytes);
		}
	});
	// Assigned before the dialog is shown, so the send handler and the timer find it once the user
	// can act.
	lv2=(ListView) footerview.findViewById(R.id.list);
	rl2.setBackgroundColor(Color.WHITE);
	lv2.setAdapter(chat_adapter);
	comment_builder.setView(footerview);
	tv.requestFocus();
	AlertDialog dialog=comment_builder.create();
	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
			// Reacts only to an uncancelled key-up, so one back press is handled once.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) 
			{
				// The timer is cancelled before lv2 and chat_adapter are cleared.
				timer2.cancel();
				dialog.cancel();
				lv2=null;
				chat_adapter=null;
				comment_builder=null;
				System.gc();
				return true;
			}

			return false;
		}
	});
	// however the dialog closes, its refresh timer stops
	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			timer2.cancel();
		}
	});
	dialog.setCanceledOnTouchOutside(true);
	dialog.show();
	// Let the dialog's text field receive focus and show the soft keyboard
	dialog. getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
}
/**
 * Sends the bytes from an AsyncTask so the network work stays off the UI thread. Each address in
 * Tracker.ips is resolved and sent one datagram to port 4330 through the shared socket; a failure
 * for one address is printed and the loop moves on to the next. An empty string is returned on
 * every path.
 */
public void SendChatMessage(byte[] MessageBytes) 
{
	// Send the message to every known peer over UDP
	new AsyncTask<byte[], Void, String>() 
	{
		@Override
		protected String doInBackground(byte[]... params) 
		{
			byte[] by=params[0];
			try 
			{	
					for (int i = 0; i < Tracker.ips.size(); i++)
					{
						try 
						{
							InetAddress pingAddr=InetAddress.getByName(Tracker.ips.get(i));
							DatagramPacket packet=new DatagramPacket(by, by.length,pingAddr,4330);
							socket.send(packet);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					
			          
			        }
				} 

			catch (Exception e)
			{
				return "";
			}
			return "";
	    }
	}.execute(MessageBytes,null,null);
}
/**
 * Edits the list of identifiers this file is privately shared with, stored in Tracker.privateShare
 * under the file name. Stored entries are shown each followed by a comma, so [a, b] becomes
 * "a,b,"; String.split drops trailing empty strings, so saving that text unchanged gives back [a,
 * b]. Spaces are kept, so "a, b" stores " b" as the second entry.
 */
void privacy(final String fname)
{
	AlertDialog.Builder builder=new AlertDialog.Builder(this);
	LinearLayout rl=new LinearLayout(this);
	rl.setBackgroundColor(Color.WHITE);
	rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
	rl.setOrientation(LinearLayout.VERTICAL);
	final EditText input=new EditText(this);
	input.setHeight(100);
	final TextView ta= new TextView(this);
	ta.setText("Enter the unique identifier of whome you want this file to be shared with privately separated by ','.");
	ta.setTextColor(Color.BLACK);
	ta.setTextSize(20);
	rl.addView(ta);
	rl.addView(input);
	String str="";
	if(Tracker.privateShare.containsKey(fname))
	{
		Vector<String> ve=Tracker.privateShare.get(fname);
		for (int i = 0; i < ve.size(); i++)
		{
			str+=ve.elementAt(i)+",";
		}
	}
	input.setText(str);
	builder.setView(rl);
	builder.setTitle("Privacy");
	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, int which) 
		{
			// Saving empty text leaves the stored list unchanged; only Remove Privacy deletes it.
			if(input.getText()!=null && input.getText().toString().compareTo("")!=0)
			{
				String arr[]=input.getText().toString().split(",");
				Vector<String> vec=new Vector<String>();
				for(int i=0;i<arr.length;i++)
				{
					vec.add(arr[i]);
				}
				Tracker.privateShare.put(fname, vec);
				
			}
			else
			{
				return;
			}
		}
	}).setNegativeButton("Remove Privacy", new DialogInterface.OnClickListener() 
	{
		public void onClick(DialogInterface dialog, int id) 
		{
			if(Tracker.privateShare.get(fname)!=null)
			{
				Tracker.privateShare.remove(fname);
			}
		}
	});
	AlertDialog alert=builder.create();
	alert.setCanceledOnTouchOutside(true);
	alert.show();
}
@Override
public void onClick(View v) {
	// Clear asks first; Yes sits on the negative button and No on the positive one. Yes empties
	// filevec, newfiles, the comments and highlights and blanks SourceFile, so refresh then shows
	// an empty list.
	if(v.getId()==1)
	{
		AlertDialog.Builder builderexit=new AlertDialog.Builder(this);
		builderexit.setMessage("Are you sure you want to remove all?").setCancelable(false)
		.setNegativeButton("Yes", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog,int id) 
			{
				Tracker.filevec.clear();
				Tracker.newfiles.clear();
				Tracker.SourceFile="";
				Tracker.myfiles_to_comments.clear();
				Tracker.Colored_Chat.clear();
				refresh();
			}
		})
		.setPositiveButton("No", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{

			}
		});
		AlertDialog alert=builderexit.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	// Share replaces Tracker.filevec with the files now listed, in row order, and then calls
	// Tracker.Notify.
	if(v.getId()==2)
	{
		Tracker.filevec.clear();
		for (int i=0;i< vec.size();i++) 
		{
			Tracker.filevec.add(vec.elementAt(i));
		}

		Tracker.Notify();

		return;
	}
}
}
