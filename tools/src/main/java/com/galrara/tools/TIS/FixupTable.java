/*
 * Moves through a fixup area of the given byte size by reading blocks back to back until at least
 * size bytes are consumed.
 */
package com.galrara.tools.TIS;

public class FixupTable
{
   private long size;

   public FixupTable(long size)
   {
      this.size = size;
   }

   public void read(MemoryInputStream in) throws Exception
   {
      int start = (int) in.getAddress();
      while (in.getAddress() - start < size)
      {
         FixupBlock fixupBlock = new FixupBlock();

         fixupBlock.read(in);
      }
   }

}
