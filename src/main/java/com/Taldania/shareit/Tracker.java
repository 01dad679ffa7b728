/*
 * Keeps app-wide static state for files listed by other devices over WiFi (by IP and user) or
 * Bluetooth (by device and user), plus a few helpers. add_to_map and add_to_add append each listed
 * file to the shared files vector and index it by name in file_to_ip or file_to_add. When another
 * source already used a name, a unique key is built and stored against the file's position in
 * file_to_ip2 or file_to_add2, which Get_from_map, Get_from_BTmap and Get_List_name check before
 * the plain name. clearAll, reached through desrtory(0), empties these tables together. The
 * helpers load icon bitmaps, zip a folder and show an out-of-space dialog.
 */
package com.Taldania.shareit;

import Alarm.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Tracker {

	public static FilesAndFolders [] faf=null;
	
	public static alarm al = new alarm();
	
	public static int indicator=0;
	public static Vector<String> inalarm=null;
	public static PowerManager pm=null;
	public static String InternalOrCdCard=null;
	/**
	 * Per IP, maps each file name that IP listed to that file's position in files; add_to_map
	 * checks it to skip names the same IP sends again.
	 */
	public static HashMap<String,HashMap <String,Integer> >ip_to_files = new HashMap<String, HashMap<String,Integer>>();
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer,Vector<ChatServerdata>>file_to_comment=new HashMap<Integer, Vector<ChatServerdata>>();
	public static HashMap<String,Vector<ChatServerdata>>myfiles_to_comments=new HashMap<String,Vector<ChatServerdata>>();

	public static Vector<Integer> Sizes = new Vector<Integer>();

	public static Vector<String> Colored_Chat=new Vector<String>();
	public static Vector<String> Colored_Chat_Shared=new Vector<String>();
	/**
	 * Key to {ip, user}; the key is the file name, or a repeated-name key when the name was
	 * already taken.
	 */
	public static HashMap<String,String[]>file_to_ip=new HashMap<String, String[]>();
	public static HashMap<String,bluetoothaddress>file_to_add=new HashMap<String, bluetoothaddress>();
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer,String>file_to_ip2=new HashMap<Integer, String>();
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer,String>file_to_add2=new HashMap<Integer, String>();
	/**
	 * Lower-cased user name mapped to the positions in files of everything that user listed.
	 */
	public static HashMap<String,Vector<Integer>>user_to_file=new HashMap<String, Vector<Integer>>();
	public static Vector<File>files=new Vector<File>();
	public static Vector<String>ips=new Vector<String>();
	public static boolean isplaying=false;
	public static Vector<File>newfiles=new Vector<File>();
	public static Vector<Activity>activities=new Vector<Activity>();
	public static HashMap<String,Vector<String>>privateShare=new HashMap<String,Vector<String>>();
	
	public static Bitmap mp3,mp4,file,txt;
	public static Vector<File>filevec=new Vector<File>();
	public static String phoneNumber="";
				
	public static Vector<String>colored=new Vector<String>();
	public static boolean btRefreshing=false;
	public static Vector<File>downloaded=new Vector<File>();
	public static Vector<String>non_sharing=new Vector<String>();
	public static String id="";
	public static int bc=0;
	public static String my_ip="";
	public static String SourceFile="";
	public static Context currentCon=null;
	public static Vector<String>cbchecked=new Vector<String>();
	
	public static Lock lock=new ReentrantLock();
	public static Condition wait2=lock.newCondition();
	public static Vector<String>BluetoothAdd=new Vector<String>();
	public static BluetoothAdapter btAdapter=BluetoothAdapter.getDefaultAdapter();
	public static boolean bt_ineffect=false;
	public static boolean noWiFi=false;
	public static  Vector<BluetoothDevice>btdevices=new Vector<BluetoothDevice>();
	public static int timerRound=0;
	public static boolean clicked=false;
	public static int BtServerActive=0;
	
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer,String>idToFile=new HashMap<Integer,String>();
	public static Vector<File>checkedFiles=new Vector<File>();
	
	public static int tcolor=0;
	
	public static Vector<String>ipList=new Vector<String>();
	public static String FileToUpload="";
	public static String InfoFileContent= new String();
	public static Vector<String>ShortCuts=new Vector<String>();
	public static String DownLoadDirectory="";
	 /**
	  * Holds the class lock and the file_to_ip lock. csds and Sizes2 are read by the same index as
	  * name, so csds needs at least name.length entries; csds.get sits outside any try, so a
	  * shorter csds throws and stops the loop. A name not yet in file_to_ip is stored under
	  * itself. A name this IP already listed is skipped. Any other clash gets a key made by
	  * repeating the name: "a.txt" becomes "a.txta.txt", or "a.txta.txta.txt" if that is also
	  * taken.
	  */
	 public static   @SuppressLint("DefaultLocale") synchronized void   add_to_map(File[] name,String ip,String user,Vector<Vector<ChatServerdata>>csds,Vector<Integer>Sizes2){
		 
		 synchronized(file_to_ip){
			 if(!ips.contains(ip))
			 ips.add(ip);
			 String []ipAndUser={ip,user};
			 if(!user_to_file.containsKey(user.toLowerCase()))
				 user_to_file.put(user.toLowerCase(),new Vector<Integer>());
			 String newName;
			 if(ip_to_files.get(ip)==null)
				 ip_to_files.put(ip,new HashMap<String, Integer>());
			for(int i=0;i<name.length;i++){
				if(file_to_ip.containsKey(name[i].getName())){
					try{
					if(ip_to_files.get(ip).containsKey(name[i].getName()))
						continue;
					}catch(Exception e){continue;}
					// same name from another host: repeat the name until the key is unique
					newName=name[i].getName();
					newName=newName+name[i].getName();
					while(file_to_ip.containsKey(newName))
						newName=newName+name[i].getName();
					file_to_ip.put(newName,ipAndUser);
					
					files.add(name[i]);
					user_to_file.get(user.toLowerCase()).add(files.size()-1);
					file_to_comment.put(files.size()-1, csds.get(i));
					// files.add has just appended name[i], so lastIndexOf finds that new position
					// (File.equals compares paths).
					if(files.lastIndexOf(name[i])>-1)file_to_ip2.put(files.lastIndexOf(name[i]), newName);
					else file_to_ip2.put(files.indexOf(name[i]), newName);
					// When Sizes2 is shorter than name, the exception is swallowed, so neither a
					// size nor an ip_to_files entry is recorded for this file.
					try{Sizes.add(Sizes2.get(i));
					if(ip_to_files.get(ip)==null)
						 ip_to_files.put(ip,new HashMap<String, Integer>());
					// Stores the original name rather than the new key, so a later listing of the
					// same name by this IP is skipped.
					ip_to_files.get(ip).put(name[i].getName(),files.size()-1);
					}catch(Exception e){};
					continue;
				}
					// Not renamed, so there is no file_to_ip2 entry, and position lookups fall
					// back to this plain name.
					file_to_ip.put(name[i].getName(), ipAndUser);
					files.add(name[i]);
					file_to_comment.put(files.size()-1, csds.get(i));
					user_to_file.get(user.toLowerCase()).add(files.size()-1);
					try{Sizes.add(Sizes2.get(i));
					ip_to_files.get(ip).put(name[i].getName(),files.size()-1);
					}catch(Exception e){};
					
			}
		}
	}
	
       
     /**
      * Bluetooth counterpart of add_to_map. A clash is skipped only when the same device and the
      * same user listed the name; otherwise the name is repeated into a unique key as above. No
      * comments, sizes or user positions are recorded here.
      */
     public static  void add_to_add(File[] name,BluetoothDevice de,String user){
    	 
    	 synchronized(file_to_add){
    		 bluetoothaddress bta=new bluetoothaddress(de,user);
    		
    		 String newName;
			for(int i=0;i<name.length;i++){
				if(file_to_add.containsKey(name[i].getName())){
					try{
					if((file_to_add.get(name[i].getName()).btd.equals(de))&&(file_to_add.get(name[i].getName()).user.compareTo(user)==0))
						continue;
					}catch(Exception e){continue;}
					newName=name[i].getName();
					newName=newName+name[i].getName();
					while(file_to_add.containsKey(newName))
						newName=newName+name[i].getName();
					file_to_add.put(newName,bta);
					
					files.add(name[i]);
				
					if(files.lastIndexOf(name[i])>-1)file_to_add2.put(files.lastIndexOf(name[i]), newName);
					else file_to_add2.put(files.indexOf(name[i]), newName);
				
					continue;
				}
					file_to_add.put(name[i].getName(), bta);
					files.add(name[i]);
				
					
			}
		}
	}

	
	/**
	 * pos is a position in files. Renamed entries resolve through file_to_ip2 and others by name.
	 * For example, pos 3 holding key "a.txta.txt" returns that key's {ip, user}. The result is
	 * null when neither key is present.
	 */
	public static  String [] Get_from_map(String name,int pos){
		String[] ss = null;
		synchronized(file_to_ip){
			if(file_to_ip2.containsKey(pos))
				ss=file_to_ip.get(file_to_ip2.get(pos));
			else
				ss=file_to_ip.get(name);
		return ss;
		}
	}
	
	/**
	 * Same lookup order as Get_from_map, but over the Bluetooth tables, returning the device and
	 * user or null.
	 */
	public static bluetoothaddress Get_from_BTmap(String name,int pos)
	{
		synchronized(file_to_add){
			bluetoothaddress result;
			if(file_to_add2.containsKey(pos))
				result=file_to_add.get(file_to_add2.get(pos));
			else
				result=file_to_add.get(name);

			return result;
		}
	}
	
	/**
	 * Returns the key under which file_to_ip stores the entry at pos. Only file_to_ip2 is
	 * consulted, not file_to_add2.
	 */
	public static String Get_List_name(String name,int pos){
		
		synchronized(file_to_ip){
			if(file_to_ip2.containsKey(pos))
				return file_to_ip2.get(pos);
			else
				return name;
		}
	}
	
	/**
	 * Every table holding positions in files is cleared together with files. Otherwise those
	 * positions would point at unrelated files once files is refilled from index 0.
	 */
	@SuppressLint("UseSparseArrays")
	public static void clearAll(){
		
	Colored_Chat_Shared.clear();
	// its positions in files are cleared with them
	user_to_file.clear();
	file_to_comment.clear();
	BluetoothAdd.clear();
	ip_to_files.clear();
	file_to_ip2.clear();
	file_to_add.clear();
	file_to_add2.clear();
	file_to_ip.clear();
	colored.clear();
	files.clear();
	Sizes.clear();
	ips.clear();
	}

	/**
	 * Pairs the device with the user that listed files through it. add_to_add compares both fields
	 * to detect repeats.
	 */
	static class bluetoothaddress {
		BluetoothDevice btd;
		String user;
		public bluetoothaddress(BluetoothDevice de,String user)
		{
			this.btd=de;
			this.user=user;
		}
	}
	
	public static void addtoFiles(File s)
	{
		newfiles.add(s);
	}
	
	/**
	 * Loads the four type icons from the assets of app.appconn, which must already be set.
	 */
	public static void preparebm() throws IOException
	{
		mp3=Tracker.decodeFile2("mp3.png");
		mp4=Tracker.decodeFile2("mp4.png");
		file=Tracker.decodeFile2("file.png");
		txt=Tracker.decodeFile2("txt.png");
	}
	
	/**
	 * Decodes twice. The first pass sets inJustDecodeBounds, so only the dimensions are read and
	 * no pixels are allocated. The second pass decodes with the chosen sample size.
	 */
	private static Bitmap decodeFile2(String name) throws IOException
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream fis = app.appconn.getAssets().open(name);
         
		BitmapFactory.decodeStream(fis,null,o);
        fis.close();
         
         
        int scale = 1;
        
        // downsample large icons by a power of two
        if (o.outHeight > 60 || o.outWidth > 60) 
        {
            // Picks the power of two that brings the larger side nearest 30. For 240 px:
            // log(30/240)/log(0.5) = 3, so the scale is 8 and the result is 30 px. For 100 px:
            // 1.74 rounds to 2, so the scale is 4 and the result is 25 px. Images of 60 px or less
            // keep scale 1.
            scale = (int) Math.pow(2, (int) Math.round(Math.log(30 / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
        }
         
       
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // Reopens the asset because the first stream was consumed and closed.
        fis = app.appconn.getAssets().open(name);
        Bitmap b = BitmapFactory.decodeStream(fis, null, o2);
        fis.close();
        
        System.gc();
        
        return b;
	}
	
	/**
	 * Calls newFiles on connectMe unless noWiFi is set, in which case connectMe2 is used.
	 */
	public static void Notify()
	{
		if(!Tracker.noWiFi)
			connectMe.newFiles();
		else
			connectMe2.newFiles();
	}
	
	/**
	 * 0: this phone leaves its peers (exit, WiFi lost, a new IP): their lists are dropped, and the next
	 * app.onResume looks for peers again. 1 keeps them.
	 */
	public static void desrtory(int value)
	{
		// Only 0 acts, and it also resets indicator to 0. Any other value leaves all state
		// unchanged.
		if(value==0)
		{
			clearAll();
			indicator=0;
		}
	}
	
	/**
	 * Scratch list of absolute file paths, cleared at the start of each zipFolder call and filled
	 * by populateFilesList.
	 */
	static List<String>  filesListInDir = new ArrayList<String>();
	
	   /**
	    * Writes every regular file under ndir, at any depth, into a zip at zipDirName. Each entry
	    * is named by its path relative to ndir: with ndir /sdcard/a, /sdcard/a/b/c.txt becomes
	    * "b/c.txt". Empty folders produce no entries. An IOException is printed and ends the write
	    * early.
	    */
	   public static void zipFolder(String ndir, String zipDirName) {

	    	try {
	    		File dir=new File(ndir);
	    		filesListInDir.clear();
	    	    populateFilesList(dir);
	    	    FileOutputStream fos = new FileOutputStream(zipDirName);
	    	    ZipOutputStream zos = new ZipOutputStream(fos);
	    	    for(String filePath : filesListInDir){
	    	        // The +1 also strips the separator after the folder path. This works because
	    	        // listFiles builds each child path from dir's path.
	    	        ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length()+1, filePath.length()));
	    	        zos.putNextEntry(ze);
	    	         FileInputStream fis = new FileInputStream(filePath);  
	    	          
	    	            byte[] buffer = new byte[1024];
	                    int len;
	                    while ((len = fis.read(buffer)) > 0) {
	                        zos.write(buffer, 0, len);
	                    }
	                    zos.closeEntry();
	                    fis.close();
	    	    }
	    	    
	    	    zos.close();
	    	    fos.close();
	    	} catch (IOException e) {
	    	     e.printStackTrace();
	    	}
	    }
	    private static void populateFilesList(File dir) throws IOException {
	    	    // listFiles returns null when dir is not a readable directory. The loop then
	    	    // throws NullPointerException, which zipFolder does not catch.
	    	    File[] files = dir.listFiles();
	    	    for(File file : files){
	    	        if(file.isFile()) filesListInDir.add(file.getAbsolutePath());
	    	        else populateFilesList(file);
	    	    }
	    }
	    
	    
	    /**
	     * Shows a dialog on connectMe.con that cannot be cancelled; OK only dismisses it. Any
	     * exception thrown while building or showing it is ignored.
	     */
	    public static void NoSpace(){
	    	
	    	try{
	    	AlertDialog.Builder builder = new AlertDialog.Builder(connectMe.con);
	    	builder.setCancelable(false);
	    	builder.setMessage("Memory Is Full Can Not Write").setCancelable(
	    			false).setPositiveButton("OK",
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {
	    				}
	    			});

	    	AlertDialog alert = builder.create();
	    	alert.show();

	    	return;
	    	}catch(Exception e){
	    		
	    	}
	    }
}
