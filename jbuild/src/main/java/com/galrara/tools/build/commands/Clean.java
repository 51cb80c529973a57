package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Deletes everything built by JBLD TARGET, then runs the Ant clean targets.
 */
public final class Clean extends JBuildCommand
{
	private final static String DESCRIPTION = "Removes everything built with JBLD TARGET";
	
	public Clean()
	{
		super(DESCRIPTION, "Building:");
	}
	
	public void execute(Product[] aProducts, Parameters aParams)
		throws IOException
	{
		// Every project's own clean runs before any Ant clean target.
		super.execute(aProducts, aParams); // calls executePart

		// Ant clean targets run once, after all products have been cleaned.
		new Ant("clean").execute(aProducts, aParams);
	}
	
	public void execute(Product aProduct, Parameters aParams) throws IOException
	{
		super.execute(aProduct, aParams); // calls executePart
		
		if(iMustRebuildVmBinary)
			aProduct.clean(aParams); // produce message from Product if Vm has been seen
	}
	
	
	public void executePart(Project aProject, Parameters aParams)
		throws IOException
	{	
		aProject.clean(aParams);
	}
}
