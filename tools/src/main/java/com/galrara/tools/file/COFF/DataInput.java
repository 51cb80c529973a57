package com.galrara.tools.file.COFF;

/**
 * @brief DataInput interface generalises bytewise data input streams for DE_RANS32/LE_RANS32 endiannesses
 */
public interface DataInput
{
	public int readByte() throws Exception;
	public int readShort() throws Exception;
	public int readInt() throws Exception;
	public long readUnsignedInt() throws Exception;
	public void readBytes(byte[] b, int off, int len) throws Exception;
	/**
	 * Count of bytes consumed so far; File.readSymbolsAndStrings compares it with the symbol table
	 * pointer to know how far to skip.
	 */
	public int getPointer();
	public void skipBytes(int n) throws Exception;
	public int readUnsignedShort() throws Exception;
}
