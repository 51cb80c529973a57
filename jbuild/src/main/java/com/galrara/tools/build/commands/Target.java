package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;

import java.io.IOException;

/**
 * Combines the bld and resource commands, passing both the same products and parameters.
 */
public final class Target extends JBuildCommand
{
	private static final String DESCRIPTION = "Creates the main executable and also the resources";
	public Target()
		{
		super(DESCRIPTION, "Building:");
		}
	/**
	 * <p>Creates the binaries and resources for a product or project. This is equivalent to 
	 * executing both the <b>bld</b> and <b>resource</b> commands.</p>
	 * <div class="region-inclusion"><table class="command-usage" style="width:100%;">
	 *   <thead>
	 *     <tr> <th colspan="2">GENERAL USAGE</th> </tr>
	 *   </thead>
	 *   <tbody>
	 *     <tr>
	 *       <td class="command-usage-command">COMMAND</td>
	 *       <td class="command-usage-description">jbuild [ <var>options</var> ] target <br/>
	 *         jbuild [ <var>options</var> ] target <var>project</var></td> 
	 *     </tr>
	 *   </tbody>
	 * </table> </div>
	 * <div class="region-description">
	 *   <p class="derived-usage">In project mode, this command builds binaries and resources 
	 *     for the current project only.</p>
	 *   <p class="derived-usage">In product mode, this command builds binaries and resources 
	 *     for the product.</p>
	 * </div>
	 */
	public void execute(Product[] products, Parameters params) throws IOException
		{
		// Bld runs before Resource, so binaries are built first. An IOException from Bld
		// propagates and Resource never runs, leaving the resources unbuilt.
		Bld bld=new Bld();
		bld.execute(products, params);
		Resource resource=new Resource();
		resource.execute(products, params);
		}
	}
