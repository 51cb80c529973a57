/*
 * Reads one fixup block, a page RVA and a byte size; the size counts the 8-byte header plus 2-byte
 * entries, so 16 gives 4 fixups.
 */
package com.galrara.tools.TIS;

class FixupBlock
{
   private long pageRVA;
   private long size;
   private int []fixups;

   void read(MemoryInputStream in) throws Exception
   {
      pageRVA = in.readUnsignedInt();
      size = in.readUnsignedInt();

      int nFixups = (int) ((size - 8) / 2);

      fixups = new int[nFixups];

      for (int i = 0; i < nFixups; i++)
      {
         fixups[i] = in.readUnsignedShort();
      }
   }

}
