/*
 * Reads little-endian values from a java.io.DataInput while counting the bytes consumed, which
 * File.readSymbolsAndStrings uses to skip forward to the symbol table.
 */
package com.galrara.tools.file.COFF;

/**
 * @brief LittleEndianDataInput implements LE_RANS32 DataInput interface
 */
public class LittleEndianDataInput implements DataInput
{
	private java.io.DataInput base;
	private int pointer;

	public LittleEndianDataInput(java.io.DataInput base)
	{
		this.base = base;
		pointer = 0;
	}

	public int readByte() throws Exception
	{
		pointer += 1;
		return base.readByte();
	}

	public void readBytes(byte[] b, int off, int len) throws Exception
	{
		base.readFully(b, off, len);
		pointer += len;
	}

	public int readShort() throws Exception
	{
		int i0 = base.readByte();
		int i1 = base.readByte();

		pointer += 2;
		// Low byte first: the bytes 0x34, 0x12 give 0x1234, with no sign extension, so the result
		// lies in 0 to 65535.
		return ((i1 & 0xff) << 8) + (i0 & 0xff);
	}

	public int readInt() throws Exception
	{
		int s0 = readShort();
		int s1 = readShort();

		// The high half shifted by 16 can set bit 31, so values from 0x80000000 upward come back
		// negative; readUnsignedInt keeps them positive in a long.
		return ((s1 & 0xffff) << 16) | (s0 & 0xffff);
	}

	public long readUnsignedInt() throws Exception
	{
		int s0 = readUnsignedShort();
		int s1 = readUnsignedShort();

		return ((long) (s1 & 0xffff) << 16) | (s0 & 0xffff);
	}

	public int readUnsignedShort() throws Exception
	{
		int i0 = base.readByte();
		int i1 = base.readByte();

		pointer += 2;
		return ((i1 & 0xff) << 8) | (i0 & 0xff);
	}

	public void skipBytes(int n) throws Exception
	{
		pointer += n;
		base.skipBytes(n);
	}

	public int getPointer()
	{
		return pointer;
	}
}
