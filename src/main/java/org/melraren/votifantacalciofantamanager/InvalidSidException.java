/*
 * Checked exception holding just a message, with serialization version 1.
 */
package org.melraren.votifantacalciofantamanager;

public class InvalidSidException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidSidException(String p_string) {
		super(p_string);
	}
}
