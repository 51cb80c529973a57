/*
 * Writes little-endian values to a java.io.DataOutput, splitting ints into two shorts with the low
 * half first.
 */
package com.galrara.tools.file.COFF;

/**
 * @brief Little-Endian Data Output
 */
public class LittleEndianDataOutput implements DataOutput
{
	java.io.DataOutput output;

	public void writeByte(int x) throws Exception
	{
		output.writeByte(x);
	}
	
	public void writeBytes(byte[] b) throws Exception
	{
		output.write(b, 0, b.length);
	}

	public void writeBytes(byte[] b, int off, int len) throws Exception
	{
		output.write(b, off, len);
	}

	public void writeInt(int x)
	{
		// For example, 0x12345678 is written as the bytes 78 56 34 12.
		writeShort(x & 0xffff);
		writeShort((x >> 16) & 0xffff);
	}

	public void writeShort(int x)
	{
		// Failures are printed and swallowed, which lets writeShort, writeInt and writeUnsignedInt
		// omit throws as the interface declares them.
		try
		{
			output.writeByte(x & 0xff);
			output.writeByte(((x >> 8) & 0xff));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void writeUnsignedInt(long x)
	{
		writeShort((int)(x & 0xffff));
		writeShort((int)((x >> 16) & 0xffff));
	}

	public LittleEndianDataOutput(java.io.DataOutput base)
	{
		this.output = base;
	}
}
