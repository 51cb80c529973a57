package com.galrara.tools.java.meta;

import java.io.DataInput;

public class FloatConstant extends ConstantObject
{
  FloatConstant(int iTag)
  {
    super(iTag);
  }

  /**
   * The 4 bytes must still be consumed so that the next tag is read at the right offset.
   */
  public void load(DataInput iStream) throws Exception
  {
    // the value is read but not kept
    iStream.readInt();
  }
}
