/*
 * Accumulates a COFF data section's bytes and relocations through the inherited put methods,
 * placing variables at aligned offsets, and builds a fresh section header in fixup once its file
 * position is known. Symbol references are written as four-byte placeholders, each paired with an
 * ABS32 relocation entry.
 */
package com.galrara.tools.file.COFF;

/**
 * @brief DataSection has relocation information and can be written to or read from
 */
public class DataSection extends RawByteSection
{
	private boolean readOnly;
	private String name;

	public DataSection(SectionHeader h, File f, int n)
	{
		super(h, f, n);
	}

	//
	// Fixup positions, sizes and flags of section header and relocation data
	// 1) data
	// 2) relocations
	//
	public void fixup(int sectionPointer)
	{
		// Size is the number of bytes put so far, and relocations sit straight after the data:
		// with sectionPointer 140 and 24 bytes of data, they start at 164.
		SectionHeader h = header = new SectionHeader();

		h.name = name;
		h.size = address;
		h.sectionPointer = sectionPointer;
		h.relocationPointer = sectionPointer + h.size;
		h.relocationCount = relocationInfo.count();
		h.flags = 0x00600040;
		h.flags |= readOnly ? 0x40000000 : 0xC0000000;
	}

	public void beginVariable(Symbol sym, int alignment)
	{
		try {
			if (sym.getSectionNumber() != number) {
				System.out.println("PANIC: Symbol '" + sym.getNameString() + "' " +
								   "defined in section " + sym.getSectionNumber() + " but being written to section " + number);
				System.exit(1);
			}
			
			align(alignment);
			sym.setValue(address);
			
			// After alignment the temporary file position must equal the running address, or the
			// symbol's value would not match where its bytes land.
			if (tmpFile.getFilePointer() != address) {
				System.out.println(tmpFile.getFilePointer() + " != " + address);
				System.exit(1);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	public void putFunctionReference(Symbol sym) throws Exception
	{
		addRelocationEntry(sym, address, File.RELOCATION_ABS32);
		putInt(0);
	}

	public void putVariableReference(Symbol sym) throws Exception
	{
		addRelocationEntry(sym, address, File.RELOCATION_ABS32);
		putInt(0);
	}

	public void putVariableReference(Symbol sym, int bias) throws Exception
	{
		// The bias is stored as the placeholder word instead of zero.
		addRelocationEntry(sym, address, File.RELOCATION_ABS32);
		putInt(bias);
	}

	//
	// Protected methods
	//
	protected DataSection(File f, int n, boolean readOnly)
	{
		super(f, n);
		this.readOnly = readOnly;
		name = (this.readOnly ? ".rdata" : ".data");
	}

	protected DataSection(File f, String name, int n, boolean readOnly)
	{
		super(f, n);
		this.readOnly = readOnly;
		this.name = name;
	}
}
