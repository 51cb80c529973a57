/*
 * Models a whole COFF object file as a file header, an ordered list of sections numbered from 1, a
 * symbol table and a string table, with target subclasses supplying the magic number, byte-order
 * wrappers and relocation entry types. read opens the named file and consumes the header, section
 * headers, section bodies, then symbols and strings in file order through one DataInput, whose
 * byte count is used to reach the symbol table. write first runs fixup to give each section its
 * file offset and to build the header, then emits the same parts in the same order; close asks
 * each section to clean up.
 */
package com.galrara.tools.file.COFF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * @brief File contains File Header, Section Headers, Sections, Symbol Table and Strings
 */
public abstract class File 
{
	public static final int RELOCATION_ABS32 = 0x0001;

	public static final int MAX_SECTION_RELOCATIONS = 65535;

	protected String fileName;

	protected FileHeader fileHeader;

	/**
	 * A section's position in this vector is its number minus one, since each new section takes
	 * size plus one.
	 */
	protected Vector sections;
	protected SymbolTable symbolTable;
	protected StringTable stringTable;

	protected static final String exportsSectionName = ".edata";

	/**
	 * Both tables start empty, with the symbol table sharing the string table.
	 */
	public File(String name)
	{
		fileName = name;

		// create empty string table, symbol table (without reference to file)
		sections = new Vector();
		stringTable = new StringTable();
		symbolTable = new SymbolTable(stringTable);
	}

