package com.galrara.tools.build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

// Model a single component project
public class Component extends Project {

    protected Profile iProfile; // Profile that defines this component (could be null)
    private File iMmp; // .mmp file name
    private boolean iDynamicallyLoaded; // Set if native code is loaded dynamically

    public Component() {
    }

    public Component(Product aProduct) {
        super(aProduct);
    }

    public void releasables(Parameters aParameters) throws IOException {
        printBinaryModuleReleasable(".bincomponent");

        // Print jar file
        File f = new File(getJarFilePath());
        if (f.exists()) {
            System.out.println(f.getCanonicalPath().substring(2));
        }

        // Print static library
        String platform = aParameters.getProperty("platform");
        if (!platform.equals("tools")) {
            f = new File(getPlatformBuildRoot(), iName + "." + platform);
            if (f.exists()) {
                CommandHandler.executeWhatCheck(this, aParameters, f.getPath());
            }
        }
    }

    public void load(File aProjectRoot) throws IOException {
        // Load project structure from definition file
        super.load(aProjectRoot);

        // Condense all the components used in the product, into a single array
        // Interlock against the component dependencies rule
        HashSet processedComponents = new HashSet();
        Iterator it = iProduct.getProfiles().iterator();
        while (iProfile == null && it.hasNext()) {
            Profile p = (Profile)it.next();
            String[] components = p.iDefinition.getPropertyArray("components");
            for (int ii=0; ii<components.length; ++ii) {
                String name = components[ii];
                if (name.equalsIgnoreCase(iName)) {
                    iProfile = p;
                    break;
                }
                processedComponents.add(name);
                Component component = p.getComponent(name);
                if (component != null) {
                    String[] aliases = component.getAliases();
                    for (int aliasCount=0; aliasCount<aliases.length; aliasCount++) {
                        processedComponents.add(aliases[aliasCount]);
                    }
                }
            }
        }

        // If Java - check that ones it's dependent on are present
        checkJavaComponentDependencies("jlibrary", processedComponents);

        // Construct the .MMP file name
        iMmp = new File(getPlatformBuildRoot(), iName + ".mmp");

        // Is the component marked as being loaded dynamically?
        String l = iDefinition.getProperty("linkage");
        if (l != null && l.equals("dynamic")) {
            iDynamicallyLoaded = true;
        }

        // Set 'pureJava' flag as appropriate
        iDefinition.defaultProperty("purejava", iDefinition.getProperty("sourcetree")==null ? "true" : "false");
    }

    // Require user to put components depended on at or earlier that the current component
    private void checkJavaComponentDependencies(String aProperty, Set aComponents) {
        Iterator it = Arrays.asList(iDefinition.getPropertyArray(aProperty)).iterator();
        while (it.hasNext()) {
            String component = (String)it.next();
            if (!aComponents.contains(component)) {
                throw new BuildFailure("" +
                    "The '" + component + "' component must precede the '" + iName +
                    "' component because it is referenced in a '" + aProperty + "' statement"
                );
            }
        }
    }

    public String[] getAliases() {
        return iDefinition.getPropertyArray("alias");
    }

    public boolean isDynamicallyLoaded() {
        return iDynamicallyLoaded;
    }

    // Retrieves the complete list of include paths required for using the component
    public File[] getIncludePaths() throws IOException {

        // Retrieve all header paths specified in component sourcetrees
        TreeFinder finder = new TreeFinder();
        String[] treePaths = iDefinition.getPropertyArray("sourcetree");
        File[] sourceRoots = Util.absolutify(iProjectRoot, treePaths);
        Vector headers = new Vector();
        for (int ii = 0; ii < sourceRoots.length; ++ii) {
            finder.findInto(sourceRoots[ii], Def.NATIVE_HEADER_TYPES, headers);
        }

        // Pick off all the unique directories in which the headers reside
        HashSet includes = new HashSet();

        // Add any pre-ordained client include paths into the HashSet
        String[] clientIncludeDirs = iDefinition.getPropertyArray("clientinclude");
        File[] clientIncludePaths = Util.absolutify(iProjectRoot, clientIncludeDirs);
        for (int jj = 0; jj < clientIncludePaths.length; ++jj) {
            includes.add(clientIncludePaths[jj]);
        }

        // Strip off filenames from all the paths collected by the trees
        for (Iterator iter = headers.iterator(); iter.hasNext();) {
            includes.add(((File)iter.next()).getParentFile());
        }

        // Always add header directory if it exists
        File kniDir = getHeaderpath();
        if (kniDir.exists()) {
            includes.add(kniDir);
        }

        // Load set into an array and return
        File[] result = new File[includes.size()];
        includes.toArray(result);
        return result;
    }

    // Returns 'true' if it builds Java only
    public boolean isPureJava() {
        return "true".equals(iDefinition.getProperty("purejava").toLowerCase());
    }

