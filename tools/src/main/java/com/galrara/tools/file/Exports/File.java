/*
 * Wraps a COFF file and lists the symbols named by its export directory. read must run first: it
 * reads the base file and caches its exports section and that section's export directory.
 * getExportedSymbols builds the list once, on its first call. It matches each relocation lying
 * inside the export address table to a table slot, then pairs each relocated slot's ordinal name
 * with the name of the symbol its relocation targets.
 */
package com.galrara.tools.file.Exports;

import com.galrara.tools.TIS.ExportedSymbol;
import com.galrara.tools.TIS.Exports;
import com.galrara.tools.file.COFF.ExportsSection;
import com.galrara.tools.file.COFF.RelocationEntry;
import com.galrara.tools.file.COFF.SymbolTable;

import java.util.Enumeration;
import java.util.Vector;

public class File
{
  public void read() throws Exception
  {
    baseFile.read();
    es = baseFile.getExportsSection();
    exports = es.getExports();
  }

  public Enumeration getExportedSymbols()
  {
    if (symbols == null)
    {
      makeSymbols();
    }

    return(symbols.elements());
  }


  protected File(com.galrara.tools.file.COFF.File aBaseFile)
  {
    super();

    baseFile = aBaseFile;
  }

  private void makeSymbols()
  {
    SymbolTable symbolTable = baseFile.getSymbolTable();

    int start = exports.getEATAddress();
    int numEntries = exports.getNEATEntries();
    // end is the address of the last 4-byte entry. For example, start 0x100 with 3 entries gives
    // end 0x108, covering slots at 0x100, 0x104 and 0x108.
    int end = start + ((numEntries - 1) * 4);
    RelocationEntry relocationEntries[] = new RelocationEntry[numEntries];

    symbols = new Vector(numEntries);

    Enumeration e = es.getRelocationEntries();
    while(e.hasMoreElements())
    {
      RelocationEntry rel = (RelocationEntry)e.nextElement();

      int addr = (int)rel.getAddress();

      if ((addr >= start) && (addr <= end))
      {
        // For example, address 0x108 with start 0x100 gives ix 2. If several relocations fall in
        // the same slot, the last one read replaces the earlier ones.
        int ix = (addr - start) / 4;

        relocationEntries[ix] = rel;
      }
    }

    for(int i = 0; i < numEntries; i++)
    {
      RelocationEntry relocationEntry = relocationEntries[i];
      // Entries without a relocation yield no symbol. Ordinals start at the directory's ordinal
      // base, so entry i has ordinal i + base.
      if (relocationEntry != null)
      {
        int ordinal = i + exports.getOrdinalBase();
        String methodName = exports.getName(ordinal);
        // The exported symbol's name comes from the symbol-table entry at the relocation's symbol
        // index, not from the export name table.
        String symbolName =
          symbolTable.getSymbol((int)relocationEntry.getSymbolIndex()).getNameString();

        symbols.addElement(new ExportedSymbol(methodName,
                                              symbolName,
                                              ordinal));
      }
    }
  }

  private com.galrara.tools.file.COFF.File    baseFile;
  private ExportsSection es;
  private Exports        exports;

  private Vector         symbols;
}
