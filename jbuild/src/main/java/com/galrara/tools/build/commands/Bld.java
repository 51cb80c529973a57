package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;
import com.galrara.tools.build.Util;

import java.io.IOException;

public final class Bld extends JBuildCommand
{
	public Bld()
	{
		super("", "Null operations:");
	}
	
	public void execute(Product[] aProducts, Parameters aParams)
		throws IOException
	{
		// This return skips both the per-project bld and the Ant bld targets.
		if (Util.isGccxml(aParams))
		{
			// no binary should  be built when generating GCCXML
			return;
		}
		
		super.execute(aProducts, aParams); // calls executePart
		
		// Run the lib build etc in the current call order rather than
		// combining the output in the order project, lib, vm
		new Ant("bld").execute(aProducts, aParams);
	}
	
	/**
	 * Overridden to do the actual work for bld, testbld.
	 */
	public void execute(Product aProduct, Parameters aParams) throws IOException
	{
		// Exports run before any project in the product is built.
		aProduct.export(aParams);
		
		super.execute(aProduct, aParams); // calls executePart
		
		// This runs only when the base pass set iMustRebuildVmBinary. The class library, the VM
		// binary and the minimal VM are built in that order.
		if(iMustRebuildVmBinary)
		{
			aProduct.buildClassLibrary(aParams, false);
			aProduct.buildVmBinary(aParams, true);
			aProduct.buildMinimalVm(aParams);
		}
		
		if (aProduct.isTestBuild())
		{
			// project must be recompiled for JTF before building jar
			new Tbld().execute(aProduct, aParams);
		}
	}
	
	/**
	 * Builds the specified project.
	 */
	public void executePart(Project aProject, Parameters aParams) throws IOException
	{	
		aProject.bld(aParams);
	}
}
