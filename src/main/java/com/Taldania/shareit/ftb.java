/*
 * Holds a file with a bitmap and a selected flag, false at start.
 */
package com.Taldania.shareit;

import android.graphics.Bitmap;

import java.io.File;

public class ftb {
	File file;
	Bitmap bm;
	boolean selected = false;

	public ftb(File file, Bitmap bm) {
		this.bm = bm;
		this.file = file;
	}

}
