package com.jspsmart.upload;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Stand-in for jspSmartUpload's SmartUpload (no registry serves it): the members UpLoad calls.
 * The multipart parsing is handed to commons-fileupload.
 */
public class SmartUpload {
  private HttpServletRequest request;
  private String allowedFilesList = "";
  private long totalMaxFileSize = -1;
  private final Files files = new Files();
  private final Request fields = new Request();

  /**
   * Only the request is kept in this stub; the config and response are ignored, unlike
   * jspSmartUpload, whose initialize also keeps the servlet context and the response.
   */
  public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response) {
    this.request = request;
  }

  public void setAllowedFilesList(String allowedFilesList) {
    this.allowedFilesList = allowedFilesList;
  }

  public void setTotalMaxFileSize(long totalMaxFileSize) {
    this.totalMaxFileSize = totalMaxFileSize;
  }

  /**
   * Reads the multipart request; throws when a file's extension is not allowed or the files
   * together are larger than the total maximum.
   */
  public void upload() throws ServletException, IOException {
    List items;
    try {
      items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
    } catch (Exception e) {
      throw new ServletException("Upload failed: " + e.getMessage(), e);
    }
    long total = 0;
    for (Iterator it = items.iterator(); it.hasNext();) {
      FileItem item = (FileItem) it.next();
      if (item.isFormField()) {
        fields.putParameter(item.getFieldName(), item.getString("GBK"));
        continue;
      }
      File file = new File(item);
      if (!file.isMissing() && !("," + allowedFilesList + ",").contains("," + file.getFileExt() + ",")) {
        throw new SecurityException("The extension of the file is not allowed (" + file.getFileName() + ").");
      }
      total += file.getSize();
      if (totalMaxFileSize >= 0 && total > totalMaxFileSize) {
        throw new SecurityException("Total File Size exceeded.");
      }
      files.addFile(file);
    }
  }

  public Request getRequest() {
    return fields;
  }

  public Files getFiles() {
    return files;
  }
}
