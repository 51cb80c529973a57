package com.galrara.tools.file.COFF;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * @brief RawByteSection is a section than can be written to.
 * Instead of writing symbols upto the final produced section
 * writte their contents to a tempory file and then complete it
 * at the end covering uncertainties such as the number and
 * size of relocation entries and variables (while writing)
 * an unbounded number of references (pointers) to said variables
 * and hence weren't known address.
 */	
abstract class RawByteSection extends Section
{
	/**
	 * Section bytes are staged in a temp file named "tmp" plus the section number, in the working
	 * directory.
	 */
	protected String tmpFileName;
	protected RandomAccessFile tmpFile;
	protected FileOutputStream tmpFileStream;
	protected DataOutput tmpOutput;
	/**
	 * Both the next write offset and the section's data size.
	 */
	protected int address;
	protected int maxAlignment;

	protected RawByteSection(File f, int n)
	{
		super(f, n);
		maxAlignment = 0;

		try {
			tmpFileName = makeTmpFileName(n);
			tmpFile = new RandomAccessFile(tmpFileName, "rw");
			tmpOutput = file.getDataOutput(tmpFile);
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int getAddress()
	{
		return address;
	}

	public int dataSize()
	{
		return address;
	}

	/**
	 * Copies dataSize() bytes from the start of the temp file in 4096-byte chunks. For example,
	 * 10000 bytes go as 4096, 4096 and 1808.
	 */
	public void writeData(DataOutput o)
	{
		try {
			final int bufLen = 4096;
			byte[] buf = new byte[bufLen];

			long sz = dataSize();
			tmpFile.seek(0);
			while (sz > 0) {
				int nRead;
				if (sz > bufLen) nRead = bufLen;
				else nRead = (int) sz;
	
				tmpFile.read(buf, 0, nRead);
				o.writeBytes(buf, 0, nRead);
				sz -= nRead;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void allocateBytes(int size) throws Exception
	{
		byte[] buf = new byte[size];
		putBytes(buf);
	}

	public void putByte(int b) throws Exception
	{
		tmpOutput.writeByte(b);
		address += 1;
	}

	public void putBytes(byte[] buf) throws Exception
	{
		tmpOutput.writeBytes(buf);
		address += buf.length;
	}

	public void putShort(int b) throws Exception
	{
		tmpOutput.writeShort(b);
		address += 2;
	}

	public void putInt(int b) throws Exception
	{
		tmpOutput.writeInt(b);
		address += 4;
	}

	public void cleanup() throws Exception
	{
		if (tmpFile != null) {
			tmpFile.close();
			new java.io.File(tmpFileName).delete();
		}
	}
	/**
	 * Data plus relocation bytes; File.fixup advances the file offset by this.
	 */
	int size() { return dataSize() + relocationSize(); }

	//
	// Protected methods
	//
	protected RawByteSection(SectionHeader h, File f, int n)
	{
		super(h, f, n);
	}

	protected final int getDataAlignmentFlag()
	{
		// default wildcard alignment
		return 0;
	}

	protected String makeTmpFileName(int n)
	{
		return "tmp" + n;
	}

	/**
	 * n must be positive. It pads with zero bytes and records the largest alignment requested in
	 * maxAlignment.
	 */
	protected final void align(int n)
	{
		int aligned = address;

		if (n > maxAlignment) maxAlignment = n;
		try {
			// For example, address 5 with n 4 gives (5 + 3) / 4 * 4 = 8, so 3 zero bytes are
			// written. An address already aligned, and n 1, leave address unchanged.
			if (n != 1) aligned = (address + n - 1) / n * n;

			while (address < aligned) {
				tmpOutput.writeByte(0);
				address++;
			}

			if ((address % n) != 0) {
				System.out.println("RawBytesSection.align: n = " + n + "address = " + address);
				System.exit(0);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
