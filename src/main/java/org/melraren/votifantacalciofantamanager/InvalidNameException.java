/*
 * Checked exception that carries only a caller-supplied message string.
 */
package org.melraren.votifantacalciofantamanager;

public class InvalidNameException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidNameException(String p_string) {
		super(p_string);
	}
}
