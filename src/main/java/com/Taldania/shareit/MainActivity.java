/*
 * Entry activity. When WiFi is not connected it sets Tracker.noWiFi, and if Bluetooth is on it
 * starts a BluetoothServer thread and a BluetoothDiscovery thread and registers a receiver that
 * queries each newly found device through BluetoothClient. onResume builds the screen in code,
 * makes the download folder, and either reads the user name from info.txt into Tracker.id or asks
 * for it. A click opens the app activity only once Tracker.id is not empty.
 */
package com.Taldania.shareit;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class MainActivity extends Activity implements View.OnClickListener
{
	/**
	 * Screen size in pixels, refreshed on every onResume.
	 */
	public static int width;
	public static int height;
	/**
	 * Set to this activity in onCreate so other classes can reach a Context.
	 */
	public static Context context = null; 

	static final int myID = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try 
		{
			Thread.sleep(15);
		}
		catch (InterruptedException e1) 
		{
		}
		
		context = this;
		try
		{Tracker.activities.add(this);}catch(Exception e){}
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	    // without WiFi fall back to Bluetooth
	    if (!mWifi.isConnected())
	    {
	    	Tracker.noWiFi = true;
	    	if(CheckBluetooth())
	    	{
		    	IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		    	registerReceiver(mReceiver, filter);
		    	// The BluetoothServer constructor runs its own accept loop and does not return
		    	// while listening, so it gets a separate thread; BtServerActive is set before it
		    	// starts.
		    	new Thread(new Runnable() {
		    	    public void run() {
		    	    	try 
		    	    	{
		    	    		Tracker.BtServerActive = 1;
							new BluetoothServer();
						} 
		    	    	catch (Exception e) 
						{
							e.printStackTrace();
						}
		    	    }
		    	}).start();
		    	new Thread(new Runnable() {
		    	    public void run() {
		    	    	try 
		    	    	{
							new BluetoothDiscovery();
						} 
		    	    	catch (Exception e) 
						{
							e.printStackTrace();
						}
		    	    }
		    	}).start();
		    	Tracker.bt_ineffect = true;
	    	}
	    }

	}
	private boolean CheckBluetooth() {
		// Check device has Bluetooth and that it is turned on
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter(); 
		if(btAdapter==null)
		{
		    return false;
		}
		else
		{
			return btAdapter.isEnabled();
		}
	}
	// Create a BroadcastReceiver for ACTION_FOUND
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    // Devices already in Tracker.btdevices are skipped, including ones BluetoothServer added
	    // when they connected first, so each device is queried at most once through this receiver.
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        // When discovery finds a device
	        if (BluetoothDevice.ACTION_FOUND.equals(action)) 
	        {
	            // Get the BluetoothDevice object from the Intent
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            // Remember the device and its name and address
	            
	            if(!Tracker.btdevices.contains(device))
	            {
	            Tracker.btdevices.add(device);
	            // BluetoothAdd holds a display label of the form "name address".
	            Tracker.BluetoothAdd.add(device.getName()+" "+device.getAddress());
	            // ask the new device for the files it shares
	            new connect().execute(device);
	            }
	        }
	    }
	};
	/**
	 * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
	 * e.g. noWiFi set but Bluetooth off, so the call is wrapped in try/catch.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
		if(Tracker.noWiFi==true)
			unregisterReceiver(mReceiver);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void onClick(View arg0)
	{
		// An empty id means the user cancelled or dismissed the name dialog; the OK button here
		// goes to the home screen and ends the process with System.exit(1).
		if(Tracker.id.compareTo("")==0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("You did not enter a name!")
       	       .setCancelable(false)
       	       .setPositiveButton("OK", new DialogInterface.OnClickListener() 
       	       {
   	               public void onClick(DialogInterface dialog, int id) 
   	               {
   	            	    Intent intent = new Intent(Intent.ACTION_MAIN);
   	            	    intent.addCategory(Intent.CATEGORY_HOME);
   	            	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   	            	    startActivity(intent);
   	            	    
   	            	    System.exit(1);
	               }
       	       });
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		
		}
		else
		{
			{
				Intent intentMain = new Intent(this, app.class);
				this.startActivity(intentMain);
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Per-resume state: the current context, this device's IP from Client.getIPAddress and the
		// bc counter reset to 0.
		Tracker.currentCon=this;
		Tracker.my_ip = Client.getIPAddress(true);
		Tracker.bc = 0;
		height = getWindowManager().getDefaultDisplay().getHeight();
		width = getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150, 50);
		params.leftMargin = width/2-75;
		params.topMargin = height/3;
		Button button = new Button(this);
		button.setText("Connect");
		
		button.setOnClickListener(this);
		
		BitmapFactory.Options BitmapFactoryOptionsbfo;
	        BitmapFactoryOptionsbfo = new BitmapFactory.Options();
	        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
	        // alpha.
	        BitmapFactoryOptionsbfo.inPreferredConfig = Bitmap.Config.RGB_565;
	        
		Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon, BitmapFactoryOptionsbfo);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(myBitmap);
		// Fallback size of 50x50 if decodeResource returned null and getWidth throws.
		int bmHieght = 50, bmWidth = 50;
		try
		{
			bmWidth = myBitmap.getWidth();
			bmHieght = myBitmap.getHeight();
		}
		catch(Exception e)
		{
			
		}
	    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(bmWidth, bmHieght);
	    // Centres the icon horizontally and puts its centre at one eighth of the height, e.g.
	    // width 720, height 1280 and a 100x100 icon give margins 310 and 110.
	    params1.leftMargin = width/2-bmWidth/2;
	    params1.topMargin = height/8-bmHieght/2;
		rl.addView(iv,params1);
		
		// The connect image reuses the icon's width and height and sits at one third of the screen
		// height.
		myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.connbutton, BitmapFactoryOptionsbfo);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(bmWidth, bmHieght);
		params2.leftMargin = width/2-bmWidth/2;
	    params2.topMargin = height/3;
	    ImageButton btn = new ImageButton(this);
	    btn.setBackgroundColor(Color.BLACK);
	    btn.setImageBitmap(myBitmap);
	    btn.setOnClickListener(this);
	    rl.addView(btn,params2);
	    // The whole layout is rebuilt and set on every onResume.
	    this.setContentView(rl);
		
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		{
			// downloads_Share_it is created under external storage if it does not exist yet.
			File d = new File(dir + File.separator + "downloads_Share_it");
			if(d.exists() == false)
				d.mkdir();
		}
		
		final File d2 = new File(dir+File.separator+"info.txt");
		// A missing or empty info.txt means no name is stored yet, so the dialog is shown; the
		// file is created first so the OK handler can write to it.
		if(d2.exists()==false || d2.length()==0)
		{
			
			try {
			d2.createNewFile();
			} catch (IOException e) {
			e.printStackTrace();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle("ID:");
			
			builder.setMessage("Enter User name and a unique identifier (phone number for example) if you want to perform private sharing!");
			LinearLayout rl2 = new LinearLayout(this);
			rl2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			rl2.setOrientation(LinearLayout.VERTICAL);
			final EditText input = new EditText(this);
			input.setText("Name");
			input.setSelectAllOnFocus(true);
			rl2.addView(input);
			final EditText input2 = new EditText(this);
			input2.setText("Identifier");
			input2.setSelectAllOnFocus(true);
			rl2.addView(input2);
			builder.setView(rl2);
			
			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
     		{
               public void onClick(DialogInterface dialog, int whichButton) 
               {
            	   try
            	   {
            	   // Only the name is written to info.txt and read back on later launches;
            	   // phoneNumber is set only for a non-empty identifier, and the default text
            	   // "Identifier" is kept if the user leaves it unchanged.
            	   Tracker.id=input.getText().toString();
            	   if(input2.getText().toString().compareTo("")!=0)
            		   Tracker.phoneNumber = input2.getText().toString();
            	   FileWriter fw = new FileWriter(d2);
            	   fw.write(input.getText().toString());
            	   fw.close();
            	   }
            	   catch(IOException e)
            	   {
            		   // A write failure is reported through Tracker.NoSpace, but Tracker.id has
            		   // already been set for this session.
            		   Tracker.NoSpace();
            	   }
            	   
               }
		   });
		
			builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
			{
				// Cancel, like touching outside the dialog, leaves Tracker.id unset, so a later
				// click shows the no-name dialog.
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// go to the home screen
					Intent intent = new Intent(Intent.ACTION_MAIN);
			        intent.addCategory(Intent.CATEGORY_HOME);
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(intent);
					return;
				}
			});
			AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		
		}
		else
		{
				try {
					FileReader fr = new FileReader(d2);
					BufferedReader br = new BufferedReader(fr);
					// The first line of info.txt, trimmed, becomes the user id.
					Tracker.id = br.readLine().trim();
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
	}

	/**
	 * Runs a BluetoothClient for one found device off the UI thread. The listed exceptions are
	 * only logged; any other exception shows a toast. The result is always null.
	 */
	class connect extends AsyncTask<BluetoothDevice, Integer, Integer>
	{
	@Override
	protected Integer doInBackground(BluetoothDevice ... arg0)
		{
		try 
		{
			new BluetoothClient(arg0[0]);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {

			// a toast is shown from the UI thread, not this task's
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MainActivity.this.getApplicationContext(), "Could not establish connection.", Toast.LENGTH_LONG).show();
				}
			});
			
		}
		return null;
		}
	}
/**
 * Runs the PcServer constructor on a background thread; all errors are only logged and the result
 * is always null.
 */
class serverPC extends AsyncTask<Integer, Integer, Integer>{
	
	@Override
	protected Integer doInBackground(Integer ... arg0)
	{
		try {
			new PcServer();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
	
}
