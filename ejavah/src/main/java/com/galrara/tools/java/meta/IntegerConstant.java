package com.galrara.tools.java.meta;

import java.io.DataInput;

public class IntegerConstant extends ConstantObject
{

  /**
   * @return The value held in this integer constant entry.
   */
    public int getValue()
    {
        return value;
    }

    /**
     * Reads a 4-byte big-endian signed int.
     */
    public void load(DataInput iStream) throws Exception
    {
        value = iStream.readInt();
    }

    IntegerConstant(int iTag)
    {
        super(iTag);
    }

    int value;
}
