/*
 * Serves the owner's side of the download exchange that BluetoothDownload reads. The owner
 * receives a file name, looks it up, and sends a folder flag and a privacy flag, checking the
 * caller's identifier when the file is private. It then either refuses, or sends the size, chunk
 * details and the data in 4196-byte chunks that are each acknowledged. The socket is held as a
 * Closeable, so the same code works over Bluetooth or a WiFi Socket.
 */
package com.Taldania.shareit;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class BluetoothDownloadingThread extends Thread{
	InputStream in=null;
	OutputStream out=null;
	// a BluetoothSocket, or over WiFi a Socket (download_host)
	Closeable socket=null;
	boolean folder=false;
	boolean privacy=false;
	public BluetoothDownloadingThread(Closeable s,InputStream i, OutputStream o) throws IOException{
		socket=s;
		in=i;
		out=o;
	}
	
	@Override
	public void run() {
		try{
			byte[]tmp=new byte[64];
			in.read(tmp);
			String str=new String(tmp, "UTF-8");
			str=str.trim();
			
			// search must run before the flags below are sent, because it is what sets folder and
			// privacy.
			byte[] r = search(str);
			
			if(folder){
				out.write(1);
				out.flush();
			}
			else{
				out.write(0);
				out.flush();
			}
			
			if(privacy){
				out.write(1);
				out.flush();
			
				tmp=new byte[64];
				in.read(tmp);
				String str2=new String(tmp, "UTF-8");
				str2=str2.trim();
				
				// The identifier the client sent, its phone number plus a space and trimmed here,
				// must be in the list stored under this file name. Otherwise the refusal text goes
				// out and the connection ends.
				if(!Tracker.privateShare.get(str).contains(str2)){
					out.write(("You are not int this file's private list**//**").getBytes());
					out.flush();
					socket.close();
					return;
				}
				
				
				// as long as the refusal, which is what the client reads
				out.write(String.format("%-46s", "continue inprivate").getBytes());
				out.flush();
			}
			else {
				out.write(0);
				out.flush();
			}
			
			if(Tracker.non_sharing.contains(str))
			{
				//Tell client this file is not sharable
				out.write(("This File is not sharable**//**").getBytes());
				out.flush();
				socket.close();
				return;
			}			
			
			// A null result means the name matched nothing. An empty array, as from a zero-byte
			// file, is refused the same way.
			if(r==null||r.length==0){
				//Tell client this file is not sharable
				out.write(("This File is not sharable**//**").getBytes());
				out.flush();
				socket.close();
				return;
			}
			
			// The size goes as bare decimal digits. The client reads it into a 64-byte block and
			// keeps only the leading run of digits.
			out.write(String.valueOf(r.length).getBytes());
			out.flush();
			int bytesRead=r.length;
			// sum is the size measured in chunks, as a fraction. For 10000 bytes it is about 2.38,
			// so two whole chunks go out in the loop and last_is_remaining is true for the 1608
			// bytes left.
			double sum=bytesRead/4196.0;
			int send=bytesRead;
			int till=0;

			in.read();
			// whether a last part remains and the number of chunks go out for every size: the
			// client reads both
			{
				boolean last_is_remaining=sum-bytesRead/4196 > 0 ;
				if(last_is_remaining){
					out.write(1);
					out.flush();
				}
				else
				{
					out.write(0);
					out.flush();
				}
				
				out.write(String.valueOf((int)sum).getBytes());
				out.flush();
				
				in.read();
				
			}
			// Each full chunk waits for the client's one-byte acknowledgement before the next one
			// is sent, and send tracks how many bytes are still unsent.
			for(int chunks=(int)sum; chunks>0; chunks--){
					if(chunks==10)System.out.print("true");
				out.write(r, till, 4196);
				out.flush();
				till+=4196;
				send-=4196;
				in.read();
				Thread.sleep(10);
			}
			
			// For 10000 bytes this writes the last 1608, starting at offset 8392.
			if(sum-r.length/4196 > 0||sum==0){
				out.write(r,r.length-send, send);
				out.flush();	
			}
			
			// The client sends a final 5 after writing the file, and only then is the socket
			// closed.
			in.read();
			socket.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Looks first among the entries directly inside the shared directory, but only when
	 * Tracker.SourceFile is set. It then looks in Tracker.newfiles, matching the exact name. A
	 * matching directory is zipped beside itself, read into memory and its zip deleted. Returns
	 * null when nothing matches.
	 */
	byte[] search(String name) throws IOException{
		byte[] b=null;
		
		//For private files
		
		if(Tracker.privateShare.containsKey(name))
			privacy=true;
		
		//For files in public hierarchy 
		
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		File d = new File(dir + File.separator + Tracker.SourceFile);
		File[] listOfFiles = d.listFiles();
		if(Tracker.SourceFile.compareTo("")!=0&&listOfFiles!=null)
		{
			for (int i = 0; i < listOfFiles.length; i++)
			{
				//the file is in the directories shared
				if (listOfFiles[i].getName().compareTo(name) == 0)
				{
					//the file is a regular file
					if (listOfFiles[i].isFile())
					{
						RandomAccessFile f = new RandomAccessFile(listOfFiles[i].getAbsolutePath(), "r");
						b = new byte[(int) listOfFiles[i].length()];
						f.read(b);
						f.close();
						return b;
					}
					
					//the file is a directory
					folder=true;
						try {
							// If zipping fails, folder stays set and the search goes on to
							// Tracker.newfiles.
							Tracker.zipFolder(listOfFiles[i].getAbsolutePath(), listOfFiles[i].getAbsolutePath() + ".zip");
							RandomAccessFile f = new RandomAccessFile(listOfFiles[i].getAbsolutePath() + ".zip", "r");
							File file = new File(listOfFiles[i].getAbsolutePath() + ".zip");
							b = new byte[(int) file.length()];
							f.read(b);
							f.close();
							file.delete();
							return b;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
				}
			}
		}
		
		//the file is not in the directories shared
		for(int i=0; i < Tracker.newfiles.size(); i++){
			if(Tracker.newfiles.elementAt(i).getName().compareTo(name)==0){
			if(Tracker.newfiles.elementAt(i).isFile())
			{
				RandomAccessFile f=new RandomAccessFile(Tracker.newfiles.elementAt(i).getAbsolutePath(), "r");
				b=new byte[(int) Tracker.newfiles.elementAt(i).length()];
				f.read(b);
				f.close();
				break;
			}
			folder=true;
			try {
				Tracker.zipFolder(Tracker.newfiles.elementAt(i).getAbsolutePath(),
						Tracker.newfiles.elementAt(i).getAbsolutePath()+".zip");
				RandomAccessFile f=new RandomAccessFile(Tracker.newfiles.elementAt(i).getAbsolutePath()+".zip", "r");
				File file=new File(Tracker.newfiles.elementAt(i).getAbsolutePath()+".zip");
				b=new byte[(int) file.length()];
				f.read(b);
				f.close();
				file.delete();
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
		return b;
	}
	
}
