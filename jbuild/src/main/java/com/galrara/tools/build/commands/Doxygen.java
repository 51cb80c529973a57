/*
 * Produces Doxygen documentation for Java and C++ sources, either for each project or, with
 * -combine, once for the whole product. For each language that has source paths, it creates the
 * output directory, writes a .doxygen config file named after the project under its build root,
 * and runs doxygen on that file. It then compiles html\index.hhp with hhc and moves the resulting
 * .chm file up the tree. Both languages write to the same config file name, so each language's
 * write-then-run pair has to finish before the next language starts.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.Def;
import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;
import com.galrara.tools.build.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Creates Doxygen documentation for all components
 * 
 *
 */
public final class Doxygen extends JBuildCommand
{
	private final static String DESCRIPTION = "Generates Doxygen documentation";
	private final static String COMBINE_FLAG = "-combine";

    public Doxygen()
    {
        super
            ( DESCRIPTION
            , "Documentation:"
            );
        // Registered with an empty description, so help shows the flag name with nothing after it.
        addFlag(COMBINE_FLAG, "");
    }

    public void execute
        ( Product parameterProduct
        , Parameters parameterParameters
        )
        throws
            IOException
    {
        // With the -combine flag, documentation is generated for the whole
        // product at once instead of for each subproject.
        if (parameterParameters.isFlag(COMBINE_FLAG))
        {
            // The product itself is passed where a Project is expected. It gets one documentation
            // run per language, and executePart is not used for any of its subprojects.
            buildDoxygenForLanguage(parameterProduct, Def.JAVA);
            buildDoxygenForLanguage(parameterProduct, Def.C_PLUS_PLUS);
        }
        else
        {
            super.execute(parameterProduct, parameterParameters);
        }
    }
        
    public void executePart
        (
        Project parameterProject,
        Parameters parameterParameters
        )
        throws
            IOException

    {
        // Java is processed before C++, and the log line is written only after both languages have
        // finished without an exception.
        buildDoxygenForLanguage(parameterProject, Def.JAVA);
        buildDoxygenForLanguage(parameterProject, Def.C_PLUS_PLUS);
        Util.log("Doxygen generation finished for: " + parameterProject.getName());
    }
    
    private void buildDoxygenForLanguage
        (
        Project parameterProject,
        Def.LanguageDef parameterLanguage
        )
        throws
            IOException
    {
        String [] sources = parameterProject.getSourcePaths(parameterLanguage);
        // A language with no source paths is skipped entirely: no directory, no config file, no
        // doxygen run and no help file.
        if (sources.length > 0)
        {
            // Target locations
            String destinationDirectory = getDoxygenOutputDirectory(parameterProject, parameterLanguage.iName);
            File directory = new File(destinationDirectory);
            directory.mkdirs();
            
            // The config must exist before doxygen reads it. Because both languages share one
            // config file name, the C++ pass overwrites the Java config only after the Java
            // doxygen run has finished.
            createDoxygenConfigFile(parameterProject, sources, parameterLanguage);
            executeDoxygenCommand(parameterProject);
            createDoxygenHtmlHelpFile(parameterProject, directory.getAbsolutePath(), parameterLanguage.iName);
        }
    }
    
    private void executeDoxygenCommand
        (
        Project parameterProject
        )
        throws
            IOException
    {
        // Execute doxygen
        sCommand.initialise("doxygen");
        // The path built here has to match the file name written by createDoxygenConfigFile: the
        // build root, a backslash, the project name, and ".doxygen".
        sCommand.appendArg(parameterProject.getBuildRoot().getAbsolutePath());
        sCommand.append("\\");
        sCommand.append(parameterProject.getName());
        sCommand.append(".doxygen");
        sCommand.execAndTest();
    } // executeDoxygenCommand()

