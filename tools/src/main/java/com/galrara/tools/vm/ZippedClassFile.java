package com.galrara.tools.vm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * A class file held as an entry of a zip or jar archive.
 */
public class ZippedClassFile extends ClassFile
{
  public ZippedClassFile(File anArchive, File anEntryName)
  {
    super(anArchive);
    // Zip entry names use '/' whatever the platform separator.
    entryName = anEntryName.getPath().replace('\\', '/');
  }

  protected byte[] getBytes() throws IOException
  {
    ZipFile zipFile = new ZipFile(file);

    try
    {
      InputStream in = zipFile.getInputStream(zipFile.getEntry(entryName));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];

      for (int n; (n = in.read(buffer)) > 0; )
      {
        out.write(buffer, 0, n);
      }

      return(out.toByteArray());
    }
    finally
    {
      zipFile.close();
    }
  }

  private String entryName;
}
