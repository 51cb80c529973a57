/*
 * Models one section of a COFF object file: its header, its sequence number and a RelocationInfo
 * made for it alone. Reading checks that the input sits exactly at the header's data offset,
 * consumes the data, checks that the position ends at offset plus size, then reads relocations.
 * Writing emits data and then relocation records. Subclasses supply size, fixup and cleanup, and
 * may override data handling. Each section holds at most 0xffff relocation entries, the limit of
 * the unsigned 16-bit count in the section header.
 */
package com.galrara.tools.file.COFF;

import java.util.Enumeration;

public abstract class Section {
    
    protected static final int
    READ_ONLY         = 0,
    INITIALIZED       = 0,
    ALIGN_4           = 0,
    ALIGN_8           = 0,
    ALIGN_16          = 0,
    ALIGN_32          = 0,
    ALIGN_64          = 0;
    
    /**
     * Defaults to 0, so offset layout gives no room to a section that does not override this.
     */
    public int dataSize () { return 0; }
    abstract int size ();
    
    public Enumeration
    getRelocationEntries () {
	return relocationInfo.getEntries();
    }
    
    int
    getNumber () { return number; }
    
    public int
    relocationSize () {
	return relocationInfo.size();
    }
    
    public abstract void fixup (int offset);
    
    public void
    read (DataInput in) throws Exception {
	// A section pointer of 0 means the section has no data in the file: it is read as nothing.
	// Otherwise data must begin exactly at the header's section pointer. Input only moves forward,
	// so any other position ends the process with status 1.
	if (header.sectionPointer == 0) {
	    return;
	}
	if (in.getPointer() != header.sectionPointer) {
	    System.out.println("ERROR: Cannot read Data for '"+header.name+"'");
	    System.exit(1);
	}
	
	readData(in);
	
	// After readData the position must equal sectionPointer + size; with pointer 100 and size 24
	// it must be 124, otherwise the process exits with status 2.
	if ((header.sectionPointer + header.size) != in.getPointer()) {
	    System.out.println("ERROR: Implementation error while reading '"+
			       header.name + "'");
	    System.exit(2);
	}
	
	if (header.relocationCount > 0) {
	    readRelocationInfo(in);
	}
    }
    
    public void
    readData (DataInput in) throws Exception {
	in.skipBytes(header.size); /* XXX save the data */
    }
    
    public void
    readRelocationInfo (DataInput in) throws Exception {
	// Input only moves forward, so a relocation pointer ahead of this position is reached by
	// skipping the gap; at 124 with pointer 160, 36 bytes are skipped.
	int skipped = in.getPointer();
	
	// A zero relocation pointer means no relocation block, so nothing is read even when
	// relocationCount is positive.
	if (header.relocationPointer == 0) {
	    return;
	}
	
	if (header.relocationPointer > skipped) {
	    in.skipBytes(header.relocationPointer - skipped);
	} else if (header.relocationPointer < skipped) {
	    System.out.println("ERROR: Cannot read Relocation info for '"+header.name+"'");
	    System.exit(1);
	}
	
	relocationInfo.read(in, header.relocationCount);
    }
    
    /**
     * Data comes before relocations, the same order in which layout assigns their offsets.
     */
    public void
    write (DataOutput out) {
	writeData(out);
	writeRelocation(out);
    }
    
    public void
    writeData (DataOutput out) {
    }
    
    public void
    writeRelocation (DataOutput out) {
	relocationInfo.write(out);
    }
    
    public SectionHeader
    getHeader () { return header; }
    
    public abstract void cleanup () throws Exception;
    
    protected
    Section (File file, int number)
    {
	this.file = file;
	this.number = number;
	// This constructor leaves header unset, so it must be assigned before read, readRelocationInfo
	// or getHeader is used.
	relocationInfo = new RelocationInfo(file);
    }
    
    protected
    Section (SectionHeader sectionHeader,
	     File file,
	     int number)
    {
	this.file = file;
	this.number = number;
	header = sectionHeader;
	relocationInfo = new RelocationInfo(file);
    }
    
    protected void
    addRelocationEntry (Symbol symbol, int address, int type)
	throws TooManyRelocationEntries
    {
	// 0xffff is 65535, the most the unsigned 16-bit count field can hold; a section already at
	// that count throws.
	if (relocationInfo.count() == 0xffff) {
	    throw new TooManyRelocationEntries(name);
	}
	// Each relocation through this overload raises the symbol's reference count by one; the
	// entry-based overload leaves counts untouched.
	symbol.incfRefCount();
	
	relocationInfo.addEntry(symbol.getIndex(),
				address, type);
    }
    
    protected void
    addRelocationEntry (RelocationEntry e)
	throws TooManyRelocationEntries
    {
	if (relocationInfo.count() == 0xffff) {
	    throw new TooManyRelocationEntries(name);
	}
	relocationInfo.addEntry(e);
    }
    
    
    protected File file;
    protected String name;
    protected int number;
    
    protected SectionHeader header;
    protected RelocationInfo relocationInfo;
    
}
