/*
 * Counts the non-blank lines in each project's Java and C++ sources. It prints a count per file, a
 * total per project and a total for the whole product. execute zeroes iTotalCount before handing
 * over to the superclass and reports it afterwards. Each executePart call adds one project's Java
 * plus C++ count into that field. The -summary flag removes the per-language headings and per-file
 * lines, so each project prints as a single "name = count" line.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.Def;
import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;
import com.galrara.tools.build.TreeFinder;
import com.galrara.tools.build.Util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

/**
 * Prints number of Java and C++ source lines per subproject
 * 
 *
 */
public final class Countlines extends JBuildCommand
{
    /**
     * Checked in three places: executePart picks the short "name = count" form,
     * countlinesForLanguage skips the language heading, and the file loop skips the per-file
     * lines.
     */
    private final static String SUMMARY_FLAG = "-summary";
    private final static String DESCRIPTION
        = "Counts reviewable lines of code";
    private final static String USAGE
        = "Use -summary flag to list totals for each component, but not list each file.";


    /* iTotalCount
     * 
     * Running total of lines counted for current execute() command 
     */
    private int iTotalCount;


    public Countlines()
    {
        super(DESCRIPTION, "Documentation:", USAGE);
    }


    // ************************************************************************
    //
    // EXECUTION METHODS
    //
    // ************************************************************************


    /**
     * execute()
     */
    public void execute
        ( Product parameterProduct
        , Parameters parameterParameters
        )
        throws IOException
    {
        // The running total lives in an instance field that executePart keeps adding to, so it
        // must be cleared here; without this, a second execute on the same object would report the
        // previous product's lines as well.
        iTotalCount = 0;

        super.execute(parameterProduct, parameterParameters);

        // A zero total covers two cases: no source files were found, or every line in them was
        // blank. Both cases print the "No files" message.
        if (iTotalCount > 0)
        {
            Util.log ("Total lines counted in product = " + iTotalCount);
        }
        else
        {
            Util.log ("No files found to count lines for!");
        }
    }


    /**
     * executePart()
     */
    public void executePart
        ( Project parameterProject
        , Parameters parameterParameters
        )
        throws IOException
    {
        // Each call prints its own heading and file list in non-summary mode, so Java output
        // always comes before C++ output for a project.
        int lineCount = countlinesForLanguage(parameterProject, parameterParameters, Def.JAVA)
                      + countlinesForLanguage(parameterProject, parameterParameters, Def.C_PLUS_PLUS);

        if (parameterParameters.isFlag(SUMMARY_FLAG))
        {
            Util.println(parameterProject.getName() + " = " + lineCount);
        }
        else
        {
            Util.println("\nTotal line count for " + parameterProject.getName() + " = " + lineCount);
        }

        // Accumulated here so that execute can report the product-wide total once all projects are
        // done.
        iTotalCount += lineCount;
    }


    /**
     * countlinesForLanguage()
     * 
     * Gets the source files corresponding to the passed-in language, then
     * counts the number of source lines contained within.
     *
     * @return          total number of lines for this component and language
     */
    public int countlinesForLanguage
        ( Project parameterProject
        , Parameters parameterParameters
        , Def.LanguageDef parameterLanguage
        )
        throws IOException
    {
        if (!parameterParameters.isFlag(SUMMARY_FLAG))
        {
            Util.println("\nLine counts for " + parameterProject.getName() + ": " + parameterLanguage.iName);
        }


        // The project's source paths for this language become File roots, and TreeFinder searches
        // under them for files matching the language's source types.
        TreeFinder treeFinder = new TreeFinder();
        String [] directories = parameterProject.getSourcePaths(parameterLanguage);

        File [] arr = new File [directories.length];
        for (int i=0; i < directories.length; i++)
        {
            arr[i] = new File(directories[i]);
        }

        // Find source files of this language in tree
        File [] files = treeFinder.find(arr, parameterLanguage.iSourceTypes);

        int total = 0;
        //----------------------------------------------
        // Loop thru final file set
        for (int i = 0; i < files.length; i++)
        {
            // Reset for each file so that the per-file line printed below shows only that file's
            // count, while total collects the sum.
            int fileCount = 0;

            File f = files[i];

            FileReader fr = new FileReader(f);
            LineNumberReader lnr = new LineNumberReader(fr);
            try
            {
                String line = lnr.readLine();
                while (null != line)
                {
                    //----------------------------------------------
                    // Loop thru characters in line
                    int n = line.length();
                    // A line counts once, as soon as its first non-whitespace character is found,
                    // and the break skips the rest of the line. For example "   }" counts 1, "\t
                    // " counts 0, and an empty line never enters the loop and counts 0.
                    for (int j = 0; j < n; ++j)
                    {
                        // If is only whitespace then we ignore
                        if (!Character.isWhitespace(line.charAt(j)))
                        {
                            ++fileCount;
                            break;
                        }
                    }

                    line = lnr.readLine();
                } // While (in file)
            }
            finally
            {
                // Closing the LineNumberReader also closes the FileReader it wraps, and the
                // finally block does this even when a read fails partway through the file.
                lnr.close();
            }

            // Only print out file & count if not summary mode
            if (!parameterParameters.isFlag(SUMMARY_FLAG))
            {
                String message = f.getName() + " " + fileCount;
                Util.println(message);
            }

            total += fileCount;
        }

        return total;
    }

}
