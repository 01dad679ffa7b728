package com.Taldania.shareit;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class BluetoothNewFiles {
	String address="";
	InputStream in=null;
	OutputStream out=null;
	
	private final BluetoothSocket mmSocket;
	
	public BluetoothNewFiles(BluetoothDevice device,File[] listOfFiles) throws IOException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		// Use a temporary object that is later assigned to mmSocket
        // because mmSocket is final
        BluetoothSocket tmp = null;

        // Get a BluetoothSocket to connect with the given BluetoothDevice
        try {
        	Method m = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
        	tmp = (BluetoothSocket) m.invoke(device, 1);
        } catch (Exception e) { }
        mmSocket = tmp;
		run(listOfFiles);
	}
	
	public void run(File[] listOfFiles) throws IOException {
		  // Cancel discovery because it will slow down the connection
		  Tracker.btAdapter.cancelDiscovery();
			
		  try {
			  // Connect the device through the socket. This will block
			  // until it succeeds or throws an exception
			  mmSocket.connect();
		  } 
		  catch (Exception connectException) {
	            // Unable to connect; close the socket and get out
	        	connectException.printStackTrace();
	            try {
	                mmSocket.close();
	            } catch (Exception closeException) { }
	            return;
	        }
			
		  	in = mmSocket.getInputStream();
		  	out = mmSocket.getOutputStream();
	   // Sending server 4 for LoadNewFiles
		  	out.write(4);
		  	out.flush();
	    
	   // waiting for the server to be ready
		  	in.read();
	    
	   // passing the true 1
		  	out.write(1);
		  	out.flush();
	    
	   // Do work to manage the connection
	        manageConnectedSocket(mmSocket, listOfFiles);
	 }
	 
	 private void manageConnectedSocket(BluetoothSocket socket, File[] listOfFiles) throws IOException{
		  in = socket.getInputStream();
		  out = socket.getOutputStream();
		  
		  byte[] by=serializeData(new FilesAndFolders(listOfFiles));
		   // the size goes in the 16-byte header that BluetoothNewFilesClient reads
		   byte[] len=Arrays.copyOf(String.valueOf(by.length).getBytes(),16);
		   out.write(len);
		   out.flush();
		   
		   out.write(by);
		   out.flush();
		    
		   // Reading the continue
		   in.read();
		   // Send this device's id to the server
		   out.write(Tracker.id.getBytes());
		   out.flush();
		  
		   socket.close();
	}

	@SuppressLint("SdCardPath")
	static byte[] serializeData(FilesAndFolders faf) {
		try{
	
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				ObjectOutput out = new ObjectOutputStream(bos);   
				out.writeObject(faf);
				out.flush();
				byte[] bs = bos.toByteArray();
				out.close();
				bos.close();
				return bs;
			} 
			catch (Exception e) {
				e.toString();
			}    
		}
		catch (Exception e) {
			e.toString();
		}
		return null;
	}
}