    private String createDoxygenConfigFile
        (
        Project parameterProject,
        String [] parameterSources,
        Def.LanguageDef parameterLanguage
        )
        throws
    		IOException
    {
        StringBuffer bufferConfigFileName = new StringBuffer(100);
        bufferConfigFileName.append(parameterProject.getBuildRoot());
        bufferConfigFileName.append('\\');
        bufferConfigFileName.append(parameterProject.getName());
        bufferConfigFileName.append(".doxygen");

        String configFileName = bufferConfigFileName.toString();
 
        // Opening the stream truncates any config left from an earlier language or run, so stale
        // settings never carry over.
        FileOutputStream fos = new FileOutputStream(configFileName);
        PrintWriter out = new PrintWriter(fos);
        
        // Basic project configuration
        out.print("PROJECT_NAME=");
        out.println(parameterProject.getName());
        
        out.print("OUTPUT_DIRECTORY=");
        String documentationDirectoryName = getDoxygenOutputDirectory(parameterProject, parameterLanguage.iName);
        new File(documentationDirectoryName).mkdirs();
        // Backslashes become forward slashes in every path written into the config file. Doxygen
        // receives the same directory that buildDoxygenForLanguage created.
        out.println(documentationDirectoryName.replace('\\', '/'));
        
        out.print("INPUT=");
        // INPUT is a space-separated list that ends with a trailing space. For example, sources
        // {"a\\src", "b\\src"} give "INPUT=a/src b/src ".
        for (int n = 0, length = parameterSources.length; n < length; n++)
        {
        	out.print(parameterSources[n].replace('\\', '/'));
            out.print(' ');
        }
        out.println("");
        
        out.print("FILE_PATTERNS=");
        out.println(parameterLanguage.iDoxygenFileFilters);
        
        // Language-specific configuration
        for (int n = 0, length = parameterLanguage.iDoxygenConfigLines.length; n < length; n++)
        {
            // Language-specific lines are copied verbatim after the common keys.
            out.println(parameterLanguage.iDoxygenConfigLines[n]);
        }

        // Shared configuration
        String configurationDirectoryName = Util.toEpoc32Path("\\include\\j2me\\config");
        File configurationDirectory = new File(configurationDirectoryName);
        File relativeConfigFile = new File(configurationDirectory, "config-defaults.doxygen");
        String relativeConfigFileName = Util.getRelativePath(new File("."), relativeConfigFile);
        out.print("@INCLUDE=");
        out.println(relativeConfigFileName.replace('\\', '/'));
        
        // Closing flushes the PrintWriter. Without it, doxygen could read a config file that is
        // truncated or empty.
        out.close();
        
        return configFileName;
    } // createDoxygenConfigFile

    private String getDoxygenOutputDirectory
        (
        Project parameterProject,
        String parameterLanguage
        )
        throws
        	IOException
    {
        StringBuffer bufferDestinationDirectoryName = new StringBuffer(100);
        String j2meRoot = parameterProject.toJ2mePath("\\");
        String projectName = Util.canonicalizeFilePath(parameterProject.getProjectRoot());
        // The project root must lie under the root returned by toJ2mePath, otherwise the substring
        // below would be meaningless. A project outside that root stops at this assertion.
        Util.assertTrue(projectName.startsWith(j2meRoot));
        String destinationDirectoryName = projectName.substring(j2meRoot.length());
        bufferDestinationDirectoryName.append(j2meRoot);
        bufferDestinationDirectoryName.append("documentation\\generated");
        bufferDestinationDirectoryName.append("\\doxygen\\");
        bufferDestinationDirectoryName.append(destinationDirectoryName);
        bufferDestinationDirectoryName.append('\\');
        bufferDestinationDirectoryName.append(parameterLanguage);
        return bufferDestinationDirectoryName.toString();
    } // getDoxygenOutputDirectory

    private void createDoxygenHtmlHelpFile
        (
        Project parameterProject,
        String parameterDestinationDirectoryName,
        String parameterOutputPrefix
        )
    {
        final String INDEX_FILE = "index";

        StringBuffer bufferIndexHelpProject = new StringBuffer(200);
        bufferIndexHelpProject.append(parameterDestinationDirectoryName);
        bufferIndexHelpProject.append("\\html\\");
        bufferIndexHelpProject.append(INDEX_FILE);
        bufferIndexHelpProject.append(".hhp");

        String indexHelpProjectFile = bufferIndexHelpProject.toString();

        StringBuffer hhcCommandBuffer = new StringBuffer(200);
        hhcCommandBuffer.append("hhc");
        hhcCommandBuffer.append(' ');
        hhcCommandBuffer.append(indexHelpProjectFile);
        String hhcCommand = hhcCommandBuffer.toString();

        try
        {
            // hhc is run on the html\index.hhp file inside the language's output directory.
            Util.execAndTest(hhcCommand, false);
        }
        catch (IOException e)
        {
            // A failing help compiler is ignored
        }

        // The ".hhp" suffix is always present because it was appended above, so the .chm name is
        // the same path with the suffix swapped.
        String indexHelpProjectChm = indexHelpProjectFile.substring(0, indexHelpProjectFile.lastIndexOf(".hhp")) + ".chm";
        File indexHelpProjectChmFile = new File(indexHelpProjectChm);

        StringBuffer bufferNewIndexHelpProjectChmFile = new StringBuffer(200);
        bufferNewIndexHelpProjectChmFile.append(indexHelpProjectChm.substring(0, indexHelpProjectChm.lastIndexOf('\\')+1));
        bufferNewIndexHelpProjectChmFile.append("..\\..\\..\\..\\");
        bufferNewIndexHelpProjectChmFile.append(parameterProject.getName());
        bufferNewIndexHelpProjectChmFile.append('-');
        bufferNewIndexHelpProjectChmFile.append(parameterOutputPrefix);
        bufferNewIndexHelpProjectChmFile.append(".chm");

        String newIndexHelpProjectChm = bufferNewIndexHelpProjectChmFile.toString();

        indexHelpProjectChmFile.renameTo(new File(newIndexHelpProjectChm));
    } // createDoxygenHtmlHelpFile

}
