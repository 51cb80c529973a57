/*
 * Produces a project's .DEF file by passing each project and the parameters to that project's
 * freeze method, with no other processing in between.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Create def file
 * 
 *
 */
public final class Freeze extends JBuildCommand
{
    private final static String DESCRIPTION
        = "Freezes exported functions in a .DEF file";


    public Freeze()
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
        parameterProject.freeze(parameterParameters);
    }

}
