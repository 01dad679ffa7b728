package com.Taldania.shareit;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class BluetoothServer
{
	private BluetoothServerSocket mmServerSocket;
	public BluetoothServer()throws IOException
	{
		if(CheckBTState())
		{
			BluetoothServerSocket tmp = null;
			try
			{
				Method m = Tracker.btAdapter.getClass().getMethod("listenUsingRfcommOn", new Class[] { int.class });
				tmp = (BluetoothServerSocket) m.invoke(Tracker.btAdapter, 1);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return;
			}
			
			mmServerSocket = tmp;
			
			run();
		}
	}
	
	public void run() throws IOException 
	{
		BluetoothSocket socket = null;
		// Keep listening until exception occurs or a socket is returned
		while (true) 
		{	
			try
			{
				socket = mmServerSocket.accept();
			}
			catch (IOException e)
			{
				break;
			}
			// If a connection was accepted
			if (socket != null) 
			{
				if(!Tracker.btdevices.contains(socket.getRemoteDevice()))
					Tracker.btdevices.add(socket.getRemoteDevice());
				manageConnectedSocket(socket);
			}
		}
	}
	
	private void manageConnectedSocket(BluetoothSocket socket) throws IOException
	{  
		InputStream is = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        
		 int command = is.read();
		 //check usability
		 if(command == 1 && (!Tracker.noWiFi))
		 {
			socket.getOutputStream().write(2);
			socket.getOutputStream().flush();
			socket.close();
		 }
		 else if(command == 1)
		 {
			 //allow force connection
			 is.read();
			new BluetoothServerThread(socket,is,out).run();
		 }
		 else if(command == 4)
		 {
			 out.write(3);
			 out.flush();
			 is.read();//force connection
			 new BluetoothNewFilesClient(socket,is,out).run();
		 }
		 else if(command == 5)
		 {
			 out.write(3);
			 out.flush();
			 is.read();//force connection
			 new BluetoothDownloadingThread(socket,is,out).run();
		 }
		 else
			 socket.close();
		     
	}
	
	/**
	 * Check the bluetooth Device is ready or not
	 * @return true if bluetooth is not null and it is enable
	 */
	private boolean CheckBTState()
	{
		return Tracker.btAdapter != null && Tracker.btAdapter.isEnabled(); 
	}

}