    // Generates the component's build files (Make, Makmake, .MMP?)
    public void makmake(Parameters aParams) throws IOException {
        buildJava(aParams); // Building the Java is a prerequisite

        // Retrieve all source files specified in component source trees
        TreeFinder finder = new TreeFinder();
        String[] treePaths = iDefinition.getPropertyArray("sourcetree");
        File[] sourceRoots = Util.absolutify(iProjectRoot, treePaths);
        Vector codeSources = new Vector();
        Vector resources = new Vector();
        for (int ii = 0; ii < sourceRoots.length; ++ii) {
            File root = sourceRoots[ii];
            finder.findInto(root,Def.NATIVE_SOURCE_TYPES, codeSources);
            finder.findInto(root,Def.NATIVE_RESOURCE_TYPES, resources);
        }

        // Return if nothing to compile
        if (codeSources.size()==0 && resources.size()==0) {
            return;
        }

        // Convert to arrays
        File[] sourceFiles = new File[codeSources.size()];
        codeSources.copyInto(sourceFiles);
        File[] resourceFiles = new File[resources.size()];
        resources.copyInto(resourceFiles);

        // Generate MMP file
        genMmpFile(iMmp, sourceFiles, resourceFiles, aParams);

        // Generate make files
        String platform = getPlatform();
        if (aParams.isFlag("-ide")) {
            // Generate IDE project file
            if (platform.equals("wins")) {
                createVC6Project();
            }
            else if (platform.equals("winscw")) {
                createCodeWarriorProject();
            }
        }
        else {
            CommandHandler.executeMakmake(iMmp, platform, false, getPlatformBuildRoot());
        }
    }

    private void genMmpFile(File aMmp, File[] aSources, File[] aResources, Parameters aParams) throws IOException {
        File root = aMmp.getParentFile();
        PrintWriter out = new PrintWriter(new FileWriter(aMmp));

        // Preamble
        out.println("// This is an automatically-generated file - do not edit");
        out.println();

        // Target details
        out.println("// Target details");
        out.println("target " + getLib().getName());
        out.println("targettype lib");

        // Vendor ID for EKA2 builds
        out.println();
        out.println("#ifdef EKA2");
        //IMPORTANT: DO NOT CHANGE THIS VALUE!!
        out.println("VENDORID 0x70000001");
        out.println("#endif");
        out.println("");
        
        // Product-wide macros
        out.println("// Product-wide macros");
        String[] macros = iProduct.getAllDefs();
        for (int ii = 0; ii < macros.length; ++ii) {
            String s = macros[ii];
            // Exclude function-like macros
            if (s.indexOf(")=") == -1) {
                out.print("macro");
                out.print(' ');
                out.println(s);
            }
        }
        out.println();

        // Source files
        out.println("// Component sources");
        for (int ii = 0; ii < aSources.length; ++ii) {
            File file = aSources[ii];
            out.println("source " + Util.getRelativePath(root, file));
        }
        File wrapper = createSourceFileWrapper("stubs.cpp");
        out.println("source " + wrapper.getName());
        transferSyntax(out, "source");
        out.println();

        // Resource files
        out.println("// Component resources");
        for (int ii = 0; ii < aResources.length; ++ii) {
            File file = aResources[ii];
            out.println("systemresource " + Util.getRelativePath(root, file));
        }
        out.println();

        // Include paths
        out.println("// Component include paths");
        File[] includes = getIncludePaths();
        for (int ii = 0; ii < includes.length; ++ii) {
            File file = includes[ii];
            out.println("userinclude " + Util.getRelativePath(root, file));
        }
        transferSyntax(out, "userinclude");

        // VM system include paths
        out.println("// VM system include paths");
        Util.transferSyntax(out, iProduct.getVm().iDefinition, "systeminclude");

        // Imported component include paths
        out.println("// Imported component include paths");
        String[] jLibraries = iDefinition.getPropertyArray("jlibrary");
        for (int ii = 0; ii < jLibraries.length; ++ii) {
            String importedComponentName = jLibraries[ii];
            Component dep = iProduct.getComponent(importedComponentName);
            File[] depIncludePaths = dep.getIncludePaths();
            for (int jj = 0; jj < depIncludePaths.length; jj++) {
                File path = depIncludePaths[jj];
                out.println("userinclude " + Util.getRelativePath(root, path));
            }
        }
        transferSyntax(out, "systeminclude");
        out.flush();
        out.close();
    }

    private void createVC6Project() throws IOException {
        // Makmake the project for VC6
        CommandHandler.executeMakmake(iMmp, "vc6", false, getPlatformBuildRoot());

        // Locate it
        File project = new File(getPlatformBuildRoot(), iName + ".dsp");

        // Add the source files
        File[] sources = findJava("jsourcetree");
        if (sources.length != 0) {
            Util.addVc6FileGroup(project, "Java Files", ".java", sources);
        }
        sources = findJava("kjsourcetree");
        if (sources.length != 0) {
            Util.addVc6FileGroup(project, "KVM Java Files", ".java", sources);
        }
        sources = findJava("jtsourcetree");
        if (sources.length != 0) {
            Util.addVc6FileGroup(project, "Test Files", ".java", sources);
        }
    }

