/*
 * Reports unneeded Java imports by running the importCheck.pl Perl script on each project's root
 * directory. The -remove flag is passed through to that script unchanged.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Prints unused Java imports for all components
 * 
 *
 */
public final class Imports extends JBuildCommand
{
    private final static String DESCRIPTION
        = "Checks for unnecessary Java import statements";

    private final static String REMOVE_FLAG
        = "-remove";
    private final static String REMOVE_FLAG_DESCRIPTION
        = "Opens the affected files for edit and removes the unnecessary import statements.";


    public Imports()
    {
        super
            ( DESCRIPTION
            , "Code checking:"
            );
         addFlag(REMOVE_FLAG, REMOVE_FLAG_DESCRIPTION);
    }



    public void executePart
        ( Project parameterProject
        , Parameters parameterParameters
        )
        throws
            IOException

    {
        sCommand.initialise("perl");
        sCommand.appendArg(parameterProject.toJ2mePath("\\tools\\perl\\importcheck\\importCheck.pl"));
        sCommand.appendArg(parameterProject.getProjectRoot());
        // -remove is forwarded under the same name, so the script sees exactly the flag the user
        // typed.
        if (parameterParameters.isFlag(REMOVE_FLAG))
        {
            sCommand.appendArg(REMOVE_FLAG);
        }
        // The check runs once per project through the shared sCommand, which is set up again by
        // initialise for each call.
        sCommand.execAndTest(false);
    }

}
