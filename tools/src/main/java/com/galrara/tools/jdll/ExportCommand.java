package com.galrara.tools.jdll;

/**
 * One export of a DLL, as a jdef file lists it.
 */
class ExportCommand
{
  ExportCommand(String anExportedName, boolean aNoName)
  {
    exportedName = anExportedName;
    noName = aNoName;
  }

  String exportedName;

  /** True for an export marked NONAME: it is reached by ordinal only. */
  boolean noName;
}
