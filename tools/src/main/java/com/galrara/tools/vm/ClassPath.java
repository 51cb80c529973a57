package com.galrara.tools.vm;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The folders, jar and zip files, separated by File.pathSeparator, that classes are loaded from.
 */
public class ClassPath
{
  /**
   * @param aClassPath the class path; null gives an empty one
   */
  public ClassPath(String aClassPath)
  {
    elements = new Vector();

    if (aClassPath != null)
    {
      StringTokenizer tokens = new StringTokenizer(aClassPath, File.pathSeparator);

      while (tokens.hasMoreTokens())
      {
        elements.addElement(new Element(new File(tokens.nextToken())));
      }
    }
  }

  /**
   * @return the elements, as <code>ClassPath.Element</code>, in class path order
   */
  public Enumeration getElements()
  {
    return(elements.elements());
  }

  /**
   * One class path entry: a classes directory (type 1), a jar file (2) or a zip file (3).
   */
  public static class Element
  {
    Element(File aFile)
    {
      file = aFile;
      String name = aFile.getName().toLowerCase();

      if (name.endsWith(".jar"))
      {
        type = 2;
      }
      else if (name.endsWith(".zip"))
      {
        type = 3;
      }
      else
      {
        type = 1;
      }
    }

    public int getType()
    {
      return(type);
    }

    public File getFile()
    {
      return(file);
    }

    private File file;
    private int type;
  }

  private Vector elements;
}