    private void createCodeWarriorProject() throws IOException {
        CommandHandler.executeMakmake(iMmp, "cw_ide", false, getPlatformBuildRoot());
    }

    private void transferSyntax(PrintWriter aOut, String aKey) {
        Util.transferSyntax(aOut, iDefinition, aKey);
    }

    // Build componented and associated resources
    public void bld(Parameters aParams) throws IOException {

        // Don't build if only building for test
        if (aParams.isFlag("-test")) {
            return;
        }

        // Java
        buildJava(aParams);

        // Native
        buildNative(aParams);
    }

    // Cleans component
    public void clean(Parameters aParams) throws IOException {
        // Native
        if (!isPureJava()) {
            File makeFile = new File(getPlatformBuildRoot(), iName + "." + aParams.getProperty("platform"));
            if (makeFile.exists()) {
                CommandHandler.executeMake(this, makeFile, "clean");
            }
        }

        // Java
        super.clean(aParams);
    }

    // Builds Java in component sourcetrees, keeping kjava and JNI classes in separate directories
    private void buildJava(Parameters aParams) throws IOException {
        boolean dirty = false;

        // Instrumentation only on packages that don't have separators
        boolean instrument = aParams.isFlag("-jcover") && (iName.indexOf(".")==-1);

        // Build KJIL
        dirty |= buildJava("kjsourcetree", "jlibrary", getNonJniClassDirectory(), false, false, instrument);

        // Build JNI
        dirty |= buildJava("jsourcetree", "jlibrary", getJniClassDirectory(), true, false, instrument);

        // Add class files to Jar
        File jar = new File(getJarFilePath());
        if (dirty || !jar.exists()) {
            // Delete the jar so we get a clean build
            if (jar.exists()) {
                jar.delete();
            }
            // From directories - not relying on dirtyness to prevent duplication
            addClassesToJar(jar, getNonJniClassDirectory());
            addClassesToJar(jar, getJniClassDirectory());
        }
    }

    private File[] findJava(String aSourceTree) {
         // Retrieve all source files specified in component aSourceTree
        TreeFinder finder = new TreeFinder();
        String[] treePaths = iDefinition.getPropertyArray(aSourceTree);
        File[] sourceRoots = Util.absolutify(iProjectRoot, treePaths);
        Vector sources = new Vector();
        for (int ii = 0; ii < sourceRoots.length; ++ii) {
            File root = sourceRoots[ii];
            finder.findInto(root, Def.JAVA_SOURCE_TYPES, sources);
        }
        File[] result = new File[sources.size()];
        sources.copyInto(result);
        return result;
    }

