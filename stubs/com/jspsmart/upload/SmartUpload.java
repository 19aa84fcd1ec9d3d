/*
 * Stand-in for the jspSmartUpload library, which no package registry serves: the members the
 * project calls, parsing multipart/form-data through commons-fileupload.
 */
package com.jspsmart.upload;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {

	private HttpServletRequest theRequest;
	private Request theFields = new Request();
	private Files theFiles = new Files();

	public void initialize(PageContext aPageContext) {
		theRequest = (HttpServletRequest) aPageContext.getRequest();
	}

	/**
	 * Reads the whole request: form fields go to getRequest(), file fields to getFiles().
	 */
	public void upload() throws SmartUploadException {
		try {
			ServletFileUpload anUpload = new ServletFileUpload(new DiskFileItemFactory());
			anUpload.setHeaderEncoding("UTF-8");
			List items = anUpload.parseRequest(theRequest);
			for (Iterator it = items.iterator(); it.hasNext();) {
				FileItem anItem = (FileItem) it.next();
				if (anItem.isFormField()) {
					theFields.add(anItem.getFieldName(), anItem.getString("UTF-8"));
				} else {
					theFiles.add(new File(anItem));
				}
			}
		} catch (Exception e) {
			throw new SmartUploadException(e.toString());
		}
	}

	public Request getRequest() {
		return theFields;
	}

	public Files getFiles() {
		return theFiles;
	}
}
