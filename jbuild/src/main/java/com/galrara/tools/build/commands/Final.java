/*
 * Gives each project a chance to run its own final_ step, unless the parameters select gccxml, in
 * which case projects are skipped.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;
import com.galrara.tools.build.Util;

import java.io.IOException;

/**
 * Executes project.final_() for all sources
 * 
 *
 */
public final class Final extends JBuildCommand
{
    private final static String DESCRIPTION
        = "Allows extension makefiles to execute final commands";


    public Final()
    {
        super(DESCRIPTION, "Building:");
    }


    public void executePart
        ( Project parameterProject
        , Parameters parameterParameters
        )
        throws
            IOException

    {
        // With gccxml, the method returns before final_ is called, so no project runs its final
        // commands.
        if (Util.isGccxml(parameterParameters))
        {
            return; // no action required for gccxml
        }
        
        parameterProject.final_(parameterParameters);
    }
    
}