    // Builds Java files within component aSourceTree directories
    private boolean buildJava(String aSourceTree, String aLibraryDef, File aDestDir, boolean aJniHeaders, boolean aJ2se, boolean aInstrument) throws IOException {
        
        File resCopyDir;
        resCopyDir = new File(aDestDir.getPath() + ".changedcppsrc");
        // Retrieve all source files specified in component aSourceTree
        TreeFinder finder = new TreeFinder();
        String[] treePaths = iDefinition.getPropertyArray(aSourceTree);
        File[] sourceRoots = Util.absolutify(iProjectRoot, treePaths);
        Vector sourcesAndCopies = new Vector();
        Vector resourcesAndCopies = new Vector();
        for (int ii = 0; ii < sourceRoots.length; ++ii) {
            File root = sourceRoots[ii];
            File[] sources = finder.find(root, Def.JAVA_SOURCE_TYPES);
            for (int jj = 0; jj < sources.length; jj++) {
                File source = sources[jj];
                File copy = toResCopy(root, source, resCopyDir);
                File classFile = toClassFile(root, source, aDestDir);
                if (source.lastModified() > classFile.lastModified()) {
                    sourcesAndCopies.add(source);
                    sourcesAndCopies.add(copy);
                }
            }
            File[] resources = finder.find(root, Def.JAVA_RESOURCE_TYPES);
            for (int kk = 0; kk < resources.length; kk++) {
                File resource = resources[kk];
                File copy = toResCopy(root, resource, aDestDir);
                if (resource.lastModified() > copy.lastModified()) {
                    resourcesAndCopies.add(resource);
                    resourcesAndCopies.add(copy);
                }
            }
            File[] docs = finder.find(root, Def.JAVA_DOC_TYPES);
            for (int ll = 0; ll < docs.length; ll++) {
                File doc = docs[ll];
                File copy = toResCopy(root, doc, resCopyDir);
                if (doc.lastModified() > copy.lastModified()) {
                    resourcesAndCopies.add(doc);
                    resourcesAndCopies.add(copy);
                }
            }
        }

        // Return if nothing to compile
        if (sourcesAndCopies.size()==0 && resourcesAndCopies.size()==0) {
            return false;
        }
        
        // Directory to compile the changed classes into
        File destDirChanged = new File(aDestDir.getPath() + ".changed");
        destDirChanged.mkdirs();

        // Build javac command
        StringBuffer javac = new StringBuffer("javac");

        // Add debug parameters if necessary
        String platform = getPlatform();
        if (platform.equals("wins") || platform.equals("winscw")) {
            javac.append(" -g ");
        }

        // destination directory
        javac.append(" -d ");
        // build J2SE classes directly into destination directory
        if (aJ2se) {
            javac.append(aDestDir.getPath());
        }
        else {
            javac.append(destDirChanged);
            // make sure we load the classes against the VM classes
            javac.append(" -bootclasspath ");
            javac.append(iProduct.getVm().getJarFilePath());
        }

        // Form classpath as a canonical string containing the dependent classes,
        // or registered JAR library
        javac.append(" -classpath ");
        String searchString = getBuildClasspath(aLibraryDef, aDestDir, aJ2se);

        // Append classpath
        javac.append(searchString);

        // Resolve all client include directories to canonical paths
        String[] clientIncludeDirs = iDefinition.getPropertyArray("jclientinclude");
        for (int jj = 0; jj < clientIncludeDirs.length; ++jj) {
            clientIncludeDirs[jj] = (new File(iProjectRoot, clientIncludeDirs[jj])).getCanonicalPath();
        }

        // Get any preincude
        String preinclude = iDefinition.getProperty("jpreinclude");
        File preIncludeFile = null;
        if (preinclude != null) {
            preIncludeFile = new File(iProjectRoot, preinclude);
        }

        // Compile java files
        String globalMacros = Util.globalMacros(
            aDestDir.getCanonicalPath().substring(0, 1),
            true,
            this
        );

        Iterator it = sourcesAndCopies.iterator();
        while (it.hasNext()) {
            File source = (File)it.next();
            File copy = (File)it.next();
            
            // If the destpath doesn't exist, mkdirs it, final part removes the filename
            File destPath = copy.getParentFile();
            if (!destPath.exists()) {
                destPath.mkdirs();
            }
            Util.preprocessInto(source, copy, iProduct.getAllDefs(), true, clientIncludeDirs, preIncludeFile, globalMacros);

            javac.append(" ");
            javac.append(copy.getPath());
        }


        Util.execAndTest(javac);

        // Build JNI development header file if specified
        File wrapperImplFile = new File(getVariantBuildRoot(), "stubs.cpp");
        
        if (aJniHeaders && !isDynamicallyLoaded()) {
            CommandHandler.executeJavah(this, getHeaderpath(), wrapperImplFile, destDirChanged);
            // Remove the stubs implementation file as this source change unintentionally
            // re-builds the whole library when building the next folder
            wrapperImplFile.delete();
        }

        if (aInstrument) {
            instrumentClasses(destDirChanged);
        }

        // Preverify not j2se
        if (!aJ2se) {
            StringBuffer preverify = new StringBuffer(iProduct.getVm().getPreverifier().getPath());
            // destination directory
            preverify.append(" -d ");
            preverify.append(aDestDir);
            // classpath
            preverify.append(" -classpath ");
            preverify.append(iProduct.getVm().getJarFilePath());
            preverify.append(";");
            preverify.append(destDirChanged.getPath());
            preverify.append(";");
            preverify.append(searchString);
            preverify.append(" ");
            preverify.append(destDirChanged.getPath());
            Util.execAndTest(preverify);
        }

        if (!aInstrument) {
            // Remove java source file copies
            Util.deleteFromTree(destDirChanged, getCleanTypes());
        }

        // Copy any resources
        it = resourcesAndCopies.iterator();
        while (it.hasNext()) {
            File resource = (File)it.next();
            File copy = (File)it.next();
            Util.copy(resource, copy);
        }

        // If test
        if ("jtsourcetree".equalsIgnoreCase(aSourceTree)) {
            copyTestClasses(aDestDir);
        }
        if (iName.equals("jniutils") || iName.equals("testutils")) {
        	copyTestClasses(aDestDir);
        }
        if (aJ2se) {
            copyJ2seTestClasses(aDestDir);
        }


        Util.touch(Util.getTimestampFile(aDestDir));

        // Javah full if needed
        if (aJniHeaders && !isDynamicallyLoaded()) {
            CommandHandler.executeJavah(
                this,
                new File(getHeaderpath().getPath() + ".full"),
                wrapperImplFile,
                aDestDir
            );
            Util.touch(getSourceFileWrapperHandle("stubs.cpp"));
        }

        // Javac completed, so return true
        return true;
    }

    
    public void copyTestClasses(File aJavaBinFiles) throws IOException {
        String[] tcks = iProfile.getTcks();
        for (int ii = 0; ii < tcks.length; ii++) {
            copyTestClassesForTCK(aJavaBinFiles, tcks[ii]);
        }
    }

    
    public void copyTestClassesForTCK(File aJavaBinFiles, String aTck) throws IOException  {
        // Ignore TCKs that are not configured
        if (!(new File(aTck)).exists()) {
            return;
        }

        StringBuffer command = new StringBuffer();
        command.append("xcopy /eidy " + aJavaBinFiles + " " + aTck + "\\classes\\preverified\\");

        Util.execAndTest(command);
    }

    
    public void copyJ2seTestClasses(File aJavaBinFiles) throws IOException {
        String[] tcks = iProfile.getTcks();
        for (int ii = 0; ii < tcks.length; ii++) {
            copyJ2seTestClassesForTCK(aJavaBinFiles, tcks[ii]);
        }
    }

    
    public void copyJ2seTestClassesForTCK(File aJavaBinFiles, String aTck) throws IOException  {
        // Ignore TCKs that are not configured
        if (!(new File(aTck)).exists()) {
            return;
        }

        // find the classes
        TreeFinder finder = new TreeFinder();
        File[] classes = finder.find(aJavaBinFiles, ".class");

        // copy them exactly - no preverification
        for (int ii= 0; ii < classes.length; ii++) {
            String dest = classes[ii].getAbsolutePath().substring(aJavaBinFiles.getAbsolutePath().length());
            dest = aTck + "\\classes\\" + dest;
            File destFile = new File(dest);
            Util.copy(classes[ii], destFile);
        }

        // find the jars
        finder = new TreeFinder();
        File[] jars = finder.find(aJavaBinFiles, ".jar");

        // copy them exactly - no preverification
        // should create the directory for the jars.        
        File javaJars = new File(aTck + "\\jars\\preverified\\");
        javaJars.mkdirs();
        for (int ii= 0; ii < jars.length; ii++) {
            File jar = new File(javaJars, jars[ii].getName());
            Util.copy(jars[ii], jar);
        }
    }

