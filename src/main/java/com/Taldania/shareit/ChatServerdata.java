/*
 * Serializable record of one chat comment about a file: file name, text, time, id and sender IP,
 * as received by ChatServer.
 */
package com.Taldania.shareit;

import java.io.Serializable;

public class ChatServerdata implements Serializable
{
	private static final long serialVersionUID = 1L;
	String name;
	String comment;
	String time;
	String id;
	String souip;
	
	
	public ChatServerdata(String name, String comment,String time,String id,String souip)
	{
		this.name=name;
		this.id = id;
		this.comment = comment;
		this.time = time;
		this.souip = souip;
	}
	
}
