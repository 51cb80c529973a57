/*
 * Parses an export section of a known byte size and looks up export names by ordinal. read must
 * run first: it loads the directory header, then the address, name-pointer and ordinal tables,
 * then the rest of the section as a raw string area, and from these builds the names array behind
 * getName. Table RVAs are compared with the bytes read since start, so the stream must begin at
 * the section's first byte.
 */
package com.galrara.tools.TIS;

public class Exports
{
   private int size;
   private ExportDirectoryTable table;
   private long[]               addressTable;
   private long[]               nameTable;
   private int[]                ordinalTable;
   private int                  stringsOffset;
   private byte[]               strings;
   private String[]             names;

   public Exports(int size)
   {
      this.size = size;
   }

   public int getEATAddress()
   {
      return (int) table.addressTableRVA;
   }

   public int getNEATEntries()
   {
      return (int) table.nEATEntries;
   }

   public int getOrdinalBase()
   {
      return (int) table.ordinalBase;
   }

   /**
    * Ordinals are biased by ordinalBase, so with a base of 1, getName(3) reads names[2]; an export
    * with no name gives null.
    */
   public String getName(int ordinal)
   {
      return names[ordinal - (int) table.ordinalBase];
   }

   public void read(MemoryInputStream in) throws Exception
   {
      long start = in.getAddress();

      table= new ExportDirectoryTable();
      table.read(in);

      // Any gap between the bytes read so far and the next table's RVA is skipped, so a table need
      // not follow straight after the one before it.
      long offset= in.getAddress() - start;

      if (offset != table.addressTableRVA)
      {
         in.skipBytes((int) (table.addressTableRVA - offset));
      }

      addressTable= new long[(int) table.nEATEntries];

      for (long i= 0; i < table.nEATEntries; i++)
      {
         addressTable[(int) i]= in.readUnsignedInt();
      }

      offset= in.getAddress() - start;

      if (offset != table.nameTableRVA)
      {
         in.skipBytes((int) (table.nameTableRVA - offset));
      }

      nameTable= new long[(int) table.nNamePointers];

      for (long i= 0; i < table.nNamePointers; i++)
      {
         nameTable[(int) i]= in.readUnsignedInt();
      }

      offset= in.getAddress() - start;

      if (offset != table.ordinalTableRVA)
      {
         in.skipBytes((int) (table.ordinalTableRVA - offset));
      }

      ordinalTable= new int[(int) table.nNamePointers];

      for (long i= 0; i < table.nNamePointers; i++)
      {
         ordinalTable[(int) i]= in.readUnsignedShort();
      }

      // Everything from here up to size is the string area; name pointers are rebased on
      // stringsOffset, so with stringsOffset 100 a pointer of 108 starts at strings[8].
      stringsOffset= (int) (in.getAddress() - start);

      int cb= size - stringsOffset;

      strings= new byte[cb];

      in.readBytes(strings, 0, cb);

      // Export Name table
      names= new String[(int) table.nEATEntries];

      for (int i= 0; i < (int) table.nNamePointers; i++)
      {
         StringBuffer sb= new StringBuffer();

         int o= (int) (nameTable[i] - stringsOffset);

         // Names end at a zero byte, and each byte becomes one char with no charset decoding.
         for (;;)
         {
            byte b= strings[o++];
            if (b == 0) break;
            sb.append((char) b);
         }
         // Ordinal-table entries are unbiased indexes into the address table, which is why names
         // has nEATEntries slots.
         names[ordinalTable[i]]= sb.toString();
      }
   }

}
