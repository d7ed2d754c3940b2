package com.jspsmart.upload;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stand-in for jspSmartUpload's Request: the form fields of a multipart request.
 */
public class Request {
  private final Hashtable parameters = new Hashtable();

  void putParameter(String name, String value) {
    if (!parameters.containsKey(name)) {
      parameters.put(name, value);
    }
  }

  public String getParameter(String name) {
    return (String) parameters.get(name);
  }

  public Enumeration getParameterNames() {
    return parameters.keys();
  }
}
