/*
 * Carries an easy-pairing status code alongside the exception message, so callers can map a
 * failure onto the EasyPairingStates codes; constructors given no code default to
 * STATUS_INTERNAL_ERROR.
 */
package com.orange.easypairing;

class EasyPairingException extends Exception {
	private static final long serialVersionUID = 1L;
	
	private int mErrorCode = EasyPairingStates.STATUS_INTERNAL_ERROR;
	
	public EasyPairingException() {
		super("Easy-pairing unknown error");
		mErrorCode = EasyPairingStates.STATUS_INTERNAL_ERROR;
	}
	
	public EasyPairingException(int errorCode) {
		super("Easy-pairing unknown error");
		mErrorCode = errorCode;
	}
	
	public EasyPairingException(int errorCode, String detailMessage) {
		super(detailMessage);
		mErrorCode = errorCode;
	}
	
	public EasyPairingException(String detailMessage) {
		super(detailMessage);
		mErrorCode = EasyPairingStates.STATUS_INTERNAL_ERROR;
	}
	
	@Override
	public String toString() {
		// The code comes before the message: code -4 with message "auth" prints
		// "...EasyPairingException: Error code = -4 - auth".
		return "com.orange.easypairing.EasyPairingException: Error code = "+ mErrorCode+" - "+getMessage();
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}
}
