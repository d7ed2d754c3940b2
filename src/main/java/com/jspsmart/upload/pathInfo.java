/*
 * Plain holder of dir_id, filePath and priv, set from s1, s2 and s3 in that order.
 */
package com.jspsmart.upload;

public class pathInfo
{
public String dir_id;
public String filePath;
public String priv;

 public pathInfo(String s1,String s2,String s3)
 {
  dir_id=s1;
  filePath=s2;
  priv=s3;
 }
}
