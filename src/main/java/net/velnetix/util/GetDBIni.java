/*
 * Reads the db.properties resource that sits beside this class in its package and returns database
 * connection settings from it. Each call loads the file again. getIni() uses the name in
 * DEFAULT_DATABASE to choose which prefixed keys to read. getIni(String) returns one trimmed
 * value. Any failure, including a missing key, is printed and gives null.
 */
package net.velnetix.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * <p>Title: 读取数据库配置属性文件db.properties中的信息</p>
 * <p>Description: 功能函数</p>
 */

public final class GetDBIni {
  public GetDBIni() {
  }
  public String[] getIni(){
    String[] dbStr = null;
    try {
      Properties prop = new Properties();
      // The name has no leading slash, so it resolves inside this class's package directory, not
      // at the classpath root.
      InputStream is = this.getClass().getResourceAsStream("db.properties");
      try {
        prop.load(is);
      } finally {
        is.close();
      }
      //从属性文件取出缺省数据库名称
      String defDB = prop.getProperty("DEFAULT_DATABASE").trim();
      //取出Weblogic的POOL名称
      String WL_Pool = prop.getProperty(defDB+".POOL");

      // A non-blank pool name wins over the four direct settings: with DEFAULT_DATABASE=X and
      // X.POOL=P, the result is {"P"}; without it, the result is driver, URL, user and password,
      // in that order.
      if (WL_Pool != null && WL_Pool.trim().length()>0) {
        dbStr = new String[1];
        dbStr[0] = WL_Pool.trim();
      }
      else {
        dbStr = new String[4];
        dbStr[0] = prop.getProperty(defDB+".DBDriver").trim();
        dbStr[1] = prop.getProperty(defDB+".DBUrl").trim();
        dbStr[2] = prop.getProperty(defDB+".DBUser").trim();
        dbStr[3] = prop.getProperty(defDB+".DBPassword").trim();

      }
     }
     catch (Exception e) {
       e.printStackTrace();
     }

     return dbStr;
  }
  /**
   *   获取properties文件中指定key的值
   * @param key String:要查询的键值
   * @return String
   */
  public String getIni(String key){
    String rtStr = null;
    try {
      Properties prop = new Properties();
      InputStream is = this.getClass().getResourceAsStream("db.properties");
      try {
        prop.load(is);
      } finally {
        is.close();
      }
      // A key that is absent makes trim throw; the exception is caught below and null is returned.
      rtStr = prop.getProperty(key).trim();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return rtStr;
  }
  public static void main(String[] args) {
    GetDBIni pr = new GetDBIni();
    String[] ini= pr.getIni();
    System.out.println(ini[0]);
  }

}
