package com.galrara.tools.vm;

import java.io.DataInput;

/**
 * The ConstantValue attribute of a field: the pool index of its value.
 */
public class FieldAttribute
{
  void load(DataInput aDataInput) throws Exception
  {
    valueIndex = aDataInput.readUnsignedShort();
  }

  public int getValueIndex()
  {
    return(valueIndex);
  }

  private int valueIndex;
}
