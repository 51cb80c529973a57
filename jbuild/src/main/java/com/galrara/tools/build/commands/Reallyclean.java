package com.galrara.tools.build.commands;

import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Project;

import java.io.IOException;

/**
 * Class to implement JBuild's REALLYCLEAN command, performed over a {@link Product} which
 * recursively calls its {@link Project}s to be REALLYCLEANed.
 */
public final class Reallyclean extends JBuildCommand
{
    private static final String DESCRIPTION = "As CLEAN, but also removes exported files and makefiles";
   
    public Reallyclean()
    {
        super(DESCRIPTION, "Building:");
    }
   
    /**
     * Over-rides the recursive behaviour of JBuildCommand in that when an array of Product s productlist
     * is passed to the command the Ant clean target is also run for the specified products.
     */
    public void execute(Product[] aProductlist, Parameters aParams) throws IOException
    {
        // The base behaviour over all products completes before the Ant clean target runs over the
        // same list. No GCCXML check is made here.
        super.execute(aProductlist, aParams);
        new Ant("clean").execute(aProductlist, aParams);
    }
   
    /**
     * Over-rides the normal behaviour of JBuildCommand in that when a Product is being processed the
     * {@link Product#reallyclean(Parameters)} method of Product will be called in addition to the parts of
     * REALLYCLEAN for each project in the product performed by executePart.
     */
    public void execute(Product aProduct, Parameters aParams) throws IOException
    {
        // Projects are cleaned first, then the product itself.
        super.execute(aProduct, aParams);
        aProduct.reallyclean(aParams);
    }

    /**
     * This method will be called for each {@link Project} project in a {@link Product} product and
     * REALLYCLEANs that project.
     */
    public void executePart(Project aProject, Parameters aParams) throws IOException
    {
        // Called once for each project in the product.
        aProject.reallyclean(aParams);
    }
}
