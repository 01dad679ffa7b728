/*
 * Receives a peer's list of shared files. It reads a 16-byte header whose digits give the payload
 * length, then reads that many bytes and deserializes them as FilesAndFolders through
 * dataServerThread.filesStream. The files are recorded against the sending device with
 * Tracker.add_to_add, after which it answers with one byte and closes the socket.
 * BluetoothNewFiles is the side that sends this header and payload.
 */
package com.Taldania.shareit;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

public class BluetoothNewFilesClient extends Thread{
	
	OutputStream out=null;
	BluetoothSocket soc=null;
	InputStream in;
	
	public BluetoothNewFilesClient(BluetoothSocket s, InputStream i, OutputStream o){
		in=i;
		out=o;
		soc=s;
	}

	@Override
	public void run() {
		byte[]len2=new byte[16];
        int count = 0;
		int size=0;
		String s1=null;
	    byte[]arr=null;
		try{		
        	new DataInputStream(in).readFully(len2);
        	String s=new String(len2, "UTF-8");
        	s=s.trim();
        	s1="";
        	
         		// Only digit characters count, so the zero padding is dropped: a header of 1234
         		// followed by twelve zero bytes gives 1234.
         		for (int i=0;i<s.length();i++) {
         			if(s.charAt(i)>47&&s.charAt(i)<58)
         				s1+=s.charAt(i);
         		}
        	size =	Integer.parseInt(s1);
     		arr =	new byte[size];
     		byte[]buffer= new byte[512];
     		int len=0;
		   do{
		        len=in.read(buffer);
		        if(len<=0)break;
		        // copytoarr grows arr only when a read would run past its end. A stream that ends
		        // early stops the loop and leaves the rest of arr zero.
		        arr=copytoarr(arr,buffer, len,count);
		        count+=len;
		    }
		    while(count<size);
   
           
		   //Getting the object serialized and then convert it into object and exit
           ByteArrayInputStream inb = new ByteArrayInputStream(arr);
           ObjectInputStream is = dataServerThread.filesStream(inb);
           Object obj = is.readObject();
           FilesAndFolders faf= (FilesAndFolders) obj;
           Tracker.add_to_add(faf.files,soc.getRemoteDevice() , "");
           out.write(1);
           out.flush();
           soc.close();
	 }catch (Exception e) {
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
