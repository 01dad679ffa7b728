/*
 * Serializable bundle describing shared files: the file array plus optional strings fr, per-file
 * comment lists vec and Sizes. Each constructor sets only what it takes and leaves the rest null.
 */
package com.Taldania.shareit;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

public class FilesAndFolders implements Serializable
{
	private static final long serialVersionUID = 1L;
	File files[],docs[];
	String fr[];
	/**
	 * vec and Sizes are set only by the three-argument constructor; docs stays null after every
	 * constructor.
	 */
	Vector<Vector<ChatServerdata>> vec=null;
	Vector<Integer> Sizes=null;
	public FilesAndFolders()
	{
		files=null;
		docs=null;
		fr=null;
	}
	public FilesAndFolders(File files[])
    {
		this.files=files;
		docs=null;
		fr=null;
    }
	public FilesAndFolders(File files[],Vector<Vector<ChatServerdata>> vec,Vector<Integer> Sizes)
    {
		this.files=files;
		this.docs=null;
		this.fr=null;
		this.vec=vec;
		this.Sizes=Sizes;
    }
	public FilesAndFolders(File files[],String fr[])
	    {
			this.files=files;
			this.docs=null;
			this.fr=fr;
	    }
}
