/*
 * Prints the name of each tool among the product's sub-projects, then runs javadoc over the two
 * build-tool packages. The output folder is created before javadoc runs. The shared sCommand is
 * initialised, given its arguments in order, then executed.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Tool;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public final class Toolsdoc extends JBuildCommand
{
	private static final String DESCRIPTION = "Generates documentation for JBuild and other tools";
	private static final String USAGE = "";
	public Toolsdoc()
		{
		super(DESCRIPTION, "Documentation:", USAGE);
		}
	public void execute(Product product, Parameters params) throws IOException
		{
		Iterator iSubProjects=product.getSubProjects();
		while (iSubProjects.hasNext())
			{
			// Only the tools are listed; the configuration, VM and components are not.
			Object subProject=iSubProjects.next();
			if (subProject instanceof Tool)
				System.out.println(((Tool)subProject).getName());
			}
		// Backslash separators are used, so the output goes to
		// documentation\generated\javadoc\jbuild under the product path.
		String sOutput=new StringBuffer(product.toJ2mePath("\\"))
			.append("documentation\\generated")
			.append("\\javadoc\\jbuild").toString();
		// The mkdirs result is not checked, and a folder that already exists is left as it is.
		new File(sOutput).mkdirs();
		// run javadoc
		sCommand.initialise("javadoc");
		sCommand.appendArg("-private");
		sCommand.appendArg("-windowtitle JBuild");
		sCommand.appendArg("-sourcepath");
		sCommand.appendArg(product.toJ2mePath("\\tools\\java\\jbuild\\src\\epoc\\classes"));
		sCommand.appendArg("-d");
		sCommand.appendArg(sOutput);
		sCommand.appendArg("com.galrara.tools.build");
		sCommand.appendArg("com.galrara.tools.build.commands");
		sCommand.execAndTest(true);
		}
	}
