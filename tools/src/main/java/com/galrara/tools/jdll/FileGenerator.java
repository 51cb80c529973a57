package com.galrara.tools.jdll;

import java.util.Vector;

/**
 * Base of the generators that write a file from a DLL's exports: initialized with the jdef file
 * and the output file, handed the exports, then asked to generate.
 */
abstract class FileGenerator
{
  public abstract void initialize(String aJDefName,
                                  String anOutputFile,
                                  String[] anArgs)
    throws Exception;

  protected abstract void command(ExportCommand aCommand);

  protected abstract void exportFunction(String aName,
                                         boolean aNoName,
                                         Vector someParameters);

  public abstract void generate();
}
