/*
 * Reformats each project's src directory with four external steps run in a fixed order.
 * whitespace.pl runs in "preprocessoff" mode, then jacobe rewrites the files in place, then
 * whitespace.pl runs in "preprocesson" mode, and finally in "commentfix" mode.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Tidies up the code formatting of all components
 *
 */
public final class Jacobe extends JBuildCommand
{
	private final static String DESCRIPTION
        = "Tidy up code formatting";

    public Jacobe()
    {
        super
            ( DESCRIPTION
            , "Code checking:"
            );
    }

    public void executePart
        (Project parameterProject,
         Parameters parameterParameters)
        throws
            IOException

    {
        // Every step calls initialise again on the shared sCommand and targets the same project
        // src path. The order of the four steps is fixed, and each one waits for the previous to
        // finish.
        sCommand.initialise("perl");
        sCommand.appendArg(parameterProject.toJ2mePath("\\tools\\perl\\whitespace\\whitespace.pl"));
        sCommand.appendArg
            (parameterProject.getProjectRoot() + "\\src");
        sCommand.appendArg("preprocessoff");
        sCommand.execAndTest(false);
        // jacobe is given -overwrite and -nobackup, so the source files are changed in place and
        // no backup copies are kept.
        sCommand.initialise("\\j2me_test\\java\\jacobe\\jacobe -cfg=symbian.cfg -overwrite -nobackup");
        sCommand.appendArg
            (parameterProject.getProjectRoot() + "\\src");
        sCommand.execAndTest(false);
        sCommand.initialise("perl");
        sCommand.appendArg(parameterProject.toJ2mePath("\\tools\\perl\\whitespace\\whitespace.pl"));
        sCommand.appendArg
            (parameterProject.getProjectRoot() + "\\src");
        sCommand.appendArg("preprocesson");
        sCommand.execAndTest(false);
        sCommand.initialise("perl");
        sCommand.appendArg(parameterProject.toJ2mePath("\\tools\\perl\\whitespace\\whitespace.pl"));
        sCommand.appendArg
            (parameterProject.getProjectRoot() + "\\src");
        sCommand.appendArg("commentfix");
        sCommand.execAndTest(false);
    }
}
