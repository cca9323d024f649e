/*
 * Receives a multipart upload, stores its file part in a fixed upload directory, and reports the
 * outcome by forwarding to an upload page with a pipe-delimited "ret" request attribute. doPost
 * reads a size limit from configuration, parses the parts, collects the form fields to echo back,
 * checks the file name, and then writes the file. init creates the upload and buffer directories
 * and sets the buffer directory that the parser uses. Every outcome, success or failure, ends in a
 * forward to the same page.
 */
package com.tibco.as.console.admin.mm.servlet;

import com.tibco.as.console.admin.business.ConfigurationOperation;
import com.tibco.as.console.admin.common.BaseUtils;
import com.tibco.as.console.admin.common.ConstantValue;
import com.tibco.as.console.admin.common.MessageUtil;
import com.tibco.as.console.admin.common.bean.CfFileValue;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

public class UploadServlet extends HttpServlet {
	private static final Logger logger = Logger
			.getLogger(UploadServlet.class.getName());

	public static final String TAG = "UploadServlet ";

	// request attr
	public static final String IS_SECTION = "isection";
	public static final String IS_KEY = "ikey";
	public static final String FIELD = "field";
	public static final String IS_OBJ_KEY = "iobjKey";
	public static final String IS_BID = "bid";

	/**
	 * Directory where saved files end up; init creates it if it is absent.
	 */
	private String uploadPath = ConstantValue.UPLOAD_PATH_TEMP;
	private String tempPath = ConstantValue.UPLOAD_PATH_TEMP_BUFFER;
	/**
	 * Buffer directory given to the parser for parts above the in-memory threshold; only init
	 * assigns it.
	 */
	private File tempPathFile;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		request.setCharacterEncoding("utf-8");
		response.setCharacterEncoding("utf-8");

		String iSection = "";
		String iKey = "";
		String iobjKey = "";
		String bid = "";
		String fileName = "";
		String field = "";

		CfFileValue cf = new CfFileValue();
		cf.setResult("failure");

		// get configure max file size.
		ConfigurationOperation configStore = ConfigurationOperation
				.getInstance();
		String maxSize = configStore.getConfigFromAs(
				ConstantValue.SECTION_GLOBAL, "file_max_size.value");
		// The limit is in kilobytes. 4096 is kept when the configured value is missing or fails
		// the integer check, which caps a request at 4096 * 1024 = 4,194,304 bytes.
		int maxSizeInt = 4096;
		if (!BaseUtils.isNullOrEmptyStr(maxSize) && BaseUtils.intCheck(maxSize)) {
			maxSizeInt = Integer.parseInt(maxSize);
		}

		try {
			// Configure a repository for temp files
			DiskFileItemFactory factory = new DiskFileItemFactory();
			// Parts up to 4096 bytes stay in memory, and larger ones are buffered on disk in
			// tempPathFile.
			factory.setSizeThreshold(4096);
			factory.setRepository(tempPathFile);
			ServletFileUpload upload = new ServletFileUpload(factory);
			upload.setHeaderEncoding("UTF-8");
			// The cap applies to the whole request, not just the file, and exceeding it raises
			// SizeLimitExceededException, which has its own catch below.
			upload.setSizeMax(maxSizeInt * 1024);

			// Parse the request
			List<FileItem> items = upload.parseRequest(request);
			Iterator<FileItem> i = items.iterator();
			String filePath = "";

			FileItem realFile = null;
			while (i.hasNext()) {
				FileItem fi = i.next();
				// If several file parts arrive, the last one sets both realFile and fileName.
				if (!fi.isFormField()) {
					// Get the uploaded file parameters
					realFile = fi;
					fileName = fi.getName();
				} else {
					String fieldName = fi.getFieldName();
					String value = fi.getString("UTF-8");
					if (IS_SECTION.equals(fieldName)) {
						iSection = value;
						// Removes every "root." occurrence, so "root.a" becomes "a".
						iSection = iSection.replace("root.", "");
					} else if (IS_KEY.equals(fieldName)) {
						iKey = value;
					} else if (IS_OBJ_KEY.equals(fieldName)) {
						iobjKey = value;
					} else if (IS_BID.equals(fieldName)) {
						bid = value;
					} else if (FIELD.equals(fieldName)) {
						field = value;
					}
				}
			}
			
			if (!BaseUtils.checkFileName(fileName)) {
				// Uses the same five-field layout as success: result|fileName|bid|message|field.
				String s = "failure|" + fileName + "|" + bid + "|"
						+ MessageUtil.getMessage("m_upload_failure") + "|" + field;

				request.setAttribute("ret", s);

				request.getRequestDispatcher("/upload.jsp").forward(request,
						response);
				logger.debug(TAG + MessageUtil.getMessage("m_upload_failure")
						+ " File name: " + filePath);
				return;
			}

			// check and create tmp directory.
			this.init();
			if (fileName != null) {
				filePath += File.separator + fileName;
				File fullFile = new File(realFile.getName());
				// Keeps only the final path element of the client-supplied name, so the file is
				// written directly inside uploadPath.
				File savedFile = new File(uploadPath, fullFile.getName());
				realFile.write(savedFile);
			}

			String s = "successful" + "|" + fileName + "|" + bid + "|"
					+ MessageUtil.getMessage("m_upload_successful") + "|"
					+ field;

			request.setAttribute("ret", s);

			request.getRequestDispatcher("/upload.jsp").forward(request,
					response);
			logger.debug(TAG + MessageUtil.getMessage("m_upload_successful")
					+ " File name: " + filePath);

		} catch (FileUploadBase.SizeLimitExceededException e) {
			String s = "failure|" + fileName + "|" + bid + "|"
					+ MessageUtil.getMessage("m_upload_failure_large") + "|"
					+ field;

			request.setAttribute("ret", s);

			request.getRequestDispatcher("/upload.jsp").forward(request,
					response);
			logger.error(e);
		} catch (Exception e) {
			String s = "failure|" + fileName + "|" + bid + "|"
					+ MessageUtil.getMessage("m_upload_failure_exception") + "|"
					+ field;

			request.setAttribute("ret", s);

			request.getRequestDispatcher("/upload.jsp").forward(request,
					response);
			logger.error(e);
		}
	}

	/**
	 * The container also calls this no-argument init at startup, which sets tempPathFile before
	 * the first request's parser uses it.
	 */
	public void init() throws ServletException {
		File uploadFile = new File(this.uploadPath);
		if (!uploadFile.exists()) {
			uploadFile.mkdirs();
		}
		tempPathFile = new File(this.tempPath);
		if (!tempPathFile.exists()) {
			tempPathFile.mkdirs();
		}

	}
}
