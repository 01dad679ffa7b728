package com.Taldania.shareit;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothClient {
	InputStream in=null;
	OutputStream out=null;
	String  address="";
	private final BluetoothSocket mmSocket;
    private final BluetoothDevice mmDevice;
	
	public BluetoothClient(BluetoothDevice device) throws IOException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, Exception{
        // Use a temporary object that is later assigned to mmSocket,
        // because mmSocket is final
        BluetoothSocket tmp = null;
        mmDevice = device;
        // Get a BluetoothSocket to connect with the given BluetoothDevice
        try {
        	Method m = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
        	tmp = (BluetoothSocket) m.invoke(device, 1);
        } catch (Exception e) { }
        mmSocket = tmp;
        run();
	}
	
	 public void run() throws IOException, Exception{
	        // Cancel discovery because it will slow down the connection
		 	Tracker.btAdapter.cancelDiscovery();

	        try {
	            // Connect the device through the socket. This will block
	            // until it succeeds or throws an exception
	            mmSocket.connect();
	        } catch (IOException connectException) {
	            // Unable to connect; close the socket and get out
	        	connectException.printStackTrace();
	            try {
	                mmSocket.close();
	            } catch (IOException closeException) { }
	            return;
	        }
	        in = mmSocket.getInputStream();
		  	out = mmSocket.getOutputStream();
			
			//Sending server 1 for ls
		  	out.write(1);
		  	out.flush();
			
			//passing the end 1
		  	out.write(1);
		  	out.flush();
			
	        // Do work to manage the connection
	        manageConnectedSocket(mmSocket);
	        
	        //send the end because we done
	        out.write(1);
	        out.flush();
	        mmSocket.close();
	 }
	 
	 private void manageConnectedSocket(BluetoothSocket socket) throws IOException{
		 int size=0;
		 try{
			byte[] buffer=null;
			int count=0;
			byte[]arr;
			int j=0;
			
			// 16 bytes for the size
			byte[]header = new byte[16];
			DataInputStream dinput = new DataInputStream(in);
			dinput.readFully(header);
			String s=new String(header, "UTF-8").trim();
			
			String str="";
			
			for (int i=0;i<s.length();i++) {
				if(s.charAt(i)>47&&s.charAt(i)<58)
					str+=s.charAt(i);
			}
			size =	Integer.parseInt(str);

			buffer = new byte[size];
			arr =new byte[size];
			count=0;
			
			int len=0;
			do{
				len=in.read(buffer);
				if(len<=0)break;
				arr=copytoarr(arr,buffer, len,count);
				count+=len;
			}
			while(count<size);
			
			byte[] loss = new byte[13];
	        
	        loss[0] = -84; //STREAM_MAGIC byte 1
	        loss[1] = -19; //STREAM_MAGIC byte 2
	        loss[3] = 5; //STREAM_VERSION
	        loss[4] = 115; //TC_OBJECT
	        loss[5] = 114; //TC_CLASSDESC
	        
	        loss[7] = 43; //class name length
	        loss[8] = 99; //ClassName c 
	        loss[9] = 111; //ClassName o
	        loss[10] = 109; //ClassName m
	        loss[11] = 46; //ClassName . 
	        loss[12] = 101; //ClassName e

	        byte[] arr3 = new byte[loss.length + arr.length];
	        j=0;
	        
	        for(int i = 0; i<loss.length; i++){
	            arr3[j] = loss[i]; 
	            j++;
	        }
	        
	        for(int i = 0; i<arr.length; i++){
	            try{arr3[j] = arr[i]; 
	            j++;
	          }
	            catch(Exception e){
	            	e.toString();  
	            }
	        }


			 ByteArrayInputStream inb = new ByteArrayInputStream(arr);
			 ObjectInputStream is = dataServerThread.filesStream(inb);
			 Object obj = is.readObject();
	         FilesAndFolders faf= (FilesAndFolders) obj;

	         Tracker.add_to_add(faf.files, mmDevice , "");

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	 }

	 private byte[] copytoarr(byte[] arr,byte[] buffer,int len,int k){
	     	int i=0;
	     	if(k+len> arr.length)
	     	{
	     		byte[] tmp=arr.clone();
	     		arr=new byte[arr.length+len];
	     		for(i=0;i<tmp.length;i++)arr[i]=tmp[i];
	     	}
	     	for(i=0;i<len;i++){
	     		arr[k]=buffer[i];
	     		k++;
	     	}
			return arr;
	    }
}
