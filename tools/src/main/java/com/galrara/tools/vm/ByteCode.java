package com.galrara.tools.vm;

import java.io.DataInput;

/**
 * The Code attribute of a method: stack and local sizes, the code bytes and the exception table.
 */
public class ByteCode implements MethodAttribute
{
  public void load(DataInput aDataInput) throws Exception
  {
    maxStack = aDataInput.readUnsignedShort();
    maxLocals = aDataInput.readUnsignedShort();
    code = new byte[aDataInput.readInt()];
    aDataInput.readFully(code);

    // Each entry: start pc, end pc, handler pc, catch type (a pool index, 0 for any).
    exceptionTable = new int[aDataInput.readUnsignedShort()][4];
    for (int i = 0; i < exceptionTable.length; i++)
    {
      for (int j = 0; j < 4; j++)
      {
        exceptionTable[i][j] = aDataInput.readUnsignedShort();
      }
    }

    // The Code attribute's own attributes (line numbers, local variables, ...) are skipped.
    int count = aDataInput.readUnsignedShort();
    while (count-- > 0)
    {
      aDataInput.readUnsignedShort();
      aDataInput.skipBytes(aDataInput.readInt());
    }
  }

  public int getMaxStack()
  {
    return(maxStack);
  }

  public int getMaxLocals()
  {
    return(maxLocals);
  }

  public byte[] getCode()
  {
    return(code);
  }

  public int[][] getExceptionTable()
  {
    return(exceptionTable);
  }

  private int maxStack;
  private int maxLocals;
  private byte[] code;
  private int[][] exceptionTable;
}
