/*
 * Holds a PE/COFF export directory header. read fills every field in one pass, so the stream must
 * sit at the header's first byte.
 */
package com.galrara.tools.TIS;

class ExportDirectoryTable
{
   public long flags;
   public long timestamp;
   public int  major, minor;
   public long nameRVA;
   public long ordinalBase;
   public long nEATEntries;
   public long nNamePointers;
   public long addressTableRVA;
   public long nameTableRVA;
   public long ordinalTableRVA;

   /**
    * Reads nine unsigned ints into long fields and two unsigned shorts into int fields, in fixed
    * header order, so no value turns negative.
    */
   void read(MemoryInputStream in) throws Exception
   {
      flags          = in.readUnsignedInt();
      timestamp      = in.readUnsignedInt();
      major          = in.readUnsignedShort();
      minor          = in.readUnsignedShort();
      nameRVA        = in.readUnsignedInt();
      ordinalBase    = in.readUnsignedInt();
      nEATEntries    = in.readUnsignedInt();
      nNamePointers  = in.readUnsignedInt();
      addressTableRVA= in.readUnsignedInt();
      nameTableRVA   = in.readUnsignedInt();
      ordinalTableRVA= in.readUnsignedInt();
   }

}