    // Invoke the build on the Makefile 
    private void buildNative(Parameters aParams) throws IOException {
        if (!isPureJava()) {
            // Construct command
            StringBuffer command = new StringBuffer();
            command.append(new File(getPlatformBuildRoot(), iName).getPath());
            command.append(".");
            command.append(aParams.getProperty("platform"));
            CommandHandler.executeMake(this, new File(command.toString()), aParams.getProperty("variant"));
        }
    }

    // Build test cases
    public void tbld(Parameters aParams) throws IOException {

        File javaBinFiles;
        
        javaBinFiles = getTestClassDirectory();     
        buildJava("jtsourcetree", "jtlibrary", javaBinFiles, false, false, false);
        
        
        buildJar(javaBinFiles, "jtlibrary", aParams);
        
        buildJavaTestFiles(javaBinFiles, "jtsourcetree", "jtlibrary", false);
        
        buildJ2se();
    }

    // If the libraries are present, build the component's unit tests for the
    // J2SE JDK.
    void buildJ2se() throws IOException {
        // Check the libraries required for a J2SE build are available
        if (getProduct().findAvailableJ2seTckLibs().length == REQUIRED_J2SE_TCK_LIBS_COUNT) {
            Util.log("TCK libraries found, building J2SE unit tests.");
            File javaBinFiles = getTestClassJ2SEDirectory();
            buildJava("jtsourcetree_j2se", "jtlibrary_j2se", javaBinFiles,  false, true, false);
            buildJavaTestFiles(javaBinFiles, "jtsourcetree_j2se", "jtlibrary_j2se", true);
        } else {
            Util.log("TCK libraries not present, J2SE unit tests not built.");
        }
    }

    // Adds instrumentation code to class files
    public void instrumentClasses(File aDirectory) throws IOException {

        StringBuffer command = new StringBuffer(200);
        command.append("java");
        command.append(" ");
        command.append("-classpath ..\\..\\tools\\java\\gretel\\lib\\cup-runtime.jar;..\\..\\tools\\java\\gretel\\lib\\BCEL-Gretel.jar;..\\..\\tools\\java\\gretel\\bin\\gretel.jar;.");
        command.append(' ');
        command.append("com.galrara.tools.residue.Instrumenter");
        command.append(' ');
        // Product root
        command.append(iProduct.getRoot());
        command.append(' ');
        // Variant build dir
        command.append(getVariantBuildRoot());
        command.append(' ');
        // Platform
        command.append(JBuild.getPlatform());
        command.append(' ');
        // Component name
        command.append(iName);

        // Append class files
        command.append(' ');
        TreeFinder finder = new TreeFinder();
        File[] classFiles = finder.find(aDirectory, Def.JAVA_CLASS_TYPES);
        for (int ii = 0; ii < classFiles.length; ++ii) {
            command.append(classFiles[ii].getPath());
            command.append(' ');
        }
        Util.execAndTest(command);
    }

