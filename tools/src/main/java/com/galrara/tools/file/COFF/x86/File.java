/*
 * Specializes the generic COFF file for 32-bit Intel objects: it reports magic 0x14c, reads and
 * writes data little-endian, maps the generic absolute 32-bit relocation to x86 type 6, builds an
 * ExportsSection for a section named ".edata", and prefixes global symbol names with an
 * underscore. The header, section, symbol-storage and symbol-type flag lookups return 0 for any
 * argument.
 */
package com.galrara.tools.file.COFF.x86;

import com.galrara.tools.file.COFF.DataInput;
import com.galrara.tools.file.COFF.DataOutput;
import com.galrara.tools.file.COFF.ExportsSection;
import com.galrara.tools.file.COFF.LittleEndianDataInput;
import com.galrara.tools.file.COFF.LittleEndianDataOutput;
import com.galrara.tools.file.COFF.RelocationEntry;
import com.galrara.tools.file.COFF.Section;
import com.galrara.tools.file.COFF.SectionHeader;

public class File extends com.galrara.tools.file.COFF.File
{
  public File()
  {
    super();
  }

  public File(String aFileName)
  {
    super(aFileName);
  }
 
  public int getMagic()
  {
    return(MAGIC);
  }
 
  public int getHeaderFlags(int aSymbian)
  {
    int result = 0;

    return(result);
  }

  public int getSectionFlags(int aSymbian)
  {
    int result = 0;

    return(result);
  }

  public int getSymbolStorage(int aSymbian)
  {
    int result = 0;

    return(result);
  }

  public int getSymbolType(int aSymbian)
  {
    int result = 0;

    return(result);
  }

  public DataInput getDataInput(java.io.DataInput aDataInput)
  {
    return(new LittleEndianDataInput(aDataInput));
  }

  public DataOutput getDataOutput(java.io.DataOutput aDataOutput)
  {
    return(new LittleEndianDataOutput(aDataOutput));
  }

  public RelocationEntry makeRelocationEntry()
  {
    return(new RelocationEntry());
  }

  public RelocationEntry makeRelocationEntry(int anAddress,
                                             int anIndex,
                                             int aType)
  {
    int type = 0;

    // Only RELOCATION_ABS32 has a mapping. Any other type prints a message and ends the JVM with
    // status 1, so the return below is reached only for the mapped case.
    switch(aType)
    {
      case RELOCATION_ABS32:
        type = X86_RELOC_ABS32;
        break;

      default:
        System.out.println("PANIC: No X86 Relocation Type Corresponding To " +
                            aType);
        System.exit(1);
    }

    return(new RelocationEntry(anAddress, anIndex, type));
  }

  protected Section makeSection(SectionHeader aHeader, int aNumber)
  {
    Section section;

    // The name must equal ".edata" exactly. Every other section is built by the base class's
    // makeSection.
    if (aHeader.name.equals(exportsSectionName))
    {
      section = new ExportsSection(aHeader, this, aNumber);
    }
    else
    {
      section = super.makeSection(aHeader, aNumber);
    }

    return(section);
  }

  /**
   * For example, "main" becomes "_main".
   */
  protected String generateGlobalSymbolName(String aMethodName)
  {
    // Method names at global scope are prefixed with an underscore
    // on Intel.

    return("_" + aMethodName);
  }


  private static final String exportsSectionName = ".edata";
  private static final int MAGIC = 0x14c;

  // Intel X86 Relocation Types

  private static final int X86_RELOC_ABS32 = 6;
}
