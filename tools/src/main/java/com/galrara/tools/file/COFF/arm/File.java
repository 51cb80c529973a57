/*
 * ARM form of the COFF file: little-endian input and output, a fixed magic, zero for every header,
 * section, storage and type flag mapping, and one supported relocation kind. makeSection picks a
 * section class from the header name. fixup lays out offsets and builds the file header before
 * writing. readSections and writeSections handle every section's data first and then every
 * relocation block, the same order fixup uses for offsets.
 */
package com.galrara.tools.file.COFF.arm;

import com.galrara.tools.file.COFF.DataInput;
import com.galrara.tools.file.COFF.DataOutput;
import com.galrara.tools.file.COFF.ExportsSection;
import com.galrara.tools.file.COFF.FileHeader;
import com.galrara.tools.file.COFF.LittleEndianDataInput;
import com.galrara.tools.file.COFF.LittleEndianDataOutput;
import com.galrara.tools.file.COFF.Section;
import com.galrara.tools.file.COFF.SectionHeader;

public class File extends com.galrara.tools.file.COFF.File {
    public File() {
	super();
    }
    
    public File(String name) {
	super(name);
    }
    
    //-------------------------------------------------------------------------
    
    public int
    getMagic()
    {
	return MAGIC;
    }
    
    public int
    getHeaderFlags(int flags)
    {
	// Header, section, storage and type mappings in this class all return 0 whatever is passed in.
	return 0;
    }
    
    public int
    getSectionFlags(int flags)
    {
	return 0;
    }
    
    public int
    getSymbolStorage(int elfStorage)
    {
    return 0;
    }
    
    public int
    getSymbolType(int t)
    {
	return 0;
    }
    
    public DataInput
    getDataInput (java.io.DataInput in)
    {
	return new LittleEndianDataInput(in);
    }
    
    public DataOutput
    getDataOutput (java.io.DataOutput out)
    {
	return new LittleEndianDataOutput(out);
    }
    
    //-------------------------------------------------------------------------
    
    public com.galrara.tools.file.COFF.RelocationEntry
    makeRelocationEntry()
    {
	return new RelocationEntry();
    }
    
    public com.galrara.tools.file.COFF.RelocationEntry
    makeRelocationEntry(int offset, int symbolTableIndex, int type)
    {
	int rtype = 0;
	// Only RELOCATION_ABS32 maps, to ARM code 2; any other type prints a message and exits with
	// status 1, so the return is never reached with rtype 0.
	switch(type)
	{
	case RELOCATION_ABS32:
	    rtype = ARM_RELOC_ABS32;
	    break;
	default:
	    System.out.println("PANIC: " +
		"No ARM Relocation Type Corresponding To "+type);
	    System.exit(1);
	}
	// This overload records a target of 0.
	return new RelocationEntry(offset, symbolTableIndex, rtype, 0);
    }
    
    public int
    relocationEntrySize()
    {
	// 14 bytes per ARM entry, used when sizing relocation blocks.
	return RelocationEntry.SIZE;
    }
    
    /**
     * Same type mapping, but keeps the given target, which the entry later returns from getOffset.
     */
    RelocationEntry
    makeRelocationEntry (int offset, int symbolTableIndex, int type, long to)
    {
	int rtype = 0;
	switch(type)
	{
	case RELOCATION_ABS32:
	    rtype = ARM_RELOC_ABS32;
	    break;
	default:
	    System.out.println("PANIC: " +
		"No ARM Relocation Type Corresponding To "+type);
	    System.exit(1);
	}
	return new RelocationEntry(offset, symbolTableIndex, rtype, to);
    }
    
    //-------------------------------------------------------------------------
    
    protected com.galrara.tools.file.COFF.DataSection
    makeDataSection(int number) {
	// Writable data section identified only by its number.
	return new DataSection(this, number, false /* readOnly */);
    }
    
