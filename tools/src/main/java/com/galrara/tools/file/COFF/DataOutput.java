package com.galrara.tools.file.COFF;

/**
 * @brief DataOutput interface generalises bytewise data output streams for DE_RANS32/LE_RANS32 endiannesses
 */
public interface DataOutput 
{
	/**
	 * Writes that may fail declare Exception; writeShort and writeInt declare none, so header and
	 * relocation writers can call them without handling.
	 */
	public void writeByte(int v) throws Exception;
	public void writeShort(int v);
	public void writeInt(int v);
	public void writeUnsignedInt(long v) throws Exception;
	public void writeBytes(byte[] b) throws Exception;
	public void writeBytes(byte[] b, int off, int len) throws Exception;
}
