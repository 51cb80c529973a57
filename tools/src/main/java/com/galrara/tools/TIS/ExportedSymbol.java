/*
 * Record pairing an exported name with a symbol name and an ordinal; the constructor sets all
 * three and the getters only read them back.
 */
package com.galrara.tools.TIS;

public class ExportedSymbol
{
   private String exportedName;
   private String symbolName;
   private int    ordinal;

   public ExportedSymbol(String exportedName, String symbolName, int ordinal)
   {
      this.exportedName = exportedName;
      this.symbolName = symbolName;
      this.ordinal = ordinal;
   }

   public String getExportedName()
   {
      return exportedName;
   }

   public String getSymbolName()
   {
      return symbolName;
   }

   public int getOrdinal()
   {
      return ordinal;
   }
}
