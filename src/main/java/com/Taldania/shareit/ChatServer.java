/*
 * Listens for chat comments on UDP port 4330 and files each one under the shared file it is about.
 * Each datagram is deserialized as a single ChatServerdata. A comment sent from this device's own
 * IP about one of Tracker.filevec goes into myfiles_to_comments and Colored_Chat. Any other
 * comment goes into the file_to_comment list found through ip_to_files and marks
 * Colored_Chat_Shared. The constructor runs the receive loop itself, so it blocks its thread until
 * receive throws.
 */
package com.Taldania.shareit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.Vector;

public class ChatServer
{
	DatagramPacket receivePacket = null;
	DatagramSocket serverSocket = null;
	
	public ChatServer() throws IOException, ClassNotFoundException, InterruptedException {
		
		try
		{
			serverSocket  = new DatagramSocket(4330);
		}
		catch(Exception e)
		{
			
		}
		run();
	}

	public void run() throws IOException, ClassNotFoundException, InterruptedException {

		while (true) {
			// A fresh 1024-byte buffer is used for each packet; a longer datagram is cut to 1024
			// bytes, fails to deserialize and is dropped.
			byte[] receiveData = new byte[1024];
			
			 receivePacket = new DatagramPacket(receiveData, receiveData.length);
			serverSocket.receive(receivePacket);
			
        	try
        	{
			ByteArrayInputStream inb = new ByteArrayInputStream(receivePacket.getData());
        	ObjectInputStream is = new ObjectInputStream(inb)
        	{
        		@Override
        		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        		{
        			// Only ChatServerdata may be resolved from the stream; any other class raises
        			// InvalidClassException, which the catch below swallows, so the packet is
        			// skipped.
        			if(!ChatServerdata.class.getName().equals(desc.getName()))
        				throw new InvalidClassException(desc.getName(), "unexpected class in chat packet");
        			return super.resolveClass(desc);
        		}
        	};
        	
        	Object obj = is.readObject();
        	
        	final ChatServerdata csd = (ChatServerdata)obj;
        	
        	
        	//mine
        	boolean own = false;
        	// Equal source IP alone is not enough: the comment counts as own only if its name also
        	// matches a file in Tracker.filevec.
        	if(csd.souip.compareTo(Tracker.my_ip)==0)
        	{
        		for(int i=0;i<Tracker.filevec.size();i++)
	        		if(Tracker.filevec.get(i).getName().compareTo(csd.name)==0)
	        		{
	        			own=true;
		        		if(Tracker.myfiles_to_comments.get(csd.name)==null)
		        			Tracker.myfiles_to_comments.put(csd.name, new Vector<ChatServerdata>());
		        		
		        		Tracker.myfiles_to_comments.get(csd.name).add(csd);
		        		
		        		if(!Tracker.Colored_Chat.contains(csd.name))
		        			Tracker.Colored_Chat.add(csd.name);
		        		
		        		break;
	        		}
        	}
        	
        	if(own == false)
        	{
        		HashMap<String, Integer> hm = Tracker.ip_to_files.get(csd.souip);
        		// ip_to_files maps the sender IP to a map of file name to index in
        		// file_to_comment; an unknown IP or name throws here and the packet is dropped.
        		int pos = hm.get(csd.name);
        		Tracker.file_to_comment.get(pos).add(csd);
        		// once, as for my own files: opening the comments removes it
        		if(!Tracker.Colored_Chat_Shared.contains(Tracker.Get_List_name(csd.name, pos)))
        			Tracker.Colored_Chat_Shared.add(Tracker.Get_List_name(csd.name, pos));
        	}
        	
        	System.gc();
        	}
        	catch(Exception e)
        	{
        		
        	}
		}
	}
}
