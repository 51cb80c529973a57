/*
 * Data section for .reloc whose contents are parsed into a FixupTable sized from the header's byte
 * count, not skipped.
 */
package com.galrara.tools.file.COFF.arm;

import com.galrara.tools.TIS.FixupTable;
import com.galrara.tools.TIS.MemoryInputStream;
import com.galrara.tools.file.COFF.DataInput;
import com.galrara.tools.file.COFF.SectionHeader;

public class RelocationSection extends com.galrara.tools.file.COFF.DataSection {
    private FixupTable table;
    
    public void 
    readData (DataInput in) throws Exception 
    {
	// Wraps the COFF input in a MemoryInputStream for FixupTable, which decides how many bytes it
	// consumes.
	table.read(new MemoryInputStream(in));
    }
    
    RelocationSection (SectionHeader header, File file, int myNumber)
    {
	super(header, file, myNumber);
	table = new FixupTable(header.size);
    }
}
