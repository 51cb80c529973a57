/*
 * Generates JavaDoc by handing each project and the parameters to that project's own doc method.
 * The command adds no project logic of its own.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Creates JavaDoc for all components
 * 
 *
 */
public final class Doc extends JBuildCommand
{
    private final static String DESCRIPTION
        = "Creates JavaDoc for Java components";

    public Doc()
    {
        super(DESCRIPTION, "Documentation:");
    }

    public void executePart
        ( Project parameterProject
        , Parameters parameterParameters
        )
        throws
            IOException
    {
        parameterProject.doc(parameterParameters);
    }
}
