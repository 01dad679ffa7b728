/*
 * Declares a checked exception type that adds no fields or behaviour.
 */
package com.Taldania.shareit;

public class alertException extends Exception {
	private static final long serialVersionUID = 1L;
}
