package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for jspSmartUpload's Files: the uploaded files in request order.
 */
public class Files {
  private final List files = new ArrayList();

  void addFile(File file) {
    files.add(file);
  }

  public int getCount() {
    return files.size();
  }

  public File getFile(int index) {
    return (File) files.get(index);
  }
}
