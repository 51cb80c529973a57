package com.galrara.tools.jdll;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

/**
 * Writes the function directory of a DLL:
 * <code>Main libraryName jdefFile outputFile</code>.
 *
 * The jdef file lists the exports in .DEF syntax: an EXPORTS line, then one export per line,
 * <code>name [= symbol] [@ ordinal] [NONAME]</code>; ';' starts a comment.
 */
public class Main
{
  public static void main(String[] args) throws Exception
  {
    if (args.length < 3)
    {
      System.err.println("usage: Main libraryName jdefFile outputFile");
      System.exit(1);
    }

    FunctionDirectoryGenerator generator = new FunctionDirectoryGenerator(args[0]);
    generator.initialize(args[1], args[2], args);

    BufferedReader in = new BufferedReader(new FileReader(args[1]));
    boolean exports = false;

    for (String line; (line = in.readLine()) != null; )
    {
      int comment = line.indexOf(';');
      if (comment >= 0)
      {
        line = line.substring(0, comment);
      }

      StringTokenizer words = new StringTokenizer(line, " \t=@");
      if (words.hasMoreTokens() == false)
      {
        continue;
      }

      String name = words.nextToken();
      if (name.equals("EXPORTS"))
      {
        exports = true;
        continue;
      }

      if (exports)
      {
        boolean noName = false;
        while (words.hasMoreTokens())
        {
          noName |= words.nextToken().equals("NONAME");
        }
        generator.command(new ExportCommand(name, noName));
      }
    }
    in.close();

    generator.generate();
  }
}
