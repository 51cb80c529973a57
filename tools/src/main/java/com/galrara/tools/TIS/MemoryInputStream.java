/*
 * Thin adapter over a COFF DataInput: each read, skip and address query goes straight to the
 * wrapped input, so this stream shares its position with any other reader of that DataInput.
 */
package com.galrara.tools.TIS;

import com.galrara.tools.file.COFF.DataInput;

public class MemoryInputStream
{
   private DataInput base;

   public MemoryInputStream(DataInput base)
   {
      this.base = base;
   }

   public long getAddress()
   {
      return base.getPointer();
   }

   public void readBytes(byte[] b, int offset, int cb) throws Exception
   {
      base.readBytes(b, offset, cb);
   }

   public int readUnsignedShort() throws Exception
   {
      return base.readUnsignedShort();
   }

   public long readUnsignedInt() throws Exception
   {
      return base.readUnsignedInt();
   }

   public void skipBytes(int cb) throws Exception
   {
      base.skipBytes(cb);
   }
}
