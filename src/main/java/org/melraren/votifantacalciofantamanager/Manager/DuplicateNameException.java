/*
 * Checked exception that signals a name is already taken and carries a detail message.
 */
package org.melraren.votifantacalciofantamanager.Manager;

public class DuplicateNameException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public DuplicateNameException(String detailMessage) {
		super(detailMessage);
	}
}
