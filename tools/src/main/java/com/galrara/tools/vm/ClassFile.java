package com.galrara.tools.vm;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A class file in a folder. Each call to getDataInput reads it from its first byte.
 */
public class ClassFile
{
  public ClassFile(File aFile)
  {
    file = aFile;
  }

  public DataInput getDataInput() throws IOException
  {
    return(new DataInputStream(new ByteArrayInputStream(getBytes())));
  }

  protected byte[] getBytes() throws IOException
  {
    return(Files.readAllBytes(file.toPath()));
  }

  protected File file;
}
