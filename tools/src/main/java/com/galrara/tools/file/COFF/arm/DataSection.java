package com.galrara.tools.file.COFF.arm;

import com.galrara.tools.file.COFF.SectionHeader;

/**
 * A data section of an ARM COFF file: opens the base class's constructors to this package.
 */
public class DataSection extends com.galrara.tools.file.COFF.DataSection {
    DataSection (File file, int myNumber, boolean readOnly)
    {
	super(file, myNumber, readOnly);
    }

    DataSection (File file, String name, int myNumber, boolean readOnly)
    {
	super(file, name, myNumber, readOnly);
    }

    DataSection (SectionHeader header, File file, int myNumber)
    {
	super(header, file, myNumber);
    }
}
