package com.Taldania.shareit;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.util.Vector;

/**
 * The Shared tab without WiFi: the files of the Bluetooth devices found. Refresh asks each device for
 * its list again; a tap downloads over Bluetooth.
 */
public class connectMe2 extends connectMe
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Button refresh=new Button(this);
		refresh.setText("Refresh");
		refresh.setBackgroundColor(Color.BLACK);
		refresh.setTextColor(Color.rgb(255,69, 0));
		refresh.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				askDevices();
			}
		});
		rlmain.addView(refresh, 0);
	}

	/** Asks every device found (Tracker.btdevices) for its list again, in the background. */
	void askDevices()
	{
		if(Tracker.btRefreshing)
			return;
		Tracker.btRefreshing=true;
		new Thread(new Runnable()
		{
			public void run()
			{
				for(BluetoothDevice device : new Vector<BluetoothDevice>(Tracker.btdevices))
				{
					try {
						new BluetoothClient(device);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Tracker.btRefreshing=false;
			}
		}).start();
	}

	@Override
	String label(int pos)
	{
		return Tracker.files.get(pos).getName();
	}

	@Override
	void fetch(int pos, String name) throws Exception
	{
		new BluetoothDownload(pos, name);
	}

	/** Sends my list to each device known, in the background. */
	public static void newFiles()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				File[] files=Tracker.filevec.toArray(new File[0]);
				for(BluetoothDevice device : new Vector<BluetoothDevice>(Tracker.btdevices))
				{
					try {
						new BluetoothNewFiles(device, files);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
