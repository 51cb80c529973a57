package com.galrara.tools.build;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Profile extends Project
{
    // Loaded sub-projects, keyed on the project name
    private OrderedHashMap iComponents = new OrderedHashMap();
    private OrderedHashMap iPlugins = new OrderedHashMap();

    // These are keyed by the component name plus the suite file name, to
    // avoid name clashes between projects.
    private OrderedHashMap iTestApps = new OrderedHashMap();
    private OrderedHashMap iTestJars = new OrderedHashMap();

    private String[] iTcks;

    public Profile()
    {}

    public Profile(Product aProduct)
    {
        super(aProduct);
    }

    public void loadSubProjects() throws IOException
    {
        // Check the minimum configuration
        Configuration configuration = getProduct().getConfiguration();
        String minconfiguration = iDefinition.getProperty("minconfiguration");
        if (!configuration.supports(minconfiguration))
        {
            throw new BuildFailure("Configuration " +
                                   configuration.getName() +
                                   " does not support the configuration " +
                                   minconfiguration + " as required by the module " +
                                   getName());
        }

        // Load the TCK list now
        // The 'components' array property of a profile gives a list of component
        // project names.  By default, they are located by name in subdirectories
        // of the 'components' directory.
        iTcks = iDefinition.getPropertyArray("tcks");

        loadPluginProjects(iPlugins);

        // Load each of the components
        File componentsDir = new File(iProduct.getRoot(), "components");
        String[] componentNames = iDefinition.getPropertyArray("components");

        for (int i = 0; i < componentNames.length; i++)
        {
            String name = componentNames[i];
            File location = new File(componentsDir, name);
            // Plain components are based on source code on the local machine
            File definition = new File(location, name + ".component");
            if (!definition.exists())
            {
                // Fall back to the exported bincomponent definition files
                definition = new File(Util.binaryModulePath(), name + ".bincomponent");
            }
            Component component = (Component)Project.open(definition, iProduct);
            iComponents.put(name, component);
        }

        // Load the test suites now (keyed by component name as well as suite file
        // name, to avoid clashes).
        if (iProduct.isTestBuild())
        {
            // For each component
            //   For each jtappstree path etc
            //      Find all sub trees with suite or propsuite files

            for (Iterator c = iComponents.values().iterator(); c.hasNext(); )
            {
                Component component = (Component)c.next();

                // Java apps *****************************************************

                // Find the suite files relative to the component dir
                TreeFinder finder = new TreeFinder();
                String[] jtappsTrees = component.iDefinition.getPropertyArray("jtappstree");
                if (jtappsTrees.length > 0)
                {
                    // A directory containing both a suite and a propsuite file
                    // for the same app gives both the same key below, so one
                    // replaces the other; each is opened as its own suffix says.
                    File[] jtappsTreeRoots = Util.absolutify(component.iProjectRoot, jtappsTrees);
                    Vector vector = new Vector();
                    for (int i = 0; i < jtappsTreeRoots.length; i++)
                    {
                        File jtappsTreeRoot = jtappsTreeRoots[i];
                        finder.findInto(jtappsTreeRoot, ".suite", vector);
                        finder.findInto(jtappsTreeRoot, ".propsuite", vector);
                    }

                    File[] suiteFiles = new File[vector.size()];
                    vector.toArray(suiteFiles);

                    // Load and add each to the set of known test applications
                    for (int i = 0; i < suiteFiles.length; i++)
                    {
                        File suiteFile = suiteFiles[i];
                        String suiteFilename = Util.canonicalize(
                            Util.dropSuffix(suiteFile.getName()));
                        String suiteKey = component.getName() + "." + suiteFilename;

                        // check if it's a propsuite or not
                        String suiteAbsolutePath
                            = suiteFile.getAbsolutePath();

                        String suiteDirAbsolutePath
                            = suiteAbsolutePath.substring(0, suiteAbsolutePath.lastIndexOf(File.separator));

                        File suiteDirFile = new File(suiteDirAbsolutePath);

                        boolean isPropsuite = suiteFile.getName().endsWith(".propsuite");

                        if (isPropsuite)
                        {
                            Propsuite propsuite = (Propsuite)Project.open(suiteFile, iProduct);
                            // A suite belongs to the profile of the component it lies under.
                            propsuite.iProfile = component.iProfile;
                            iTestApps.put(suiteKey, propsuite);
                        }
                        else
                        {
                            Suite suite = (Suite)Project.open(suiteFile, iProduct);
                            suite.iProfile = component.iProfile;
                            iTestApps.put(suiteKey, suite);
                        }
                    }
                }

                // Java MID APIs *************************************************

                // Find the tcksuites files relative to the component dir
                TreeFinder tcksuiteFinder = new TreeFinder();
                String[] jtjarsTrees = component.iDefinition.getPropertyArray("jtjarstree");
                if (jtjarsTrees.length > 0)
                {
                    // See bug note above for jtappsTrees
                    File[] jtjarsTreeRoots = Util.absolutify(component.iProjectRoot, jtjarsTrees);
                    Vector tcksuiteVector = new Vector();
                    for (int i = 0; i < jtjarsTreeRoots.length; i++)
                    {
                        File jtjarsTreeRoot = jtjarsTreeRoots[i];
                        tcksuiteFinder.findInto(jtjarsTreeRoot, ".tcksuite", tcksuiteVector);
                    }

                    File[] tcksuiteFiles = new File[tcksuiteVector.size()];
                    tcksuiteVector.toArray(tcksuiteFiles);

                    // Load and add each to the set of known MID API tests
                    for (int i = 0; i < tcksuiteFiles.length; i++)
                    {
                        File tcksuiteFile = tcksuiteFiles[i];
                        String tcksuiteFilename = Util.canonicalize(
                            Util.dropSuffix(tcksuiteFile.getName()));
                        String tcksuiteKey = component.getName() + "." + tcksuiteFilename;
                        Tcksuite tcksuite = (Tcksuite)Project.open(tcksuiteFile, iProduct);
                        tcksuite.iProfile = component.iProfile;
                        iTestJars.put(tcksuiteKey, tcksuite);
                    }
                }
            }
        }
    }

    public Collection getComponents()
    {
        return iComponents.values();
    }

    public Component getComponent(String name)
    {
        return (Component)iComponents.get(name);
    }

    public Collection getPlugins()
    {
        return iPlugins.values();
    }

    public Collection getTestApps()
    {
        return iTestApps.values();
    }

    public String[] getTcks()
    {
        if (iTcks == null)
        {
            return new String[0];
        }
        return iTcks;
    }

    public Collection getTestJars()
    {
        return iTestJars.values();
    }

    public void releasables(Parameters aParameters) throws IOException
    {
        printBinaryModuleReleasable(".binprofile");
    }

    public boolean isDynamicallyLoaded()
    {
        return true;
    }

    public void createBinaryDefinitionFile() throws IOException
    {
        File definitionFile = new File(Util.binaryModulePath(),
            getName() + ".binprofile");

        boolean dynamicallyLoaded = true;
        Iterator i = getComponents().iterator();
        while (dynamicallyLoaded && i.hasNext())
        {
            dynamicallyLoaded &=
                ((Component)i.next()).isDynamicallyLoaded();
        }

        if (!dynamicallyLoaded)
        {
            // Build its contents
            StringWriter contents = new StringWriter();
            PrintWriter writer = new PrintWriter(contents);
            writer.println("// This is an automatically-generated file - do not edit");
            writer.println();

            Util.transferSyntax(writer, iDefinition, "macro");
            Util.transferSyntax(writer, iDefinition, "minconfiguration");

            for (Iterator i2 = getComponents().iterator(); i2.hasNext(); )
            {
                Component component = (Component)i2.next();
                if (!component.isDynamicallyLoaded())
                {
                    component.createBinaryDefinitionFile(".bincomponent", Def.BINCOMPONENT_PROPERTIES);
                    writer.print("components");
                    writer.print('\t');
                    writer.println(component.getName());
                }
            }

            // Write out the new file contents
            Util.replaceFileIfDifferent(definitionFile, contents.toString());
        }
        else if (definitionFile.exists())
        {
            definitionFile.delete();
        }
    }
}
