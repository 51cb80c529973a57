/*
 * One test writes an x86 COFF object with the default data section and a read-only section named
 * .mine, then reads its headers and symbols back through objdump. The other checks that a symbol
 * keeps its value, and that a string table written, read and extended keeps its old offsets.
 */
package com.galrara.tools.file.COFF;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galrara.tools.TestSources;

public class COFFFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesShortSymbolsNamedSectionsAndAlignedValues() throws Exception {
		String obj = new File(tmp.getRoot(), "a.obj").getPath();
		com.galrara.tools.file.COFF.x86.File f = new com.galrara.tools.file.COFF.x86.File(obj);
		// finally closes the file even when defining or writing fails.
		try {
			DataSection data = f.addDataSection();
			DataSection mine = f.addReadOnlyDataSection(".mine");
			Symbol s = f.defineStaticVariable("abc", data, 4);
			data.beginVariable(s, 4);
			data.putInt(7);
			Symbol g = f.defineGlobalVariable("a_long_global", mine, 4);
			mine.beginVariable(g, 4);
			mine.putInt(1);
			f.write();
		} finally {
			f.close();
		}
		TestSources.Run objdump = TestSources.exec(tmp.getRoot(), Arrays.asList("objdump", "-x", obj));
		assertEquals(objdump.output, 0, objdump.status);
		assertTrue(objdump.output, objdump.output.matches("(?s).* \\.mine +00000004 .*"));
		// abc is 3 characters, short enough to sit in the symbol record. It is a static (storage
		// class 3) in section 1, at value 0.
		assertTrue(objdump.output, objdump.output.matches("(?s).*\\(sec  1\\).*\\(scl   3\\) \\(nx 0\\) 0x00000000 abc\n.*"));
	}

	@Test
	public void symbolKeepsItsValueAndStringTableReadKeepsItsStrings() throws Exception {
		// 12 is the value argument, returned as given.
		assertEquals(12, new SymbolTable(new StringTable()).addGlobalVariable("g", 1, 12).getValue());

		// Worked offsets: the table starts with a 4-byte size field, so the first string is at 4.
		// "first_long_name" plus its NUL is 16 bytes, so a string added after reading goes at 20.
		StringTable first = new StringTable();
		first.addString("first_long_name");
		StringTable read = new StringTable();
		read.read(new LittleEndianDataInput(new DataInputStream(new ByteArrayInputStream(bytes(first)))));
		assertEquals(20, read.addString("second_long_name"));
		StringTable again = new StringTable();
		again.read(new LittleEndianDataInput(new DataInputStream(new ByteArrayInputStream(bytes(read)))));
		assertEquals("first_long_name", again.getString(4));
		assertEquals("second_long_name", again.getString(20));
	}

	/**
	 * Serializes the table through the same little-endian writer the reader expects.
	 */
	private static byte[] bytes(StringTable aTable) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		aTable.write(new LittleEndianDataOutput(new DataOutputStream(out)));
		return out.toByteArray();
	}
}