    private void buildJar(File aDir, String aClasspath, Parameters aParams) throws IOException {

        /* This makes MIDlet manifest/descriptor files and a jar file necessary for running MIDP tests */
        boolean buildAgent = false;
        String nullValue = "-->NULL_VALUE<--";

        /** Values for manifest and descriptor files */
        String name = "MIDlet-Name: " + iName + "Agent";
        String version = "MIDlet-Version: 1.0";
        String vendor = "MIDlet-Vendor: Symbian";
        String config = "MicroEdition-Configuration: CLDC-1.0";
        String profile = "MicroEdition-Profile: MIDP-2.0";

        /** The following section is for creating a jar file for the MIDP test agent
         *  This currently only works for the testagent
         */
        String preverifiedDir = null;
        File  jarRootDir = aDir;
        
        if (iName.equals("testagent")) {

            buildAgent = true;

            // Creates a jar of all the preverified class files
            String[] tcks = iProfile.getTcks();
            findTck:
            for (int ii = 0; ii < tcks.length; ii++) {
                String tck = tcks[ii];
                if (tck.endsWith("Symbian") && (new File(tck)).exists()) {
                    preverifiedDir = tck + "\\classes\\preverified";
                    break findTck;
                }
            }

            if (preverifiedDir == null) {
                return;
            }

            // use the preverified directory not the java bin directory
            jarRootDir = new File(preverifiedDir);
        }
        
        // These are the files we are going to build
        File jar = new File(getVariantBuildRoot(), iName + "tests.jar");
        File jad = new File(getVariantBuildRoot(), iName + "tests.jad");
        File manFile = new File(getVariantBuildRoot(), iName + "MANIFIST.MF");

        // Find out when the latest javac'd file was
        File timestamp = Util.getTimestampFile(jarRootDir);        
        if (buildAgent == false) {
            // Jar is up to date
            if (jar.lastModified() >= timestamp.lastModified()) {
                return;
            }
        }
        else {
            // If agent complete do not build again
            if ((jar.lastModified() != 0L)) {
                return;
            }          
        } 

        PrintWriter manOut = new PrintWriter(new FileWriter(manFile));
        manOut.println(name);
        manOut.println(version);
        manOut.println(vendor);
        manOut.println(config);
        manOut.println(profile);
        manOut.close();

        PrintWriter jadOut = new PrintWriter(new FileWriter(jad));
        jadOut.println("MIDlet-Description: Test Agent for Unit Tests");
        jadOut.println(name);
        jadOut.println(version);
        jadOut.println(vendor);
        jadOut.println(config);
        jadOut.println(profile);
        jadOut.println("MIDlet-1: " + iName + "Agent, , com.sun.tck.midp.javatest.agent.MIDletAgent");
        jadOut.println("MIDlet-Jar-URL: " + iName + "tests.jar");

        // Get the tests to run from the class files found in the directory
        String[] testClasses = findTestClassNames(jarRootDir);
        jadOut.print("Unit-all-Tests: ");
        for (int ii = 0; ii < testClasses.length; ii++) {
            if (ii != 0) {
                jadOut.print(", ");
            }
            jadOut.print(testClasses[ii]);
        }
        jadOut.println();

        jadOut.print("Unit-Tests-to-run: ");
        for (int ii = 0; ii < testClasses.length; ii++) {
            if (ii != 0) {
                jadOut.print(", ");
            }
            jadOut.print(testClasses[ii]);
        }
        jadOut.println();

        // Add all the null values used by the build.properties files
        jadOut.println("Unit-Tck-jte-properties: " + nullValue);
        jadOut.println("Unit-Test-GUI: no");
        jadOut.println("Unit-Test-Wildcards: !interactive");
        jadOut.close();

        StringBuffer buf = new StringBuffer("jar -cmf");
        buf.append(" ");
        buf.append(manFile.getPath());
        buf.append(" ");
        buf.append(jar.getPath());
        buf.append(" -C ");
        buf.append(jarRootDir.getPath());
        buf.append(" .");

        Util.execAndTest(buf);

        // Now add in the preverified classes for testutils and testagent to the jar
        Iterator subProjects = iProduct.getSubProjects();
        while (subProjects.hasNext()) {
            Project p = (Project) subProjects.next();

            if (p.getName().equals("testutils") || p.getName().equals("testagent")) {
                addClassesToJar(jar, p.getJniClassDirectory());
            }
        }	    

        // Create jad with jar file size.        
        processedJadWithJarSize(jar, jad);
        
        // Copy jad and jar to WINSCW\J\j2me

        String winscw = Util.toEpoc32Path("\\winscw\\j\\j2me\\");

        File winscwDir = new File(winscw);
        winscwDir.mkdirs();
        Util.copy(jar, new File(winscw + iName + "tests.jar"));
        Util.copy(jad, new File(winscw + iName + "tests.jad"));        
    }

    
    protected void addClassesToJar(File aJar, File aClassesDirectory) throws IOException {         
        if (!aClassesDirectory.isDirectory()) {
            // No classes
            return;
        }
             
        // Update an existing jar, otherwise create it
        int flag = aJar.exists() ? 'u' : 'c';
        sCommand.initialise("jar -f" + (char)flag);
        sCommand.appendArg(aJar.getPath());
        sCommand.appendArg("-C");
        sCommand.appendArg(aClassesDirectory.getPath());
        sCommand.appendArg(".");
        sCommand.execAndTest(false);        
    }

