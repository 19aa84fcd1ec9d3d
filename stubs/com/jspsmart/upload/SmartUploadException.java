/*
 * Stand-in for the jspSmartUpload library: a failed upload or save.
 */
package com.jspsmart.upload;

public class SmartUploadException extends Exception {

	public SmartUploadException(String aMessage) {
		super(aMessage);
	}
}
