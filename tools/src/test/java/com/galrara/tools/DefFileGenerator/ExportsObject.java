/*
 * export and section only collect entries; write then serializes them through bytes in one pass.
 * It builds the .edata contents, fixes where each section's data and the relocations sit, builds
 * the symbol and string tables, and fills one buffer with the file header, section headers, data,
 * relocations, symbols and strings. Export i is always tied to symbol i and address slot i.
 */
package com.galrara.tools.DefFileGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: writes a COFF exports object (.exp) holding an .edata section with a PE export
 * directory whose address-table slots carry relocations to the implementing symbols. x86 objects
 * put each section's relocations after its data; ARM objects put all data first, then all
 * relocations, of 14 bytes each.
 */
public class ExportsObject {
	private final boolean arm;
	private final int ordinalBase;
	private final List<String[]> exports = new ArrayList<String[]>();
	private final List<Object[]> otherSections = new ArrayList<Object[]>();

	public ExportsObject(boolean anArm, int anOrdinalBase) {
		arm = anArm;
		ordinalBase = anOrdinalBase;
	}

	/** An export: its name (null for NONAME) and the symbol that implements it. */
	public ExportsObject export(String aName, String aSymbol) {
		exports.add(new String[] { aName, aSymbol });
		return this;
	}

	/** A section other than .edata, placed before it; an empty one has file pointer 0. */
	public ExportsObject section(String aName, int aSize) {
		otherSections.add(new Object[] { aName, new byte[aSize] });
		return this;
	}

	public void write(File aFile) throws Exception {
		Files.write(aFile.toPath(), bytes());
	}

	private byte[] bytes() {
		int n = exports.size();
		List<Integer> named = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			if (exports.get(i)[0] != null) {
				named.add(i);
			}
		}
		// .edata: directory, address table, name pointers, ordinals, strings
		int eat = 40, names = eat + 4 * n, ords = names + 4 * named.size();
		int strings = ords + 2 * named.size();
		ByteArrayOutputStream str = new ByteArrayOutputStream();
		int[] namePtr = new int[named.size()];
		for (int k = 0; k < named.size(); k++) {
			// The section headers give .edata virtual address 0, so these offsets also serve as
			// its RVAs.
			namePtr[k] = strings + str.size();
			ascii(str, exports.get(named.get(k))[0]);
		}
		int dllName = strings + str.size();
		ascii(str, "test.dll");
		// The address slots stay zero for the relocations to fill, so position jumps straight to
		// the name pointers.
		ByteBuffer e = le(strings + str.size());
		e.putInt(0).putInt(0).putShort((short) 0).putShort((short) 0).putInt(dllName);
		e.putInt(ordinalBase).putInt(n).putInt(named.size()).putInt(eat).putInt(names).putInt(ords);
		e.position(names);
		for (int p : namePtr) {
			e.putInt(p);
		}
		// Ordinals are stored unbiased, as indexes into the address table, so the named export at
		// index k gets k.
		for (int k : named) {
			e.putShort((short) k);
		}
		e.put(str.toByteArray());

		List<Object[]> sections = new ArrayList<Object[]>(otherSections);
		sections.add(new Object[] { ".edata", e.array() });
		int nSec = sections.size();
		int relSize = arm ? 14 : 10;
		int[] dataPtr = new int[nSec];
		int[] relPtr = new int[nSec];
		// Data begins after the 20-byte file header and one 40-byte header per section, so three
		// sections start data at 140.
		int pos = 20 + 40 * nSec;
		for (int s = 0; s < nSec; s++) {
			dataPtr[s] = pos;
			pos += ((byte[]) sections.get(s)[1]).length;
			if (!arm && s == nSec - 1) {
				relPtr[s] = pos;
				pos += n * relSize;
			}
		}
		if (arm) {
			relPtr[nSec - 1] = pos;
			pos += n * relSize;
		}
		int symPtr = pos;

		ByteArrayOutputStream stringTable = new ByteArrayOutputStream();
		ByteBuffer syms = le(18 * n);
		for (String[] x : exports) {
			// Names up to eight bytes are stored inline, zero padded; longer ones get four zero
			// bytes and a string table offset that counts the table's 4-byte length field, hence
			// the 4.
			if (x[1].length() <= 8) {
				byte[] b = new byte[8];
				System.arraycopy(x[1].getBytes(), 0, b, 0, x[1].length());
				syms.put(b);
			} else {
				syms.putInt(0).putInt(4 + stringTable.size());
				ascii(stringTable, x[1]);
			}
			// Each symbol has value 0 and section 0, so it is undefined here, with type 0x20 for a
			// function and storage class 2 for external.
			syms.putInt(0).putShort((short) 0).putShort((short) 0x20).put((byte) 2).put((byte) 0);
		}

		ByteBuffer f = le(symPtr + syms.capacity() + 4 + stringTable.size());
		f.putShort((short) (arm ? 0xa00 : 0x14c)).putShort((short) nSec).putInt(0);
		f.putInt(symPtr).putInt(n).putShort((short) 0).putShort((short) 0);
		for (int s = 0; s < nSec; s++) {
			byte[] name = new byte[8];
			String sName = (String) sections.get(s)[0];
			System.arraycopy(sName.getBytes(), 0, name, 0, sName.length());
			int size = ((byte[]) sections.get(s)[1]).length;
			f.put(name).putInt(0).putInt(0).putInt(size);
			// Only .edata has relocations; other sections keep pointer and count 0.
			f.putInt(size == 0 ? 0 : dataPtr[s]).putInt(relPtr[s]).putInt(0);
			f.putShort((short) (s == nSec - 1 ? n : 0)).putShort((short) 0).putInt(0x40000040);
		}
		for (int s = 0; s < nSec; s++) {
			f.position(dataPtr[s]);
			f.put((byte[]) sections.get(s)[1]);
		}
		f.position(relPtr[nSec - 1]);
		for (int i = 0; i < n; i++) {
			// Relocation i targets address slot i and symbol i; ARM entries carry four extra zero
			// bytes.
			f.putInt(eat + 4 * i).putInt(i).putShort((short) (arm ? 2 : 7));
			if (arm) {
				f.putInt(0);
			}
		}
		f.put(syms.array());
		// The string table begins with its total size, the size field included.
		f.putInt(4 + stringTable.size()).put(stringTable.toByteArray());
		return f.array();
	}

	private static ByteBuffer le(int aSize) {
		return ByteBuffer.allocate(aSize).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void ascii(ByteArrayOutputStream anOut, String aText) {
		byte[] b = aText.getBytes();
		anOut.write(b, 0, b.length);
		anOut.write(0);
	}
}
