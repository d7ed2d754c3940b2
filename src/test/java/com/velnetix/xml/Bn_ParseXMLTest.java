/*
 * Exercises Bn_ParseXML on a small file built fresh in setUp. Each test loads the file into a DOM,
 * edits it, saves with ProcessortoXML and reloads it to check what reached disk. The saved file is
 * also read by the SAX-based readXML().
 */
package com.velnetix.xml;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * The XML file utility on a file that generateXML makes: each edit saved and read back.
 */
public class Bn_ParseXMLTest extends TestCase {
	private String path;

	/** depts > dept 1 > (dept 2 > phone, phone), saved */
	protected void setUp() {
		// Each run gets a new folder under target, and generateXML must report that it created the
		// file with the root depts.
		path = new File("target/xml-" + System.nanoTime() + "/conf/depts.xml").getPath();
		assertTrue(new Bn_ParseXML().generateXML(path, "depts"));
		Bn_ParseXML xml = load();
		assertTrue(xml.insertXML("depts", "id", "0", "dept", "0", "Head office", "1"));
		assertTrue(xml.insertXML("dept", "id", "0", "dept", "1", "Branch", "2"));
		// The phone is added under every dept, including the nested one. Dept 1 therefore ends
		// with two phones, its own and its child's, and dept 2 with one.
		assertTrue(xml.insertXML("dept", "phone", "0531"));
		xml.ProcessortoXML();
	}

	private Bn_ParseXML load() {
		Bn_ParseXML xml = new Bn_ParseXML();
		xml.setFile(path);
		xml.ProcessortoDOM();
		return xml;
	}

	private static List list(String... items) {
		return Arrays.asList(items);
	}

	public void testReadAndEditAttributes() throws Exception {
		Bn_ParseXML xml = load();
		// readXML with a match returns the "name:text" items found under the matching dept, nested
		// ones included.
		assertEquals(list("phone:0531", "phone:0531"), xml.readXML("dept", "id", "1"));
		assertEquals(list("phone:0531"), xml.readXML("dept", "id", "2"));
		assertEquals("0531", xml.readXml("dept", "id", "2", "phone"));

		assertTrue(xml.editAttribute("dept", "id", "name", "telephone", "2", "Store", "110"));
		assertTrue(xml.editAttribute("phone", "kind", "kind", "area", "", "office", "0531"));
		xml.ProcessortoXML();

		xml = load();
		// After the save, both phones carry the renamed attributes, giving one item per attribute
		// for each phone.
		assertEquals(list("area:0531", "kind:office", "area:0531", "kind:office"), xml.readAttribute("phone", "0531"));
		String saved = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		assertTrue(saved, saved.contains("id=\"2\" name=\"Store\" telephone=\"110\"") && saved.contains("name=\"Head office\""));

		Bn_ParseXML sax = new Bn_ParseXML();
		sax.setFile(path);
		assertEquals(list("phone:0531", "phone:0531"), sax.readXML());

		// A folder as the target makes the save return false rather than throw.
		xml.setFile(new File(path).getParent());
		assertFalse("a folder can't be written as the file", xml.ProcessortoXML());
	}

	public void testDeletes() {
		Bn_ParseXML xml = load();
		// Removing dept 2 also removes its phone, which leaves dept 1's own phone.
		assertTrue(xml.delXML("dept", "id", "2"));
		xml.ProcessortoXML();
		xml = load();
		assertEquals(list("phone:0531"), xml.readXML("dept", "id", "1"));
		// delXML with only a tag name removes every phone.
		assertTrue(xml.delXML("phone"));
		xml.ProcessortoXML();
		assertEquals(0, load().readXML("dept", "id", "1").size());
	}
}