    public void processedJadWithJarSize(File aJar, File aJad) throws IOException {    
        PrintWriter jadOut = new PrintWriter(new BufferedWriter(new FileWriter(aJad.toString(),true)));
    
        jadOut.println("MIDlet-Jar-Size: " + Long.toString(aJar.length()));
    
        jadOut.flush();
        jadOut.close();        
    }
    
    
    private String[] findTestClassNames(File dir) throws IOException {
        Vector classes = new Vector();
        TreeFinder finder = new TreeFinder();
        File[] files = finder.find(dir, Def.JAVA_CLASS_TYPES);
        for (int ii = 0; ii < files.length; ii++) {
            File file = files[ii];
            String path = file.getPath();
            if (path.indexOf('$') == -1
                && (path.endsWith("Test.class") || path.endsWith("Tests.class"))) {
                classes.addElement(getClassNameAndPackage(dir, file));
            }
        }
        String[] result = new String[classes.size()];
        classes.toArray(result);
        return result;
    }

    private String getClassNameAndPackage(File dir, File fullPathName) {
        String base = dir.getPath();
        String full = fullPathName.getPath();
        String result = full.substring(base.length() + 1, full.lastIndexOf('.'));
        result = result.replace('\\', '.');
        return result;
    }

    private File toClassFile(File aRoot, File aSource, File aDest) {
        // Find generated class file corresponding to source
        String root = aRoot.getPath();
        String source = aSource.getPath();
        String path = source.substring(0, source.lastIndexOf('.'));
        aDest.mkdirs();
        return new File(aDest, path.substring(root.length()) + ".class");
    }

    private File toResCopy(File aRoot, File aSource, File aDest) {
        // Find the copy of the source file under aDest
        String root = aRoot.getPath();
        String source = aSource.getPath();
        aDest.mkdirs();
        return new File(aDest, source.substring(root.length()));
    }

    public void buildJavaTestFiles(File aJavaBinFiles, String aSourceTreeDef, String aLibraryDef, boolean aJ2se) throws IOException {
        String[] tcks = iProfile.getTcks();
        for (int ii = 0; ii < tcks.length; ii++) {
            buildJavaTestFilesForTCK(aJavaBinFiles, tcks[ii], aSourceTreeDef, aLibraryDef, aJ2se);
        }
    }

    public void buildJavaTestFilesForTCK(File aJavaBinFiles, String aTck, String aSourceTreeDef, String aLibraryDef, boolean aJ2se) throws IOException  {
        // Ignore TCKs that are not configured
        if (!(new File(aTck)).exists()) {
            return;
        }

        String javaTestFilePath = aTck + "\\classes\\" + "javatestfiles";
        File javaTestFilesDir = new File(javaTestFilePath);

        // Keep a note of the testing commands executed
        Util.log("Creating JavaTest unit test files for '" + iName + "' component in TCK '" + aTck + "'");

        // Construct JavaDoc command with basic plus custom options
        StringBuffer buf = constructBasicCustomJavaDocCommand(
            "com.galrara.tools.javatest.html.JavaTestDoclet",
            getTestClassDirectory(aJ2se),
            aJ2se
        );


        // source path
        if (aJ2se) {
            appendSourcepath(buf, aSourceTreeDef);
        } else {
            buf.append("-sourcepath ");
            buf.append(getLatestTestClassDirectoryString() + ".changedcppsrc");
            buf.append(';');
            buf.append(' ');
            appendSourcepath(new StringBuffer(), aSourceTreeDef);

            String defaultSourcePath = sourcePath(aSourceTreeDef);
            if (defaultSourcePath != null) {
                // check for copying any Manifest files over to be put into any jars for tests.
                checkForManifestFilesToCopy(defaultSourcePath, aTck, iProduct.getName());
            }
        }


        // TCK name
        buf.append("-tckname");
        buf.append(' ');
        buf.append(aTck);

        // Add classpath
        buf.append(' ');
        buf.append("-classpath");
        buf.append(' ');

        String searchString = getBuildClasspath(aLibraryDef, aJavaBinFiles, aJ2se);
        
        StringBuffer classpath = new StringBuffer(1000);
        classpath.append(searchString);

        if (!aJ2se) {
        	classpath.append(';');
        	classpath.append(iProduct.getVm().getJarFilePath());
        	classpath.append(';');

        	String agentName = aTck + "\\lib\\agent.jar";
        	// make sure to check both locations for the TCK Agent.jar file
        	if (new File(agentName).exists()) {
        		classpath.append(aTck + "\\lib\\agent.jar");
        	} else {
        		classpath.append(aTck + "\\agent.jar");
        	}
        }
        buf.append(classpath.toString());
        buf.append(' ');
        if(appendPackages(buf, aSourceTreeDef)) {
            // create the javatest files
            Util.execAndTest(buf.toString(), true);
        }
        else {
        	Util.touch(Util.getTimestampFile(javaTestFilesDir));
        }
    }

