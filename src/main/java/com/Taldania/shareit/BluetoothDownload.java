package com.Taldania.shareit;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

public class BluetoothDownload{
	DataInputStream in=null;
	OutputStream out=null;
	String name="";
	private final BluetoothSocket mmSocket;
	// what is closed when the owner refuses: the Bluetooth socket, or the WiFi one
	private Closeable link;
	
	public BluetoothDownload(int pos,String fileName) throws IOException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException, alertException, PrivateException, hostDoesNotExistEx{
		// Use a temporary object that is later assigned to mmSocket
        // because mmSocket is final
        BluetoothSocket tmp = null;
        Tracker.bluetoothaddress bta= Tracker.Get_from_BTmap(fileName,pos);
        
        BluetoothDevice device = bta.btd;
       	name=fileName;

        // Get a BluetoothSocket to connect with the given BluetoothDevice
        try {
        	Method m = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
        	tmp = (BluetoothSocket) m.invoke(device, 1);
        } catch (Exception e) { }
        mmSocket = tmp;
        link = tmp;
        
        run();
	}

	// over WiFi: the same protocol, on a socket connected to the owner's download_host
	public BluetoothDownload(Socket socket,String fileName) throws IOException, ClassNotFoundException, alertException, PrivateException{
		mmSocket=null;
		link=socket;
		name=fileName;
		in=new DataInputStream(socket.getInputStream());
		out=socket.getOutputStream();
		manageConnectedSocket(null);
		socket.close();
	}
	 
	public void run() throws IOException, ClassNotFoundException, alertException, PrivateException, hostDoesNotExistEx{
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
		             throw new hostDoesNotExistEx();
   			} catch (IOException closeException) { }
	            return;
	        }
		  	in = new DataInputStream(mmSocket.getInputStream());
		  	out = mmSocket.getOutputStream();
	    //Sending server 5 for download
		  	out.write(5);
		  	out.flush();
		    //Waiting for approval for setting up this a download being done
		  	in.read();
		  	out.write(1);
		  	out.flush();
	    
	   // Do work to manage the connection
	        manageConnectedSocket(mmSocket);
	        
	//close_connection
	    try{
	    	out.write(1);
	    	out.flush();
	    	mmSocket.close();
	    }
	    catch(Exception e){
	        mmSocket.close();  
	    	}
	}
	class connect extends AsyncTask<Integer, Integer, Integer>{
		

		@Override
		protected Integer doInBackground(Integer... params) {
			byte[]buffer=null;
			int count=0;
			int size=params[0];
			buffer = new byte[size];
			byte[]arr =new byte[size];
			try {
				int len=0;
				do{
					len=in.read(buffer);
					if(len<=0)break;
					arr=copytoarr(arr,buffer, len,count);
					count+=len;
					buffer = new byte[size];
				}
				while(count<size);
				WritetoFile(arr,"text.mp3");
				
				//This is to send the last 5
				out.write(5);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
	    protected void onPostExecute(Integer p) {
	        super.onPostExecute(p);
	    }
		
	}
	
	 private void manageConnectedSocket(BluetoothSocket socket) throws IOException, ClassNotFoundException, alertException, PrivateException{
			
			out.write(name.getBytes());
			out.flush();
			
			rec(name);
		
	}
	
	private void rec(String name) throws IOException, ClassNotFoundException, alertException, PrivateException {
		int size=0,count=0;
		int add=0;
		String s1 =null;
		byte[]buffer;
		byte[]arr;
		
		int folder=in.read();
		if(folder==1)name=name+".zip";
		int privacy=in.read();
		if(privacy==1){
			// a space keeps an empty identifier from being no message at all
			out.write((Tracker.phoneNumber+" ").getBytes());
			out.flush();
			String inprivate="You are not int this file's private list**//**";
			byte[]tmp=new byte[inprivate.getBytes().length];
			// both answers are this long, and the size follows at once
			in.readFully(tmp);
			String str2=new String(tmp, "UTF-8");
			str2=str2.trim();
			if(str2.compareTo(inprivate)==0){
				link.close();
				throw new PrivateException();
			}
		}
		
		// the size arrives in a 64 byte block
		byte[]tmp=new byte[64];
		in.read(tmp);
		String str=new String(tmp, "UTF-8");
		str=str.trim();
		s1 ="";

		
		for (int i=0;i<str.length();i++) {
			if(s1.length()>0){
				if(!(str.charAt(i)>=47&&str.charAt(i)<=58)){
					//here the number is done 
					break;
				}
			}
			if(str.charAt(i)>47&&str.charAt(i)<58)
				s1+=str.charAt(i);
		}
		
		try{
			size =	Integer.parseInt(s1);
		}
		catch(Exception e){
			link.close();
			throw new alertException();
		}
		buffer = new byte[4196];
		arr =new byte[size];
		count=0;

		out.write(1);
		out.flush();
		
		int comp=in.read();

		byte[]t_tmp=new byte[64];
		in.read(t_tmp);
		String temp=new String(t_tmp, "UTF-8");
		temp=temp.trim();
		s1 ="";

		for (int i=0;i<temp.length();i++) {
			if(s1.length()>0){
				if(!(temp.charAt(i)>=47&&temp.charAt(i)<=58)){
					break;
				}
			}
			if(temp.charAt(i)>47&&temp.charAt(i)<58)
				s1+=temp.charAt(i);
		}
		try{
			add =	Integer.parseInt(s1);
		}
		catch(Exception e){
			link.close();
			throw new alertException();
		}
		
		out.write(1);
		out.flush();	
		
		int len=0;
		
		// read the data chunk by chunk, acknowledging each chunk; a read can come back short, so
		// each chunk is read whole
		while(add>0){
			in.readFully(buffer,0,len=Math.min(buffer.length,size-count));
			if(buffer==null)break;
			if(len==-1)break;
			arr=copytoarr(arr,buffer, len,count);
			count+=len;
			if(count>=size)break;
			
			if(--add==10) System.out.print("true");
			out.write(1);
			out.flush();
		}
		
		if(comp==1){
			in.readFully(buffer,0,len=size-count);
			arr=copytoarr(arr,buffer, len,count);
		}
		
		
	WritetoFile(arr,name);
	    //This is to send the last 5
		out.write(5);
		out.flush();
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

	private void WritetoFile(byte[]data,String name) throws IOException{
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"downloads_Share_it");
		// the Download Destination chosen in the options menu, when there is one
		if(Tracker.DownLoadDirectory.compareTo("")!=0)
			dir = new File(Tracker.DownLoadDirectory);
		File d = new File(dir+File.separator+name);

		int i=2;
		int index=name.indexOf(".");
		int cut=index;
		if(cut<0){
			// no extension
			cut=name.length();
		}
		else{
			while((index=name.substring(cut+1, name.length()).indexOf("."))>-1){
				if(index==0)index++;
				cut=cut+index;
			}
		}
		String extention=name.substring(cut,name.length());
		String n=name.substring(0,cut);
		while(d.exists()){
			d = new File(dir+File.separator+n+"("+String.valueOf(i)+")"+extention);
			i++;
		}
		FileOutputStream out=new FileOutputStream(d);
		out.write(data,0, data.length);
		out.close();

		Tracker.downloaded.add(d);
	}
	public static void main(String[] args) {
	}

}
