/*
 * A checked exception that adds nothing beyond its serial version id.
 */
package com.Taldania.shareit;

public class hostDoesNotExistEx extends Exception {

	private static final long serialVersionUID = 1L;

}
