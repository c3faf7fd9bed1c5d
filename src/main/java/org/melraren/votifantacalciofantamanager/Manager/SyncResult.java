/*
 * Holds the outcome of an operation: a success flag plus optional data or a status code, depending
 * on the constructor used.
 */
package org.melraren.votifantacalciofantamanager.Manager;

public class SyncResult {
	private boolean success;
	private Object data;
	/**
	 * Stays 0 unless the constructor that takes a status is used; data stays null unless given.
	 */
	private int status;
	
	public SyncResult(boolean success, Object data) {
		this.success = success;
		this.data = data;
	}
	
	public SyncResult(boolean success) {
		this.success = success;
	}
	
	public SyncResult(boolean success, int status) {
		this.success = success;
		this.status = status;
	}
	
	public boolean isSuccess() {
		return success;
	}

	public Object getData() {
		return data;
	}
	
	public int getStatus() {
		return status;
	}
}
