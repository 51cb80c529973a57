package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Project;

import java.io.IOException;

public final class Tbld extends JBuildCommand
{
	private static final String DESCRIPTION = "Builds test code and associated files";
	public Tbld()
		{
		super(DESCRIPTION, "Building:");
		}
	/**
	 * <p>Builds test code.</p>
	 * <div class="region-inclusion"><table class="command-usage" style="width:100%;">
	 *   <thead>
	 *     <tr> <th colspan="2">SYNOPSIS</th> </tr>
	 *   </thead>
	 *   <tbody>
	 *     <tr>
	 *       <td class="command-usage-command"></td>
	 *       <td class="command-usage-description">jbuild [ <var>options</var> ] tbld</td> 
	 *     </tr>
	 *   </tbody>
	 * </table> </div>
	 * <div class="region-description">
	 *   <p class="derived-usage">This command must be run from a project directory.</p>
	 * </div>
	 */
	public void executePart(Project project, Parameters params) throws IOException
		{
		// All the work is delegated to the project. This is the per-project entry point, matching
		// the docs' rule that it runs from a project directory.
		project.tbld(params);
		}
	}
