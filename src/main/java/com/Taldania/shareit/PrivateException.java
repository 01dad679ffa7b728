package com.Taldania.shareit;

/**
 * The owner refused a download: the asker's identifier is not in the file's private list.
 */
public class PrivateException extends Exception {
	private static final long serialVersionUID = 1L;
}
