package com.galrara.tools.build;

/** 
 * Main entry class for Java implementation of Symbian OS build tools.
 *
 */
public final class Main
{
  private Main()
  {
    // Prevent instantiation of this class
  }

  /**
   * Main entry point for the Java implementation of the build tool.
   */
  public static void main(String[] aArgs)
  {
    // Each run gets a fresh JBuild, which also clears the shared product list.
    new JBuild().run(aArgs);
  }
}
