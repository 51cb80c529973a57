/*
 * ARM relocation record: the base entry plus one trailing 32-bit word, giving 14 bytes, and a
 * target value kept only in memory.
 */
package com.galrara.tools.file.COFF.arm;

import com.galrara.tools.file.COFF.DataInput;
import com.galrara.tools.file.COFF.DataOutput;

class RelocationEntry extends com.galrara.tools.file.COFF.RelocationEntry {
    RelocationEntry () {
	super();
    }
    RelocationEntry (int offset, int symbolTableIndex, int type, long to) {
	super(offset, symbolTableIndex, type);
	this.to = to;
    }
    
    /**
     * Returns the stored target, not the offset given to the constructor; 0 for an entry built
     * with no arguments.
     */
    public long getOffset() { return to; }
    
    public void read (DataInput in) throws Exception
    {
	super.read(in);
	// The trailing word is read and discarded, and write always emits a fixed value in its place.
	in.readInt();
    }
    
    public void write (DataOutput out)
    {
	super.write(out);
	out.writeInt(-718995456);
    }
    
    private long to;
    
    static final int SIZE = 12+2;
}
