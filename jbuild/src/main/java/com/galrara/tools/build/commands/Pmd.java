package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Class to implement JBuild's PMD command, which carries out certain java code checks, using 
 * the open source Java code checking tool PMD.
 */
public final class Pmd extends JBuildCommand
{
    private static final String DESCRIPTION = "Coding standards and other checks for Java code";
 
    public Pmd()
    {
        super(DESCRIPTION, "Code checking:");
    }

    /**
     * Runs PMD over the java source directory for the given project.
     */
    public void executePart(Project aProject, Parameters aParams) throws IOException
    {
        // Unlike JLINT, only run when the project has Java source.
        if (aProject.hasJavaSource())
        {
            // Run PMD over the project's source using rules on unused code, strings, design,
            // strict exceptions and imports.
            sCommand.initialise("\\j2me_test\\java\\pmd-1.3\\etc\\run.bat");
            String[] srcDirs = aProject.getPreprocessedJavaSourceDirectoryPaths();
            // Only the first preprocessed directory is scanned, so the array must not be empty for
            // a project with Java source.
            sCommand.appendArg(srcDirs[0]);  // just use java root
            // Passed to PMD as the report format.
            sCommand.appendArg("text");
            // The rule list is quoted so run.bat receives it as a single argument.
            sCommand.appendArg("\"rules/unusedcode.xml, rules/strings.xml, rules/design.xml, " +
                   "rules/strictexception.xml, rules/imports.xml\"");
            sCommand.execute(false);
        }
    }
}
