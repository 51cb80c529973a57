/*
 * Lists what a product contains, in one of two modes chosen by flags. The multi-product execute
 * with -hasjava, -hascpp or -hascode prints one name per matching subproject across all products,
 * without repeats. Without those flags it goes to the superclass, and the single-product execute
 * prints the name, configuration, VM, profiles with their components, and then the plugins, test
 * suites and tools among the subprojects. The three flags are registered in the constructor so
 * that help can list them.
 */
package com.galrara.tools.build.commands;

import com.galrara.tools.build.Component;
import com.galrara.tools.build.JBuildCommand;
import com.galrara.tools.build.Parameters;
import com.galrara.tools.build.Plugin;
import com.galrara.tools.build.Product;
import com.galrara.tools.build.Profile;
import com.galrara.tools.build.Project;
import com.galrara.tools.build.Suite;
import com.galrara.tools.build.Tool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * List all subprojects of the desired product
 * 
 *
 */
public final class Describe extends JBuildCommand
{
    private final static String DESCRIPTION
        = "Lists the contents of this product";
    private final static String USAGE
        = "jbld describe";

    private final static String FLAG_HASJAVA
        = "-hasjava";
    private final static String FLAG_HASJAVA_DESCRIPTION
        = "Prints only the subprojects that contain Java code";
        
    private final static String FLAG_HASCPP
        = "-hascpp";
    private final static String FLAG_HASCPP_DESCRIPTION
        = "Prints only the subprojects that contain C++ code";

    private final static String FLAG_HASCODE
        = "-hascode";
    private final static String FLAG_HASCODE_DESCRIPTION
        = "Prints only the subprojects that contain code";
    
    // ************************************************************************
    //
    // CONSTRUCTORS
    //
    // ************************************************************************
    
    
    public Describe()
    {
        super(DESCRIPTION, "Documentation:", USAGE);
        addFlag(FLAG_HASJAVA, FLAG_HASJAVA_DESCRIPTION);
        addFlag(FLAG_HASCPP, FLAG_HASCPP_DESCRIPTION);
        addFlag(FLAG_HASCODE, FLAG_HASCODE_DESCRIPTION);
    }


    // ************************************************************************
    //
    // EXECUTION METHODS
    //
    // ************************************************************************


    public void execute
        ( Product [] parameterProducts
        , Parameters parameterParameters
        )
        throws
            IOException
     {
        // Any one of the three flags switches to filtered-list mode. With none of them set, the
        // inherited path handles the products instead.
        if (   parameterParameters.isFlag(FLAG_HASJAVA)
            || parameterParameters.isFlag(FLAG_HASCPP)
            || parameterParameters.isFlag(FLAG_HASCODE)
           )
        {
            // List to store all passed-in subprojects, in order to determine
            // if one project is used multiple times in the products.
            ArrayList projects = new ArrayList();
            
            // Products are visited in array order, so a project shared by several products is
            // judged and printed where it first appears.
            for (int p = 0; p < parameterProducts.length; p++)
            {
                for (Iterator i = parameterProducts[p].getSubProjects(); i.hasNext(); )
                {
                    Project project = (Project)i.next();
                    
                    // Get project name.
                    String projectName = project.getName();

                    // Has project been previously checked?
                    if (!projects.contains(projectName))
                    {
                        // The flags combine with OR: with -hasjava and -hascpp, a project that has
                        // either kind of source is printed, and -hascode accepts every project.
                        // The name is recorded below whether or not it was printed, so matching is
                        // by name and a later project with the same name is never checked again.
                        if (    (    parameterParameters.isFlag(FLAG_HASJAVA)
                                  && project.hasJavaSource()
                                )
                                
                                || (    parameterParameters.isFlag(FLAG_HASCPP)
                                     && project.hasNativeSource()
                                   )
                                   
                                || parameterParameters.isFlag(FLAG_HASCODE)
                           )
                        {
                            // We don't want to include tools in the list
                            if ( !( project instanceof Tool )
                                 || projectName.equals("jbuild")
                               )
                            {
                                // Reached for every project that is not a Tool, and for a Tool
                                // only when its name is exactly "jbuild".
                                System.out.println(projectName);
                            }
                        }
                        // Add project name to list in order to ensure it
                        // isn't double-printed.
                        projects.add(projectName);
                    }
                }
            }
        }
        else
        {
            // Invoke version in superclass
            super.execute(parameterProducts, parameterParameters);
        }
     } // public void execute


    /**
     * Prints one product as labelled sections, with each value indented by one tab and nested
     * items by two.
     */
    public void execute
        ( Product parameterProduct
        , Parameters parameterParameters
        )
        throws
            IOException
     {
        System.out.println("Name:");
        System.out.println("\t" + parameterProduct.getName());

        System.out.println("\nConfiguration:");
        System.out.println("\t" + parameterProduct.getConfiguration().getName());

        System.out.println("\nVM:");
        System.out.println("\t" + parameterProduct.getVm().getName());

        System.out.println("\nProfiles:");
        // Each profile is followed by its components and then a blank line, which also separates
        // the last profile from the Plugins heading.
        for (Iterator/*<Profile>*/ i = parameterProduct.getProfiles().iterator(); i.hasNext(); )
        {
            Profile profile = (Profile)i.next();
            System.out.println("\t" + profile.getName());

            for (Iterator/*<Component>*/ j = profile.getComponents().iterator(); j.hasNext(); )
            {
                Component component = (Component)j.next();
                System.out.println("\t\t" + component.getName());
            }
            System.out.println("");
        }

        System.out.println("Plugins:");
        // Each category makes its own pass over a fresh iterator from getSubProjects. The output
        // is therefore grouped by kind and keeps subproject order only within a group, and
        // subprojects of any other kind are not listed.
        for (Iterator i = parameterProduct.getSubProjects(); i.hasNext(); )
        {
            Project project = (Project)i.next();
            if (project instanceof Plugin)
            {
                System.out.println("\t" + project.getName());
            }
        }

        System.out.println("");
        System.out.println("Test apps:");
        // Projects that are Suite instances are listed under the "Test apps" heading.
        for (Iterator i = parameterProduct.getSubProjects(); i.hasNext(); )
        {
            Project project = (Project)i.next();
            if (project instanceof Suite)
            {
                System.out.println("\t" + project.getName());
            }
        }

        System.out.println("");
        System.out.println("Tools:");
        for (Iterator i = parameterProduct.getSubProjects(); i.hasNext(); )
        {
            Project project = (Project)i.next();
            if (project instanceof Tool)
            {
                System.out.println("\t" + project.getName());
            }
        }

     } // execute()
}
