/*
 * Records document locks as {doc_id, user} string pairs in the public Vector v. Doc ids are
 * compared ignoring case, and doLock adds a pair only when findDocId finds none, so each id has at
 * most one pair and the first user to lock it keeps it.
 */
package com.jspsmart.upload;

import java.util.Vector;

public class LockInfo
{
public Vector v=new Vector();
public static boolean setAttribute=false;

 private void add(String doc_id,String user)
 {
  String[] str=new String[2];
  str[0]=doc_id;
  str[1]=user;
  v.add(str);
  return ;
 }

 /**
  * Returns true whether or not a lock existed.
  */
 public boolean unLock(String doc_id)
 {
  int i=findDocId(doc_id);
  if(i!=-1)
   v.removeElementAt(i);
  return true;
 }

 /**
  * Returns true even when the id was already locked, possibly by another user.
  */
 public boolean doLock(String doc_id,String user)
 {
  int i=findDocId(doc_id);
  if(i==-1)
   add(doc_id,user);
  return true;
 }
 public boolean isLocked(String doc_id)
 {
  int i=findDocId(doc_id);
  if(i!=-1)
   return true;
  else return false;
 }

 public void unLockAll(String user)
 {
  int size=v.size();
  try
  {
	  if(size>0)
	  {
	    // Stepping i back after a removal re-checks the slot that the next pair shifted into.
	    for(int i=0;i<size;i++)
	    {
	     String[] temp=(String[])v.elementAt(i);
	     if(user.equalsIgnoreCase(temp[1]))
	     {
	      v.removeElementAt(i);
	      i--;
	     }
	    }
	  }
  }catch(Exception e){}
 }

 /**
  * Returns the index of the first pair whose id matches ignoring case, or -1 when none does or v
  * is empty.
  */
 private int findDocId(String doc_id)
 {
  int size=v.size();
  if(size>0)
  {
   for(int i=0;i<size;i++)
   {
    String[] temp=(String[])v.elementAt(i);
    if(doc_id.equalsIgnoreCase(temp[0]))
     return i;
   }
  }
  return -1;
 }
}
