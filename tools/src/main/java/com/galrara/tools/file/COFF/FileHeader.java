/*
 * Holds the COFF file header and moves it to and from a stream in field order: magic, section
 * count, timestamp, symbol table pointer, symbol count, optional header size and flags.
 */
package com.galrara.tools.file.COFF;

/**
 * @brief COFF File Header
 */
public class FileHeader 
{
	/**
	 * 2 + 2 + 4 + 4 + 4 + 2 + 2 bytes; File.fixup uses it to place the section headers.
	 */
	public static final int SIZE = 20;

	private int magic;
	private int nSections;
	private long timestamp;
	private long symbolTablePtr;
	private long nSymbols;
	private int flags;

	public FileHeader()
	{
	}

	public FileHeader(int m, int nS, int sP, int nSyms, int flags)
	{
		magic = m;
		nSections = nS;
		symbolTablePtr = sP;
		nSymbols = nSyms;
		this.flags = flags;
	}

	public int getMagic()
	{
		return magic;
	}

	public int getNSections()
	{
		return nSections;
	}

	public long getNSymbols()
	{
		return nSymbols;
	}

	public long getSymbolTablePointer()
	{
		return symbolTablePtr;
	}

	public void read(DataInput in) throws Exception
	{
		magic = in.readUnsignedShort();
		nSections = in.readUnsignedShort();
		timestamp = in.readUnsignedInt();
		symbolTablePtr = in.readUnsignedInt();
		nSymbols = in.readUnsignedInt();
		// optional header size is skipped
		in.readShort();
		flags = in.readShort();
	}

	public void write(DataOutput out)
	{
		out.writeShort(magic);
		out.writeShort(nSections);
		out.writeInt(0);
		out.writeInt((int) symbolTablePtr);
		out.writeInt((int) nSymbols);
		out.writeShort(0);
		out.writeShort(flags);
	}
}
