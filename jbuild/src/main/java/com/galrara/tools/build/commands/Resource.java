package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;
import com.galrara.tools.build.Util;

import java.io.IOException;

/**
 * Class to implement JBuild's RESOURCE command, which compiles the resource files of a
 * {@link Project}.
 */
public final class Resource extends JBuildCommand
{
	
   public Resource()
   {
      super("", "Null operations:");
   }
	
   /**
    * When project is passed for execution its resources are compiled, except for GCCXML builds.
    */
   public void executePart(Project aProject, Parameters aParams) throws IOException
   {
      // The check is made per project, so under GCCXML no project compiles its resources.
      if(Util.isGccxml(aParams))
      {
         // nothing to do for GCCXML
         return;
      }
      
      aProject.resource(aParams);
   }
}