    protected com.galrara.tools.file.COFF.DataSection
    makeReadOnlyDataSection(int l, String data) {
	// Read-only data section built from the given string and length.
	return new DataSection(this, data, l, true /* readOnly */);
    }
    
    /**
	Gives each section a chance to compute its fixups
	(e.g. the offset to real data) and builds the file header.
    */
    protected void
    fixup()
    {
	int nSections = sections.size();
	
	/*
	    Offsets are laid out as follows:
	    
	    	File Header
		Section Headers
		...Section Data
		...Relocation info
	*/
	int sectionSize = SectionHeader.SIZE;
	// Data starts after the file header and 40 bytes for each section header; with 3 sections, 120
	// bytes of section headers follow the file header.
	int offset = FileHeader.SIZE + nSections * sectionSize;
	
	for (int i = 0; i < nSections; ++i) {
	    Section section = (Section) sections.elementAt(i);
	    // Each section learns where its data begins; offset then grows by dataSize, so sections
	    // are packed back to back with no alignment padding.
	    section.fixup(offset);
	    offset += section.dataSize();
	}
	
	// Relocation blocks follow all section data in the same section order; the pointer is set even
	// when a section's relocationSize is 0.
	for (int i = 0; i < nSections; ++i) {
	    Section section = (Section) sections.elementAt(i);
	    section.getHeader().relocationPointer = offset;
	    offset += section.relocationSize();
	}
	
	// The offset after both loops, the end of the last relocation block, goes to FileHeader with
	// the section and symbol counts.
	fileHeader =
    	new FileHeader(getMagic(),
		       nSections,
		       offset,
		       symbolTable.numberOfSymbols(),
		       4/*optionalHeaderSize*/);
    }
    
    //=========================================================================

    protected void
    readSections (DataInput in) throws Exception
    {
	// Calls readData directly, so the position checks in Section.read do not run; every section's
	// data is read before any relocations.
	for (int i = 0; i < sections.size (); ++i) {
	    ((Section) sections.elementAt(i)).readData(in);
	}
	
	for (int i = 0; i < sections.size(); ++i) {
	    ((Section) sections.elementAt(i)).readRelocationInfo(in);
	}
    }
    
    protected Section
    makeSection(SectionHeader header, int myNumber)
    {
	Section section;
	String name = header.name;
	// .bss, .data, .init and .text become DataSection, .edata becomes ExportsSection, .reloc
	// becomes RelocationSection, and any other name is left to the base class.
	if (name.equals(bssSectionName) ||
	    name.equals(dataSectionName) ||
	    name.equals(initSectionName))
	{
	    section = new DataSection(header, this, myNumber);
	} else
	    if (name.equals(exportsSectionName)) {
		section = new ExportsSection(header, this, myNumber);
	    }
    	else
	    if (name.equals(textSectionName)) {
		section = new DataSection(header, this, myNumber);
	    }
    	else
	    if (name.equals(relocSectionName)) {
		section = new RelocationSection(header, this, myNumber);
	    }
    	else
	    section = super.makeSection(header, myNumber);
	return section;
    }
    
    
    protected void
    writeSections (DataOutput out) throws Exception
    {
	// Follows the same two passes, data then relocations, in which fixup assigned offsets.
	for (int i = 0; i < sections.size(); ++i) {
	    ((Section) sections.elementAt(i)).writeData(out);
	}
	for (int i = 0; i < sections.size(); ++i) {
	    ((Section) sections.elementAt(i)).writeRelocation(out);
	}
    }
 
    //=========================================================================
    
    private static final String exportsSectionName = ".edata";
    private static final String textSectionName  = ".text";
    private static final String bssSectionName  = ".bss";
    private static final String  dataSectionName = ".data";
    private static final String initSectionName = ".init";
    private static final String relocSectionName = ".reloc";
    
    /* Relocation Types */
    private static final int ARM_RELOC_ABS32 = 2;

    private static final int MAGIC = 0xa00;
}
