/*
 * Reads class files for a package descriptor, either from a directory or, for any other location,
 * from a zip or jar archive, and adds one ClassDescriptor per named file to the package. Each
 * stream goes through the same steps in a fixed order: the magic number and version check, then
 * the constant pool, then the class body. The body must come last because its fields hold indices
 * into the pool that was just loaded.
 */
package com.galrara.tools.java.meta;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipFile;

public class ClassFactory
{
  public void loadClasses(PackageDescriptor pd) throws Exception
  {
    File file = pd.getLocation();
    // Anything that is not a directory is opened as a zip archive, so a plain file that is not a
    // zip fails in the ZipFile constructor.
    if(file.isDirectory())
      loadClassesFromDirectory(pd, file, pd.getClassFileNames());
    else
      loadClassesFromJar(pd, file, pd.getClassFileNames());
  }

  private void loadClassesFromDirectory(PackageDescriptor pd, File parent,
                                        Enumeration e) throws Exception
  {
    while(e.hasMoreElements()) {
      // Each name from the enumeration is resolved relative to the package directory.
      File file = new File(parent, (String)e.nextElement());
      DataInputStream diStream = new DataInputStream(new FileInputStream(file));
      // The finally block closes the stream even when parsing throws, and the exception still
      // stops the whole load.
      try {
        ClassDescriptor cd = loadClass(diStream);
        pd.addClass(cd);
      }
      finally {
        diStream.close();
      }
    }
  }

  private void loadClassesFromJar(PackageDescriptor pd, File file,
                                  Enumeration e) throws Exception
  {
    // A single archive handle serves every entry, and the finally block closes it after the last
    // entry or on the first failure.
    ZipFile zip = new ZipFile(file);
    try {
      while(e.hasMoreElements()) {
        String classFile = (String)e.nextElement();
        DataInputStream diStream =
          new DataInputStream(zip.getInputStream(zip.getEntry(classFile)));
        ClassDescriptor cd = loadClass(diStream);
        pd.addClass(cd);
      }
    }
    finally {
      zip.close();
    }
  }
  /**
   * Creates a new <tt>ClassDescriptor</tt> and loads lots of class data from the
   * stream.
   */
  public ClassDescriptor loadClass(DataInput iStream) throws Exception {
    // The header must be consumed first, because the pool count starts right after the two version
    // shorts.
    loadClassFileHeader(iStream);
    ConstantPool iConstantPool = new ConstantPool();
    iConstantPool.load(iStream);
    ClassDescriptor cd = new ClassDescriptor();
    cd.load(iStream, iConstantPool);
    return cd;
  }

  private void loadClassFileHeader(DataInput iStream) throws Exception {
    long iMagic = iStream.readInt();
    // readInt returns a signed int that is widened to long, and the int constant is widened the
    // same way, so a matching magic number compares equal.
    if (iMagic != CLASS_FILE_MAGIC) {
      throw new IOException("Unexpected Class File Magic number " +
        Integer.toHexString((int)iMagic));
    }

    // minor and major version are skipped
    iStream.readUnsignedShort();
    iStream.readUnsignedShort();
  }

  private static final int CLASS_FILE_MAGIC = 0xcafebabe;
}
