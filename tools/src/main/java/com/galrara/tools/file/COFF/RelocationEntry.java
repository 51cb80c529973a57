/*
 * One relocation record: the offset within its section, the symbol table index and a type, read
 * and written in that order.
 */
package com.galrara.tools.file.COFF;

/**
 * @brief Relocation entry is how section relocations are written
 */	
public class RelocationEntry 
{
	/**
	 * 4 + 4 + 2 bytes, which is the default File.relocationEntrySize.
	 */
	public static final int SIZE = 10;

	private int symIndex;
	private int address;
	private int type;

	public RelocationEntry() { };

	public RelocationEntry(int sym, int addr, int type)
	{
		symIndex = sym;
		address = addr;
		this.type = type;
	}

	public long getAddress()
	{
		return address;
	}

	public long getSymbolIndex()
	{
		return symIndex;
	}

	public int getType()
	{
		return type;
	}

	public void read(DataInput in) throws Exception
	{
		// This order must match write, or the fields would swap on a round trip.
		address = in.readInt();
		symIndex = in.readInt();
		type = in.readUnsignedShort();
	}

	public void write(DataOutput out)
	{
		out.writeInt(address);
		out.writeInt(symIndex);
		out.writeShort(type);
	}
}
