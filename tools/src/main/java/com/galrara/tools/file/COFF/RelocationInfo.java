/*
 * Collects a section's relocation entries in insertion order and creates them through the owning
 * File, so the target chooses the entry class. It also reports their count and byte size for the
 * section header.
 */
package com.galrara.tools.file.COFF;

import java.util.Enumeration;
import java.util.Vector;

/**
 * @brief RelocationInfo adapted to File class
 */	
class RelocationInfo
{
	private File file;
	private Vector entries;
	
	RelocationInfo(File f)
	{
		file = f;
		entries = new Vector();
	}

	void addEntry(int symbolIndex, int address, int type)
	{
		entries.addElement(file.makeRelocationEntry(symbolIndex, address, type));
	}

	void addEntry(RelocationEntry e)
	{
		entries.addElement(e);
	}

	int count() { return entries.size(); }
	Enumeration getEntries() { return entries.elements(); }
	/**
	 * For example, 3 entries at 10 bytes each give 30.
	 */
	int size() { return entries.size() * file.relocationEntrySize(); }

	void read(DataInput in, int count) throws Exception
	{
		for (int i = 0; i < count; i++) {
			RelocationEntry e = file.makeRelocationEntry();
			e.read(in);
			entries.addElement(e);
		}
	}

	void write(DataOutput out)
	{
		for (int i = 0; i < entries.size(); i++) {
			RelocationEntry e = (RelocationEntry) entries.elementAt(i);
			e.write(out);
		}
	}
}
