/*
 * Keeps pathInfo entries in a Vector used as a stack: add pushes onto the end, remove drops the
 * end, and removeAll empties it.
 */
package com.jspsmart.upload;

import java.util.Vector;

/**
 * 上传路径信息的栈
 *
 */

public class InfoTable
{
Vector v=new Vector();

 public void add(pathInfo pi)
 {
  v.add(pi);
  return ;
 }

 // 移除最后一项，返回移除后新的最后一项，没有则返回null
 public pathInfo remove()
 {
  pathInfo pi=null;
  int size=v.size();
  if(size>0)
  {
   v.remove(size-1);
   size=v.size();
   if(size>0)
    pi=(pathInfo)v.elementAt(size-1);
  }
  return pi;
 }

 public void removeAll()
 {
  v.removeAllElements();
 }
}
