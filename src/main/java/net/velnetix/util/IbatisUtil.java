/*
 * Generates output from a table's column metadata, which getDataCommonts fetches as maps with
 * COL_NAME and COMM keys through the inherited statement "getTableInfo". makeJspFromData copies a
 * template file to a new file and repeats the marked region once per column, filling #col_name#
 * and #comments#. makeSqlMapXml builds an iBATIS SQL map with insert, update, select and delete
 * entries for the table and prints it to standard output. Both depend on the metadata query; a
 * failed query yields an empty column list.
 */
package net.velnetix.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velnetix.zhyy.web.BaseBean;

/**
 * <p>Title: 根据表格字段信息生成示例页面及ibatis sql map文档的工具</p>
 */
public class IbatisUtil extends BaseBean {

/**
 * 根据模版moban，数据表格名称由ibatis的sql_common中取除comments信息
 * 将表中的字段名称及备注生成一示例文件
 * @param moban String 模版名称
 * @param oname String 输出名称
 * @param tableName String 表名称
 * @return int   错误代号（<0）
 */
  public int makeJspFromData(String moban,String oname,String tableName) {
    int rtnVal = -1;
    String srcStr = "";
    RandomAccessFile raf = null;
    // Return codes: -2 for an empty output name, -3 for an empty table name, -4 when no region
    // bounds are found, -1 for any exception, and 0 on success.
    if (moban.equals("")) moban = "/moban.jsp";
    if (oname.equals("")) return -2;
    if (tableName.equals("")) return -3;
    try{
      byte[] b;
      int start,end;
      // 读取 模版.... 移动的范围是从 <!--start--> 到 <!--end-->
      raf = new RandomAccessFile(moban,"r");
      b = new byte[(int) raf.length()];
      raf.readFully(b);
      // The whole template is read into memory and decoded with the platform default charset.
      srcStr = new String(b);
      raf.close();
      // 12 is the length of "<!--start-->", so the region starts right after the marker and the
      // marker stays in the copied prefix. Without the marker, the first "<tr>" is included in the
      // region.
      start = srcStr.indexOf("<!--start-->") ;
      if (start < 0) {
        start = srcStr.indexOf("<tr>");
        if (start < 0) return -4;
      }
      else start += 12;
      // With the end marker, the region stops before it and the marker is copied with the suffix.
      // With the "</tr>" fallback, adding 5 keeps that closing tag inside the region.
      end = srcStr.indexOf("<!--end-->",start);
      if (end < 0) {
        end = srcStr.indexOf("</tr>",start);
        if (end < 0)  return -4;
        end += 5;
      }

      //可动区域
      String strTemp = srcStr.substring(start,end);

      List list = getDataCommonts(tableName);
      Map ht;
      String strTemp2 = strTemp;
      File f = new File(oname);
      // RandomAccessFile in "rw" mode does not truncate, so an old, longer file would leave stale
      // bytes at the end without this delete.
      if (f.isFile()) f.delete();
      f = null;
      raf = new RandomAccessFile(oname,"rw");
      //<!--start--> 之前的信息
      raf.write(srcStr.substring(0,start).getBytes());
      int max = list.size();
      // strTemp2 holds one pending block. If it still has a placeholder, this row fills it;
      // otherwise the filled block is written and a fresh copy is filled. For columns A, B and C:
      // A is filled, then A is written and B filled, then B is written and C filled, and C is
      // written after the loop.
      for(int i=0;i<max;i++){
        ht  = (Map)list.get(i);
        if (strTemp2.indexOf("#comments#")>-1) {
          // replaceAll treats the replacement text as a regex replacement, so "$" or "\" in a
          // column comment is interpreted, not copied. A null COMM becomes the text "null".
          strTemp2 = strTemp2.replaceAll("#col_name#", ht.get("COL_NAME").toString().toUpperCase());
          strTemp2 = strTemp2.replaceAll("#comments#", String.valueOf(ht.get("COMM")));
        }
        else {
          raf.write(strTemp2.getBytes());
          strTemp2 = strTemp;

          strTemp2 = strTemp2.replaceAll("#col_name#", ht.get("COL_NAME").toString().toUpperCase());
          strTemp2 = strTemp2.replaceAll("#comments#", String.valueOf(ht.get("COMM")));
        }
      }
      // With an empty column list, strTemp2 still equals the template region, so the region is
      // left out and only the prefix and suffix are written.
      if (!strTemp2.equals(strTemp)) {
        if (strTemp2.indexOf("#comments#")<0) {
        raf.write(strTemp2.getBytes());
        }
      }
      //<!--end--> 之后的信息
      raf.write(srcStr.substring(end).getBytes());
      raf.close();
      rtnVal = 0;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      try {
        if (raf != null) raf.close();
      } catch (java.io.IOException e) {
        e.printStackTrace();
      }
    }
    return rtnVal;
  }
  /**
   * 通过表名给出 ibatis sql map 文档
   * @param tableName String 表格名
   */
  public void makeSqlMapXml(String tableName) {

    // The upper-cased name is used both for the metadata query and in the statement ids, for
    // example "emp" gives "insertEMP".
    tableName = tableName.toUpperCase();
    List list = this.getDataCommonts(tableName);
    StringBuffer str = new StringBuffer ("<?xml version=\"1.0\" encoding=\"gb2312\"?>\n");
    str.append("<!DOCTYPE sqlMap PUBLIC \"-//iBATIS.com//DTD SQL Map 2.0//EN\"\n");
    str.append("\t\"http://www.ibatis.com/dtd/sql-map-2.dtd\">\n");
    str.append("<sqlMap namespace=\""+tableName+"\">\n");

    //insert
    str.append("<insert id=\"insert"+tableName+"\" parameterClass=\"java.util.Map\">\n");
    str.append("insert into "+tableName+"(\n");
    // The separator ",\n" is added only when another column follows, so no trailing comma is left.
    for (Iterator iter = list.iterator(); iter.hasNext(); ) {
      Map map = (Map) iter.next();
      str.append(map.get("COL_NAME")+"");
      if (iter.hasNext()) {
        str.append(",\n");
      }

    }
    str.append(") values (");
    for (Iterator iter = list.iterator(); iter.hasNext(); ) {
      Map map = (Map) iter.next();
      str.append("#"+map.get("COL_NAME")+"#");
      if (iter.hasNext()) {
        str.append(",\n");
      }
    }
    str.append(")\n");
    str.append("</insert>\n\n");

    //update
    str.append("<update id=\"update"+tableName+"\" parameterClass=\"java.util.Map\">\n");
    str.append("update "+tableName+" set \n");
    for (Iterator iter = list.iterator(); iter.hasNext(); ) {
      Map map = (Map) iter.next();
      str.append(map.get("COL_NAME")+"="+"#"+map.get("COL_NAME")+"#");

      if (iter.hasNext()) {
        str.append(",\n");
      }

    }
    str.append(" where \n");
    str.append("</update>");
    str.append("\n\n");

    //select
    str.append("<select id=\"select"+tableName+"\" parameterClass=\"java.util.Map\" resultClass=\"java.util.HashMap\">\n");
    str.append("select \n");
    for (Iterator iter = list.iterator(); iter.hasNext(); ) {
      Map map = (Map) iter.next();
      str.append(map.get("COL_NAME"));
      if (iter.hasNext()) {
        str.append(",\n");
      }
    }
    str.append("\n from "+tableName+"\n");
    str.append(" where \n");
    str.append("</select>\n");

    //delete
    str.append("<delete id=\"delete"+tableName+"\" parameterClass=\"java.lang.String\">\n");
    str.append(" delete "+tableName+" where\n");
    str.append("</delete>\n");

    //end mapper
    str.append("</sqlMap>");
    // The XML is printed only, not saved; its header declares the gb2312 encoding.
    System.out.println(str.toString());
  }

  /**
   * 从ibatis的sql map中获取表格的字段名称与备注
   * @param tableName String
   * @return List
   */
  public List getDataCommonts(String tableName){
    List list = new ArrayList();
    try {
      // The table name goes into the inherited attribute map, which is then passed whole as the
      // query parameter.
      this.setAttribute("TABLE_NAME",tableName);
      list = this.getList("getTableInfo",this.getAttributes());
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return list;
  }
}
