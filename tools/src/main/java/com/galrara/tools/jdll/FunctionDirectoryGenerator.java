/*
 * Writes a C source file that maps exported function names to function pointers. initialize must
 * run first: it records the output path and starts an empty list. command and exportFunction then
 * append each export that has a name, in call order. generate writes an extern declaration per
 * name, a table of name/pointer pairs, and a lookup function. That function compares the requested
 * name against each row with strcmp and returns the matching pointer, or 0 when no row matches.
 */
package com.galrara.tools.jdll;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

class FunctionDirectoryGenerator extends FileGenerator
{
  public FunctionDirectoryGenerator(String aLibraryName)
  {
    super();

    // For example, library "foo" gives a lookup function named "__foo_lookup".
    lookupFunctionName = lookupFunctionPrefix + aLibraryName +
                         lookupFunctionSuffix;
  }

  public void initialize(String aJDefName,
                         String anOutputFile,
                         String[] anArgs)
    throws Exception
  {
    outputFileName = anOutputFile;

    exportedFunctions = new Vector();
  }


  protected void command(ExportCommand aCommand)
  {
    // Exports flagged noName are skipped entirely. They get no declaration and no table row, and
    // they do not affect namePrefix.
    if (aCommand.noName == false)
    {
      updatePrefix(aCommand.exportedName);
      exportedFunctions.addElement(aCommand.exportedName);
    }
  }

  protected void exportFunction(String aName,
                                boolean aNoName,
                                Vector someParameters)
  {
    if (aNoName == false)
    {
      updatePrefix(aName);
      exportedFunctions.addElement(aName);
    }
  }

  /**
   * The first name sets namePrefix, and each later name cuts it to their shared leading
   * characters. For example, "fooBar" then "fooBaz" leaves "fooBa", and a following "x" leaves "".
   * Once the prefix is empty it stays empty.
   */
  private void updatePrefix(String aName)
  {
    if (namePrefix == null)
    {
      namePrefix = aName;
    }
    else
    {
      if ((namePrefix.equals("") == false) && 
          (aName.startsWith(namePrefix) == false))
      {
        int limit = aName.length();
        int p = namePrefix.length();

        int i = 0;
        // Checking both lengths stops the scan at the end of the shorter string.
        while((i < p) && (i < limit) &&
              (namePrefix.charAt(i) == aName.charAt(i)))
        {
          i++;
        }

        namePrefix = namePrefix.substring(0, i);
      }
    }
  }

  public void generate()
  {
    try
    {
      // Any write failure is caught and printed, so callers never see an exception, and the output
      // file may be left incomplete.
      Writer writer = new FileWriter(outputFileName);
      BufferedWriter outputFile = new BufferedWriter(writer);

      generateExternDecls(outputFile);
      outputFile.newLine();
      generateFunctionDirectory(outputFile);

      outputFile.flush();
      // The buffered writer is flushed first so its pending text reaches the file before the
      // underlying writer closes.
      writer.close();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void generateExternDecls(BufferedWriter aFile)
    throws IOException
  {
    for(int i = 0; i < exportedFunctions.size(); i++)
    {
      generateExternDecl(aFile, (String)exportedFunctions.elementAt(i));
    }
  }

  private void generateExternDecl(BufferedWriter aFile, String aName)
    throws IOException
  {
    aFile.write(CKeywordExtern);
    aFile.write(" ");
    aFile.write(CKeywordVoid);
    aFile.write(" ");
    aFile.write(aName);
    // For example, "foo" yields "extern void foo();", which matches the TFunc pointer type used in
    // the table.
    aFile.write("();");
    aFile.newLine();
  }

  private void generateFunctionDirectory(BufferedWriter aFile)
    throws IOException
  {
    aFile.write("typedef void (*TFunc)();");
    aFile.newLine();

    // Standard C forbids zero-length arrays, so with no exports only a lookup that always returns
    // 0 is written.
    if (exportedFunctions.size() > 0)
    {
      Integer size = new Integer(exportedFunctions.size());
  
      aFile.write("struct _functionEntry");
      aFile.newLine();
      aFile.write("{");
      aFile.newLine();
      aFile.write("\tconst char*\tname;");
      aFile.newLine();
      aFile.write("\tTFunc\tfun;");
      aFile.newLine();
      aFile.write("};");
      aFile.newLine();
      aFile.write("typedef struct _functionEntry functionEntry;");
      aFile.newLine();
      aFile.newLine();
  
      // The array length is the export count; for example, 3 names give "funTable[3]".
      aFile.write("\tstatic const functionEntry funTable[");
      aFile.write(size.toString());
      aFile.write("] = {");
      aFile.newLine();
       
  
  
      for(int i = 0; i < exportedFunctions.size(); i++)
      {
        String name = (String)exportedFunctions.elementAt(i);
        // A comma goes before every row except the first, so the list never ends with a trailing
        // comma.
        if (i > 0)
        {
          aFile.write(",");
        }
        aFile.newLine();
        aFile.write("{\"");
        aFile.write(name);
        aFile.write("\",");
        aFile.write(name);
        aFile.write("}");
      }
  
      aFile.newLine();
      aFile.write("\t};");
      aFile.newLine();
  
      aFile.write("TFunc ");
      aFile.write(lookupFunctionName);
      aFile.write("(const char* aName)");
      aFile.newLine();
      aFile.write("{");
      aFile.newLine();
      aFile.write("\tint\ti;");
      aFile.newLine();
      aFile.newLine();
      aFile.write("\tfor(i = 0; i < ");
      aFile.write(size.toString());
      aFile.write("; i++)");
      aFile.newLine();
      aFile.write("\t{");
      aFile.newLine();
  
      aFile.write("\t\tif (!strcmp(aName, funTable[i].name))");
      aFile.newLine();
  
      aFile.write("\t\treturn(funTable[i].fun);");
      aFile.newLine();
      aFile.newLine();
      aFile.write("\t}");
      aFile.newLine();
      aFile.write("\treturn(0);");
      aFile.newLine();
      aFile.write("}");
      aFile.newLine();
    }
    else
    {
      aFile.write("TFunc ");
      aFile.write(lookupFunctionName);
      aFile.write("(const char* aName) { return (0); }");
      aFile.newLine();
    }
  }

  private static String lookupFunctionPrefix = "__";
  private static String lookupFunctionSuffix = "_lookup";

  private static String CKeywordExtern = "extern";
  private static String CKeywordVoid = "void";

  private String outputFileName;

  private String lookupFunctionName;

  private Vector exportedFunctions;

  private String namePrefix;
}
