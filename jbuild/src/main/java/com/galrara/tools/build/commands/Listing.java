package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;

/**
 * Class to implement JBuild's LISTING command, which creates a listing file for an assembler
 * source file. */
public final class Listing extends JBuildCommand
{
   private static final String DESCRIPTION = "Creates assembler listing file for corresponding source file";
   
   /**
    * Overrides no execute method, so it adds no behaviour of its own.
    */
   public Listing()
   {
      super(DESCRIPTION, "Building:");
   }
}
