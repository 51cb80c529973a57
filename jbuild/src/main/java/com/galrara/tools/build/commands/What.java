/*
 * Lists the releasables by passing the products and parameters unchanged to a new Releasables
 * command; this class does no work of its own.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;

import java.io.IOException;

public final class What extends JBuildCommand
{
	private static final String DESCRIPTION = "List the releasables";
	public What()
		{
		super(DESCRIPTION, "Building:");
		}
	public void execute(Product[] products, Parameters params) throws IOException
		{
		Releasables releasables=new Releasables();
		releasables.execute(products, params);
		}
	}
