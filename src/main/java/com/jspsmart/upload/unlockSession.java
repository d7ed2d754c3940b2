/*
 * Session binding listener that releases every lock held by the stored user in the shared LockInfo
 * when it is unbound from a session. setLI must be called before unbinding, or valueUnbound throws
 * NullPointerException on LI.
 */
package com.jspsmart.upload;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class unlockSession implements HttpSessionBindingListener
{

LockInfo LI=null;
String user=null;

 public void setLI(LockInfo linfo)
 {
  LI=linfo;
  return ;
 }

 public void setUsr(String login)
 {
  user=login;
  return ;
 }

 public void valueUnbound(HttpSessionBindingEvent event)
 {
  if(LI.v.size()>0)
  {
   LI.unLockAll(user);
  }
 }

 public void valueBound(HttpSessionBindingEvent event){}
}