    /** Checks the list of loaded files for any files with the .mf file extension
     *  If you find a MANIFEST file check to see if it's out of date, if so then copy it to the test tree structure
     */
    private static void checkForManifestFilesToCopy(String aSrcPath, String tck, String aProduct) {
        String destinationPath = tck + "\\tests\\symbian";
        TreeFinder finder = new TreeFinder();
        if (aSrcPath == null) return;
        // jars/test dir structure
        File sourceDir = new File(aSrcPath);
        File[] manifestFiles = finder.find(sourceDir, ".mf");
        for (int i = 0; i < manifestFiles.length; i++) {
            // this is the path of the filename and extension (".mf") of a manifest file
            String sFilePath = manifestFiles[i].getPath();
            // This is the path to the MANIFEST file relative to aSrcPath
            String sFileName = sFilePath.substring(aSrcPath.length());
            // remove the "com.galrara.tests", must change this if we ever change the packages for the jars.
            sFileName = sFileName.substring(new String("\\com\\symbian\\tests").length());
            sFileName = destinationPath + "\\" + aProduct + sFileName;

            // Now check the date between these two files.
            File sourceFile = new File(sFilePath);
            File destinationFile = new File(sFileName);
            if (sourceFile.lastModified() > destinationFile.lastModified()) {
                // the source is more recent, so copy over
                try {
                    Util.copy(sourceFile, destinationFile);
                }
                catch (Exception e) {
                    System.out.println("Error: copying "+ sourceFile + " to " + destinationFile);
                    System.out.println(e);
                }
            }
        }

    }

    // Builds component documentation
    public void doc(Parameters aParams) throws IOException {    
        buildCustomDocNotes(aParams);
        buildJavaDoc();
    }

    public void buildJavaDoc() throws IOException {
        Util.log("Creating JavaDoc for component: ".concat(iName));
        String j2meRoot = getJ2meRoot();

        // Construct JavaDoc command with basic plus custom options
        StringBuffer buf = new StringBuffer(300);
        buf.append("javadoc");
        buf.append(' ');
        buf.append("-private ");
        buf.append("-windowtitle component-");
        buf.append(iName);
        buf.append(' ');

        // Add classpath parameter
        String searchString = getLatestBuildClasspath("jlibrary", new File(getLatestJniClassDirectoryString()));
        buf.append("-classpath");
        buf.append(' ');
        buf.append(searchString);
        buf.append(';');
        buf.append(iProduct.getVm().getLatestClasspathString());

        // Add source path
        buf.append(' ');
        buf.append("-sourcepath ");
        buf.append(getLatestJniClassDirectoryString() + ".changedcppsrc");
        buf.append(";");
        buf.append(getLatestNonJniClassDirectoryString() + ".changedcppsrc");

        buf.append(' ');
        String outputDirString = j2meRoot + "documentation\\generated" + "\\javadoc\\" + iName;
        File aOutputDir = new File(outputDirString);
        aOutputDir.mkdirs();
        buf.append("-d ");
        buf.append(aOutputDir);
        buf.append(' ');
        // create the javadoc, when there are packages
        if (appendPackages(buf, "jsourcetree")) {
            Util.execAndTest(buf.toString(), false);
        }
    }

    // Get a complete list of the source directories, for a specified language
    // (via a line like: "jsourcetree=\jsrc,\apps\classtest")
    // Each entry is prefixed with the project root
    public String[] getSourcePaths(Def.LanguageDef aLanguageDef) throws IOException {
        String[] sourcePaths = iDefinition.getPropertyArray(aLanguageDef.iSourceTreeDef);
        for(int loop = 0; loop < sourcePaths.length; ++loop) {
            sourcePaths[loop] = iProjectRoot + "\\" + sourcePaths[loop];            
        }
        return sourcePaths;
    }

    private String getJ2meRoot() {
        String projRoot = iProjectRoot.getAbsolutePath();
        String rootOnly = projRoot.substring(0, projRoot.indexOf("components"));
        return rootOnly;
    }
}
