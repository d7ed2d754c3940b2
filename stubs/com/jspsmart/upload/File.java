package com.jspsmart.upload;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.fileupload.FileItem;

/**
 * Stand-in for jspSmartUpload's File: one uploaded file, read through commons-fileupload.
 */
public class File {
  private final FileItem item;

  File(FileItem item) {
    this.item = item;
  }

  /** True when the form's file field was left empty. */
  public boolean isMissing() {
    return getFileName().equals("");
  }

  /** The file's name without the client's folders. */
  public String getFileName() {
    String name = item.getName() == null ? "" : item.getName();
    return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
  }

  /** The extension, without the dot. */
  public String getFileExt() {
    String name = getFileName();
    return name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
  }

  public int getSize() {
    return (int) item.getSize();
  }

  /** Writes the file's bytes to the path. */
  public void saveAs(String path) throws IOException {
    FileOutputStream out = new FileOutputStream(path);
    try {
      out.write(item.get());
    } finally {
      out.close();
    }
  }
}
