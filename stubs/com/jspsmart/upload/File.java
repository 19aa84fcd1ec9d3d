/*
 * Stand-in for the jspSmartUpload library: one file field of a multipart request.
 */
package com.jspsmart.upload;

import org.apache.commons.fileupload.FileItem;

public class File {

	private FileItem theItem;

	File(FileItem anItem) {
		theItem = anItem;
	}

	/**
	 * True when the field was sent without a file.
	 */
	public boolean isMissing() {
		return getFileName().length() == 0;
	}

	public String getFieldName() {
		return theItem.getFieldName();
	}

	/**
	 * The name of the file without the client's folders.
	 */
	public String getFileName() {
		String strName = theItem.getName() == null ? "" : theItem.getName();
		return strName.substring(Math.max(strName.lastIndexOf('/'), strName.lastIndexOf('\\')) + 1);
	}

	public void saveAs(String strPath) throws SmartUploadException {
		try {
			theItem.write(new java.io.File(strPath));
		} catch (Exception e) {
			throw new SmartUploadException(e.toString());
		}
	}
}
