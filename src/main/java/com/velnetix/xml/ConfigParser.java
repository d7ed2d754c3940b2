/*
 * SAX handler that collects each element's trimmed text as a "qName:text" string, in the order the
 * elements end, and skips elements whose text is blank.
 */
package com.velnetix.xml;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX方式读取配置文件的处理器;每个有内容的元素得到一项"元素名:内容"
 */
public class ConfigParser extends DefaultHandler {
	private Vector vec = new Vector();
	private StringBuffer text = new StringBuffer();

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Because the buffer is reset here and again in endElement, a parent only keeps text that
		// follows its last child, so whitespace-only wrapper elements add nothing.
		text.setLength(0);
	}

	public void characters(char[] ch, int start, int length) {
		// The parser may split one text run across several calls, so each piece is appended rather
		// than assigned.
		text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) {
		if (!text.toString().trim().equals("")) {
			vec.addElement(qName + ":" + text.toString().trim());
		}
		text.setLength(0);
	}

	public Vector getVec() {
		return vec;
	}
}