	/**
	 * Exceptions from cleanup are printed rather than passed to the caller.
	 */
	public void close()
	{
		// to remove temporary files
		try {
			cleanup();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ExportsSection getExportsSection()
	{
		// A section named .edata must have been built as an ExportsSection by makeSection, or the
		// cast fails; with no such section the result is null.
		return (ExportsSection) getSection(exportsSectionName);
	}

	public Section getSection(String name)
	{
		// Linear search that returns the first section whose header name matches, or null.
		for (int i = 0; i < sections.size(); i++) {
			Section s = (Section) sections.elementAt(i);
			if (s.getHeader().name.equals(name)) {
				return s;
			}
		}
		return null;
	}

	public SymbolTable getSymbolTable()
	{
		return symbolTable;
	}

	/**
	 * The new section's number is one more than the current count, so the first is 1;
	 * makeDataSection gives a writable .data section.
	 */
	public DataSection addDataSection()
	{
		// sections are numbered from 1
		DataSection s = makeDataSection(sections.size() + 1);
		sections.addElement(s);
		return s;
	}

	public DataSection addReadOnlyDataSection()
	{
		return addReadOnlyDataSection(".rdata");
	}

	public DataSection addReadOnlyDataSection(String name)
	{
		DataSection s = makeReadOnlyDataSection(sections.size() + 1, name);
		sections.addElement(s);
		return s;
	}

	public Symbol defineExternalFunction(String name)
	{
		return symbolTable.addExternalFunction(generateGlobalSymbolName(name));
	}

	public Symbol defineGlobalVariable(String name, DataSection section, int size)
	{
		// The symbol starts with value 0; DataSection.beginVariable later sets it to the
		// variable's aligned offset.
		return symbolTable.addGlobalVariable(generateGlobalSymbolName(name), section.getNumber(), 0);
	}

	public Symbol defineStaticVariable(String name, DataSection section, int size)
	{
		return symbolTable.addStaticVariable(generateStaticSymbolName(name), section.getNumber(), 0);
	}

	public abstract int getMagic();
	public abstract int getHeaderFlags(int nSections);
	public abstract int getSectionFlags(int s);
	public abstract int getSymbolType(int s);
	public abstract int getSymbolStorage(int s);
	public abstract DataInput getDataInput(java.io.DataInput i);
	public abstract DataOutput getDataOutput(java.io.DataOutput o);
	public abstract RelocationEntry makeRelocationEntry();
	public abstract RelocationEntry makeRelocationEntry(int symIndex, int address, int type);
	/**
	 * Bytes per relocation entry, used by RelocationInfo.size; subclasses may override it.
	 */
	public int relocationEntrySize() { return RelocationEntry.SIZE; }
		
	public void read() throws Exception
	{
		FileInputStream is = new FileInputStream(fileName);
		try {
			DataInput in = getDataInput(new DataInputStream(is));

			// The order matches the file layout, since the input only moves forward.
			readFileHeader(in);
			readSectionHeaders(in);
			readSections(in);
			readSymbolsAndStrings(in);
		}
		finally {
			is.close();
		}
	}

	protected void readFileHeader(DataInput in) throws Exception
	{
		fileHeader = makeFileHeader();
		fileHeader.read(in);
		validateHeader();
	}

	protected void readSectionHeaders(DataInput in) throws Exception
	{
		// Headers are read back to back, one for each section counted in the file header.
		for (int i = 1; i <= fileHeader.getNSections(); i++) {
			SectionHeader h = readSectionHeader(in);
			// sections are numbered from 1
			sections.addElement(makeSection(h,i));
		}
	}

	SectionHeader readSectionHeader(DataInput in) throws Exception
	{
		SectionHeader h = new SectionHeader();
		h.read(in);
		return h;
	}

	protected void readSections(DataInput in) throws Exception
	{
		for (int i = 0; i < sections.size(); i++) {
			Section s = (Section) sections.elementAt(i);
			s.read(in);
		}
	}

	void readSymbolsAndStrings(DataInput in) throws Exception
	{
		// getPointer counts the bytes consumed so far, so the gap up to the symbol table pointer
		// is skipped; if reading has already passed that pointer, the program exits with status 2.
		long pos = in.getPointer();
		long stp = fileHeader.getSymbolTablePointer();

		// move forward to symbol table
		if (pos < stp) in.skipBytes((int)(stp-pos));
		else if (pos > stp) { System.out.println("ERROR: Overshot Symbol table"); System.exit(2); }
	
		// Fresh tables replace the ones made by the constructor, and the symbol table is sized
		// from the header's symbol count.
		stringTable = new StringTable();
		symbolTable = new SymbolTable((int)(fileHeader.getNSymbols()),stringTable);

		symbolTable.read(in);
		stringTable.read(in);

		// now we've got string table, set the names of symbols
		symbolTable.fixupSymbolNameStrings();
	}

	public void write() throws Exception
	{
		FileOutputStream os = new FileOutputStream(fileName);
		DataOutput out = getDataOutput(new DataOutputStream(os));

		// fixup must run before the header is written, because it creates fileHeader and sets each
		// section's offsets, from which the symbol table pointer follows.
		fixup();

		writeFileHeader(out);
		writeSectionHeaders(out);
		writeSections(out);
		writeSymbolsAndStrings(out);

		os.close();
	}

	/**
	 * No-argument form used when a target class is instantiated reflectively; setFileName supplies
	 * the name afterwards.
	 */
	public File()
	{
		sections = new Vector();
		stringTable = new StringTable();
		symbolTable = new SymbolTable(stringTable);
	}

	//
	// Package methods
	//
	void setFileName(String n)
	{
		fileName = n;
	}

	//
	// Protected methods...
	//
	protected String generateGlobalSymbolName(String name)
	{
		return name;
	}

	protected String generateStaticSymbolName(String name)
	{
		return name;
	}

	protected void writeFileHeader(DataOutput out)
	{
		fileHeader.write(out);
	}

	protected void writeSectionHeaders(DataOutput out)
	{
		for (int i = 0; i < sections.size(); i++) {
			Section s = (Section) sections.elementAt(i);
			s.getHeader().write(out);
		}
	}

	protected void writeSections(DataOutput out) throws Exception
	{
		for (int i = 0; i < sections.size(); i++) {
			Section s = (Section) sections.elementAt(i);
			s.write(out);
		}
	}

	protected void writeSymbolsAndStrings(DataOutput out) throws Exception
	{
		// With no symbols, neither table is written.
		if (symbolTable.numberOfSymbols() > 0) {
			symbolTable.write(out);

			// there's no string table without symbols...
			if (stringTable.numberOfStrings() > 0) {
				stringTable.write(out);
			}
		}
	}

	protected void writeSectionHeader(DataOutput out, SectionHeader h)
	{
	}

	protected void writeSection(DataOutput out, Section s)
	{
	}

	protected FileHeader makeFileHeader()
	{
		return new FileHeader();
	}

	protected Section makeSection(SectionHeader h, int number)
	{
		return new DataSection(h, this, number);
	}

	protected DataSection makeDataSection(int number)
	{
		return new DataSection(this, number, false);
	}

	protected DataSection makeReadOnlyDataSection(int number, String name)
	{
		return new DataSection(this, name, number, true);
	}

	protected FileOutputStream makeSectionTmpFile(int n)
	{
		return null;
	}

	protected void cleanup() throws Exception
	{
		// for section
		for (int i = 0; i < sections.size(); i++) {
			Section s = (Section) sections.elementAt(i);
			s.cleanup();
		}
	}

	//
	// Fixup pointers
	//
	protected void fixup()
	{
		// do section headers (each section header is 40 bytes)
		int nS = sections.size();
		// Section data begins after the file header and all section headers: at the 40 bytes noted
		// above, 3 sections give 20 + 3 * 40 = 140.
		int ptr = FileHeader.SIZE + nS * SectionHeader.SIZE;

		for (int i = 0; i < nS; i++) {
			Section s = (Section) sections.elementAt(i);
			s.fixup(ptr);
			// Each section advances the pointer by its size(), so after the loop ptr is the symbol
			// table offset passed to the new FileHeader.
			ptr += s.size();
		}

		// do file header
		fileHeader = new FileHeader(getMagic(), nS, ptr, symbolTable.numberOfSymbols(), 0);
	}

	protected void validateHeader() throws Exception
	{
		// A mismatch prints both values in hex and exits with status 2 rather than throwing.
		if (fileHeader.getMagic() != getMagic()) {
			System.out.println("ERROR: " + fileName + " has a bad magic number. Expected 0x" +
							   Integer.toHexString(getMagic()) + " but got 0x" + Integer.toHexString(fileHeader.getMagic()));
			System.exit(2);
		}
	}
}
