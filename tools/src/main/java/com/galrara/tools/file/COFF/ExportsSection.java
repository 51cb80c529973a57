/*
 * Wraps a section read from a file, handing its bytes to an Exports reader through a
 * MemoryInputStream.
 */
package com.galrara.tools.file.COFF;

import com.galrara.tools.TIS.Exports;
import com.galrara.tools.TIS.MemoryInputStream;

/**
 * @brief ExportsSection contains export functions
 */
public class ExportsSection extends DataSection
{
	public ExportsSection(SectionHeader h, File f, int n)
	{
		super(h, f, n);
	}

	/**
	 * Initialised after the superclass constructor has returned, using header.size as it stands
	 * then.
	 */
	private Exports exports = new Exports(header.size);

	public Exports getExports()
	{
		return exports;
	}

	public void readData(DataInput is) throws Exception
	{
		exports.read(new MemoryInputStream(is));
	}
}
