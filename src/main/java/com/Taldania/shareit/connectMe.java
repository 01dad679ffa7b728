/*
 * Shows the files that peers have shared, read from Tracker.files, as a list that a search field
 * can filter. refresh rebuilds the rows; it runs when the activity resumes and then every 2500 ms
 * until it pauses. The rows vector keeps adapter rows and Tracker.files positions in step for the
 * colouring, the taps and the dialogs. A tap offers a download, run by the download task through
 * fetch (WiFi here, Bluetooth in connectMe2), or a comments dialog whose new comments go out as
 * datagrams. newFiles pushes my own list to every known peer on port 4324.
 */
package com.Taldania.shareit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The Shared tab over WiFi: the peers' files with their owners and sizes. A tap downloads a file or
 * opens its comments.
 */
public class connectMe extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Points at the most recently created instance, set in onCreate.
	 */
	public static Context con=null;
	/** What the search field filters by: 1 the file name, 2 the user name. */
	public int Searchfield=1;
	/**
	 * Belongs to the comments dialog now open: each comment2 call replaces it, and the back key
	 * sets it to null.
	 */
	chatadapter chat_adapter;
	ListView listView=null;
	ListView lv2=null;
	/**
	 * An unbound socket used only to send comments; it stays null if creating it fails.
	 */
	DatagramSocket socket=null;
	LinearLayout rlmain=null;
	EditText search=null;
	ArrayAdapter<String> lvAdaptor=null;
	/** The position in Tracker.files of each row shown. */
	Vector<Integer> rows=new Vector<Integer>();
	/**
	 * Each onResume starts a new timer, and onPause cancels it.
	 */
	Timer timer=null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		con=this;
		Tracker.activities.add(this);
		try {
			socket=new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		rlmain=new LinearLayout(this);
		rlmain.setOrientation(LinearLayout.VERTICAL);
		listView=new ListView(this);
		listView.setDivider(new ColorDrawable(Color.BLACK));
		listView.setDividerHeight(1);
		// a file with unread comments stands out in blue until they are opened
		lvAdaptor=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View row=super.getView(position, convertView, parent);
				// The adapter position is mapped through rows because the adapter holds only the
				// filtered rows; for example, adapter row 0 may be Tracker.files entry 3.
				int pos=rows.get(position);
				boolean unread=Tracker.Colored_Chat_Shared.contains(Tracker.Get_List_name(Tracker.files.get(pos).getName(), pos));
				// Both colours are set because a recycled convertView still carries the colour of
				// the row it showed before.
				row.setBackgroundColor(unread ? Color.BLUE : Color.WHITE);
				return row;
			}
		};
		listView.setAdapter(lvAdaptor);
		listView.setOnItemClickListener(this);
		rlmain.addView(listView);
		setContentView(rlmain);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Tracker.currentCon=this;
		// Fills the list at once rather than waiting for the first tick 2500 ms later.
		refresh();
		// the list follows the peers' lists as they arrive
		timer=every2500ms(this, new Runnable()
		{
			public void run()
			{
				refresh();
			}
		});
	}

	/** Runs refresh on activity's UI thread every 2500 ms, until the timer is cancelled. */
	static Timer every2500ms(final Activity activity, final Runnable refresh)
	{
		// Timer runs its task on its own background thread, so the task hands the work to
		// runOnUiThread, which is needed because refresh changes the adapter. This is a
		// fixed-delay schedule: the first run comes after 2500 ms, then one every 2500 ms, and the
		// caller must cancel the timer.
		Timer timer=new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				activity.runOnUiThread(refresh);
			}
		},2500,2500);
		return timer;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		timer.cancel();
	}

	void refresh()
	{
		// Until SBV adds the field, the text is "", and contains("") is true for every name, so
		// every file is shown.
		String text=search==null ? "" : search.getText().toString().toLowerCase();
		// rows and the adapter are emptied together and filled in the same order, so rows.get(i)
		// is always the Tracker.files position of adapter row i.
		rows.clear();
		lvAdaptor.clear();
		// Any code that synchronizes on the same object is held off until the loop has read every
		// entry.
		synchronized(Tracker.file_to_ip)
		{
			for(int pos=0;pos<Tracker.files.size();pos++)
			{
				if(matches(pos, text))
				{
					rows.add(pos);
					lvAdaptor.add(label(pos));
				}
			}
		}
	}

	private boolean matches(int pos, String text)
	{
		if(Searchfield==2)
		{
			// In user mode a file matches when a user name containing the text lists this position
			// in Tracker.user_to_file.
			for(String user : Tracker.user_to_file.keySet())
				if(user.contains(text) && Tracker.user_to_file.get(user).contains(pos))
					return true;
			return false;
		}
		// File-name mode ignores case: "Song.MP3" matches the typed text "mp3".
		return Tracker.files.get(pos).getName().toLowerCase().contains(text);
	}

	/** A row: the list name, then the owner and the size. */
	String label(int pos)
	{
		String name=Tracker.files.get(pos).getName();
		// Tracker.Sizes can be shorter than Tracker.files; with three sizes, position 3 gets no
		// size part.
		String size=pos<Tracker.Sizes.size() ? ", "+Tracker.Sizes.get(pos)+" bytes" : "";
		// Builds two lines: the list name, then entry 1 of Tracker.Get_from_map, followed by the
		// size when there is one.
		return Tracker.Get_List_name(name, pos)+"\n"+Tracker.Get_from_map(name, pos)[1]+size;
	}

	/** Shows the search field above the list; what is typed there filters it. */
	public void SBV()
	{
		// Only the first call adds the field; later calls change nothing.
		if(search!=null)
			return;
		search=new EditText(this);
		search.setHint("Search");
		search.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s)
			{
				refresh();
			}
		});
		// Index 0 puts the field above the list and above anything already inserted at the top.
		rlmain.addView(search, 0);
		search.requestFocus();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position is captured now because rows is rebuilt every 2500 ms, and by the time the
		// button is pressed this adapter row may show another file.
		final int pos=rows.get(position);
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("What do you want to do with "+Tracker.files.get(pos).getName()+"?").setCancelable(true)
		.setPositiveButton("Download", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The thread pool lets several downloads run at once instead of queuing one behind
				// another on the serial default executor.
				new download().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pos);
			}
		});
		// comments travel over WiFi only
		if(!Tracker.noWiFi)
		{
			builder.setNeutralButton("Comment", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					comment2(pos);
				}
			});
		}
		AlertDialog alert=builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}

	/** Downloads the file at a position of Tracker.files in the background, then says how it went. */
	class download extends AsyncTask<Integer, Void, String>
	{
		@Override
		protected String doInBackground(Integer... pos)
		{
			String name=Tracker.files.get(pos[0]).getName();
			try {
				// Dispatches by subclass: here it is a WiFi connection, and in connectMe2 it is
				// Bluetooth.
				fetch(pos[0], name);
				return "Downloaded "+name;
			} catch (PrivateException e) {
				return "You are not in the private list of "+name;
			} catch (alertException e) {
				return name+" is not sharable";
			} catch (hostDoesNotExistEx e) {
				return "The owner of "+name+" can not be reached";
			} catch (IOException e) {
				// the file could not be written
				e.printStackTrace();
				// Null tells onPostExecute to call Tracker.NoSpace instead of showing a toast.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return "Could not download "+name;
			}
		}

		@Override
		protected void onPostExecute(String message)
		{
			if(message==null)
				Tracker.NoSpace();
			else
				Toast.makeText(connectMe.this, message, Toast.LENGTH_LONG).show();
		}
	}

	/** Over WiFi the owner's download_host, on port 4325, serves the file. */
	void fetch(int pos, String name) throws Exception
	{
		Socket owner=new Socket();
		try {
			// A failed connection, including one that passes the 5000 ms timeout, becomes
			// hostDoesNotExistEx. Only IOExceptions thrown after the connection succeeds reach the
			// plain IOException catch in download.
			owner.connect(new InetSocketAddress(Tracker.Get_from_map(name, pos)[0], 4325), 5000);
		} catch (IOException e) {
			throw new hostDoesNotExistEx();
		}
		// The connected socket and the file name go to BluetoothDownload; anything it throws
		// propagates to download.doInBackground.
		new BluetoothDownload(owner, name);
	}

	/**
	 * Sends my list, with each file's comments and size, to every peer in Tracker.ipList, in the
	 * background, in the form that dataServerThread reads.
	 */
	public static void newFiles()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Takes a snapshot, so files shared while the pushes run do not change what this
				// round sends.
				File[] files=Tracker.filevec.toArray(new File[0]);
				Vector<Vector<ChatServerdata>> comments=new Vector<Vector<ChatServerdata>>();
				Vector<Integer> sizes=new Vector<Integer>();
				for(File f : files)
				{
					Vector<ChatServerdata> c=Tracker.myfiles_to_comments.get(f.getName());
					// A file with no comments gets an empty vector, so files, comments and sizes
					// stay aligned index by index.
					comments.add(c==null ? new Vector<ChatServerdata>() : c);
					sizes.add((int) f.length());
				}
				byte[] by=BluetoothNewFiles.serializeData(new FilesAndFolders(files, comments, sizes));
				// Iterates over a copy, so addresses that other threads add during the loop do not
				// disturb it.
				for(String ip : new Vector<String>(Tracker.ipList))
				{
					// one peer that can not be reached does not stop the others
					try {
						Socket s=new Socket();
						s.connect(new InetSocketAddress(ip, 4324), 3000);
						DataOutputStream out=new DataOutputStream(s.getOutputStream());
						// The frame is the byte count as a writeUTF string, then the bytes. A
						// 1234-byte list goes out as a two-byte length, the four characters
						// "1234", and the 1234 bytes. The peer then sends one byte, and only after
						// it arrives is Tracker.id sent.
						out.writeUTF(String.valueOf(by.length));
						out.write(by);
						out.flush();
						s.getInputStream().read();
						out.writeUTF(Tracker.id);
						out.flush();
						s.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

@SuppressLint("SimpleDateFormat")
private void comment2(final int position)
{
	AlertDialog.Builder builder=new AlertDialog.Builder(this);
	builder.setCancelable(true);

	builder.setTitle(Tracker.files.get(position).getName()+" Comments");
	LinearLayout rl2=new LinearLayout(this);
	View footerView = ((LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chatalert, null,false);
	// Opening the comments clears the unread mark, and the notify turns the row white again.
	if(Tracker.Colored_Chat_Shared.contains(Tracker.Get_List_name(Tracker.files.get(position).getName(),position)))
	{
		Tracker.Colored_Chat_Shared.remove(Tracker.Get_List_name(Tracker.files.get(position).getName(),position));
		lvAdaptor.notifyDataSetChanged();
	}
	final EditText tv=(EditText) footerView.findViewById(R.id.editText1);
	Button send=(Button) footerView.findViewById(R.id.button1);
	
	// On the first open for this position, creates the vector that the adapter and the send
	// handler share. The vector is keyed by the position in Tracker.files.
	if(Tracker.file_to_comment.get(position)==null)
	{
		Tracker.file_to_comment.put(position, new Vector<ChatServerdata>());
	}
	chat_adapter=new chatadapter(this, R.layout.chat, Tracker.file_to_comment.get(position));
	final Timer timer2=new Timer();
	// With no initial delay and a one-second period, the dialog redraws once a second, so comments
	// added to the shared vector while it is open appear there. The back key handler and the
	// dismiss listener cancel it.
	timer2.schedule(new TimerTask()
	{
		@Override
		public void run() {
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					chat_adapter.notifyDataSetChanged();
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
			// A 24-hour time, such as 14:05:09.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			// Unlike my_files.comment(), souip is the owner's address, taken from Tracker.Get_from_map
			// for this file, and the datagrams are sent directly from the click handler.
			ChatServerdata csd=new ChatServerdata(Tracker.files.get(position).getName(),tv.getText().toString(), sdf.format(cal.getTime()),Tracker.id,Tracker.Get_from_map(Tracker.files.get(position).getName(),position)[0]);
			// The comment is added locally first, so it shows at once without any copy coming back
			// from the network.
			Tracker.file_to_comment.get(position).add(csd);
			tv.setText("");
			chat_adapter.notifyDataSetChanged();

			DatagramPacket packet;

			ByteArrayOutputStream bos=new ByteArrayOutputStream();
			ObjectOutput out2;
			byte[] yourBytes = null;
			try 
			{
				// Java serialization turns the whole comment into one byte array. If this step
				// fails, yourBytes stays null, and each send below throws inside its own catch.
				out2 = new ObjectOutputStream(bos);
				out2.writeObject(csd);
				out2.flush();
				yourBytes=bos.toByteArray();
				out2.close();
				bos.close();
			} catch (IOException e1) 
			{
				e1.printStackTrace();
			}

			// Each address in Tracker.ips gets the comment as one datagram on port 4330. A failure
			// for one address does not stop the sends to the rest.
			for (int i = 0; i < Tracker.ips.size(); i++)
			{
				try 
				{
					InetAddress pingAddr=InetAddress.getByName(Tracker.ips.get(i));
					packet=new DatagramPacket(yourBytes, yourBytes.length,pingAddr,4330);
					socket.send(packet);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}       
		}
	});
	lv2 =new ListView(this);
	rl2.setBackgroundColor(Color.WHITE);
	// Here the input row sits as a footer of a new ListView rather than in the inflated comments
	// layout.
	lv2.addFooterView(footerView);
	// The footer is added before setAdapter, which older ListView versions require.
	lv2.setAdapter(chat_adapter);
	rl2.addView(lv2);
	builder.setView(rl2);
	tv.requestFocus();
	AlertDialog dialog=builder.create();
	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Reacts only to a back key release that was not cancelled. Returning true keeps the
			// event from closing the dialog a second time.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) 
			{
				timer2.cancel();
				dialog.cancel();
				lv2=null;
				chat_adapter=null;
				System.gc();
				return true;
			}

			return false;
		}
	});
	// however the dialog closes, its refresh timer stops
	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			// Also covers closing by a touch outside. A second cancel after the back key path has
			// no effect.
			timer2.cancel();
		}
	});
	dialog.setCanceledOnTouchOutside(true);
	dialog.show();
	// These window flags are cleared only after show, so the EditText in the dialog can bring up
	// the soft keyboard. ADJUST_RESIZE shrinks the dialog to make room for the keyboard.
	dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
}
}
