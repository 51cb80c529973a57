package com.galrara.tools.build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * There is a one-to-one correspondence between a project and a project file.
 * Projects are created via their constructors or by open(...).  The factory
 * is used when opening a project to ensure that the type of project is
 * determined by the suffix of the project file.
 */
public abstract class Project implements Def {

    /* Common Project fields. */
    protected Product iProduct; 
    protected String iName; 
    protected ProjectDefinition iDefinition; 
    protected File iOriginalConfigurationFile; 
    protected File iProjectRoot; 
    protected File iBinRoot; 
    private File iJniClassDirectory; 
    private File iNonJniClassDirectory;
    protected File iHeaderpath;
    
    private File iTestClassDirectory; 
    private File iTestClassJ2SEDirectory; 
    
    protected static final String[] EMPTY_STRING_ARRAY = new String[0];
    private static final String[] CLEAN_TYPES = { 
        ".class",
        ".jad",
        ".jar",
        ".zip",
        ".h", // to delete the JNI header files copied for build 
        ".c", // to delete cpp2Javah-generated .c files
        ".cpp", // to delete cpp2Javah-generated .cpp or .cc files
        ".java", // to delete auto-generated includes.java files
        ".html",
        ".timestamp"
    };
    private static final String[] REALLYCLEAN_TYPES = { 
        ""
    };
    protected Project() {
        this(null);
    }

    protected Project(Product aProduct) {
        iProduct = aProduct;
    }

    public static Project open(File aFile, Product aProduct) throws IOException { 
        List products = JBuild.getProducts();
        for (int iProduct = 0; iProduct < products.size(); iProduct++) { 
            Product product = (Product)products.get(iProduct);
            for(Iterator i=product.getSubProjects(); i.hasNext();) { 
                Project project = (Project)i.next();
                if (project.isSharable() && aFile.equals(project.iOriginalConfigurationFile)) { 
                    return project;
                }
            }
        }
        String classNameSuffix = Util.capitalize(Util.getSuffix(aFile.getName()));
        try { 
            Project project = (Project)Class.forName("com.galrara.tools.build."+classNameSuffix).newInstance();
            if (project.iProduct == null) { 
                project.iProduct = aProduct;
            }
            project.load(aFile);
            return project;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Failed to open "+aFile+": "+"unexpected "+e);
        }
    }

    public static Project open(File aFile) throws IOException {
        return open(aFile,null);
    }

    public Product getProduct() {
        return iProduct;
    }

    /**
     * @see com.galrara.tools.build.JBuild#isTestBuild()
     */
    public boolean isTestBuild() {
        return JBuild.isTestBuild();
    }

    /**
     * @see com.galrara.tools.build.JBuild#getPlatform()
     */
    public String getPlatform() {
        return JBuild.getPlatform();
    }
    
    /**
     * @see com.galrara.tools.build.JBuild#getVariant()
     */
    public String getVariant() {
        return JBuild.getVariant();
    }

    public String getAntScript() { 
        String script = iDefinition.getProperty("antscript");
        if (script == null) { 
            return null;
        }
        else { 
            return new File(getProjectRoot()+"\\"+script).getAbsolutePath();
        }
    }

    public String getMake() { 
        String platform = getPlatform();
        String make = null;
        if (platform.equals("wins")) { 
            make = "nmake -nologo";
            if (!JBuild.getParams().isVerboseFlag()) { 
                make += " -s";
            }
        }
        else {
            make = Util.toEpoc32Path("\\tools\\make");
            if (JBuild.isSilentCommand()) { 
                make += " -s";
            }
        }
        return make;
    }
    
    /**
     * @return t or empty string depending upon testBuild flag
     */
    public String getPrefix() {
        return (isTestBuild() ? "t" : "");
    }

    public String getName() { 
        return iName;
    }

    public String getProjectRoot() { 
        return iProjectRoot.getPath();
    }

    public File getBuildRoot() throws IOException { 
        return iBinRoot;
    }

    public File getPlatformBuildRoot() throws IOException {
        String platform = JBuild.getPlatform();
        return new File(iBinRoot,platform);
    }

    public File getVariantBuildRoot() throws IOException {
        return getVariantBuildRoot(JBuild.getVariant());
    }

    public File getVariantBuildRoot(String aVariant) throws IOException {
        return new File(getPlatformBuildRoot(),aVariant);
    }

    public String getGeneratedFileBaseName() { 
        return iProduct.getPrefix()+iProduct.getVm().getName()+"_"+iProduct.getConfiguration().getName()+"_"+iName;
    }

    public String getJarFilePath() { 
        return Util.epocBuildRoot()+"\\"+getGeneratedFileBaseName()+".jar";
    }


    /**
     * Returns full path to a location suitable for javac -classpath.
     */
    public String getLatestClasspathString() {
        return getLatestJniClassDirectoryString()+";"+getLatestNonJniClassDirectoryString();
    }

    public File getJniClassDirectory() throws IOException { 
        return iJniClassDirectory;
    }

    public String getLatestJniClassDirectoryString() { 
        return Util.getLatestPlatformVariantPath(iBinRoot.toString(),"jniclasses");
    }
    
    public File getNonJniClassDirectory() throws IOException { 
        return iNonJniClassDirectory;
    }

    public String getLatestNonJniClassDirectoryString() { 
        return Util.getLatestPlatformVariantPath(iBinRoot.toString(),"nonjniclasses");
    }
    
    public File getTestClassDirectory() throws IOException { 
        return iTestClassDirectory;
    }

    public String getLatestTestClassDirectoryString() { 
        return Util.getLatestPlatformVariantPath(iBinRoot.toString(), "tclasses");
    }

    public File getTestClassJ2SEDirectory() { 
        return iTestClassJ2SEDirectory;
    }

    public String getLatestTestClassJ2SEDirectoryString() { 
        return Util.getLatestPlatformVariantPath(iBinRoot.toString(), "tclasses_j2se");
    }
    
    public File getTestClassDirectory(boolean aJ2SE) throws IOException { 
        if (aJ2SE) { 
            return getTestClassJ2SEDirectory();
        } 
        else { 
            return getTestClassDirectory();
        }
    }

    /**
     * Prefixes the given path with the canonical path of the product root.
     */
    public String toJ2mePath(String aPath) throws IOException {
        File altCdc = iProduct.getRoot();
        return altCdc.getCanonicalPath()+aPath;
    }

    public String[] getPreprocessedJavaSourceDirectoryPaths() throws IOException {
        String[] paths = new String[isTestBuild() ? 3 : 2]; // classes and possibly tclasses
        paths[0] = getLatestJniClassDirectoryString()+".changedcppsrc";
        paths[1] = getLatestNonJniClassDirectoryString()+".changedcppsrc";
        if (isTestBuild()) { 
            paths[2] = getLatestTestClassDirectoryString()+".changedcppsrc";
        }
        return paths;
    }

    public File getHeaderpath() throws IOException {
        return iHeaderpath;
    }

    public File[] getIncludePaths() throws IOException {
        return new File[] { getHeaderpath() };
    }

    public File getLib() {
        return iProduct != null ? new File(Util.epocBuildRoot(), getGeneratedFileBaseName()+".lib") : null;
    }

    public boolean isPureJava() {
        return false;
    }

    public boolean hasJavaSource() {
        if (iDefinition.getPropertyArray(JAVA.iSourceTreeDef).length > 0) {
            return true;
        }
        boolean hasTestJava = iDefinition.getPropertyArray(JAVA.iTestSourceTreeDef).length > 0;
        if (hasTestJava) {
            return true;
        }
        return false;
    }

    public boolean hasNativeSource() {
        return iDefinition.getPropertyArray(C_PLUS_PLUS.iSourceTreeDef).length > 0 ||
               iDefinition.getPropertyArray("mmp").length > 0;
    }

    public boolean isDynamicallyLoaded() { 
        return false;
    }

    public boolean isSharable() {
        return false;
    }

    public void load(File aFile, String aName) throws IOException { 
        iName = aName.intern();
        load(aFile);
    }

    /**
     * Creates a ProjectDefinition and places it in /definition in the binary
     * module root.  Preprocesses the project file if it is newer than either
     * the preprocessed derived file or a relevant dependent file e.g. profile
     * or global definition file.
     */
    public void load(File aFile) throws IOException { 
        iOriginalConfigurationFile = aFile;
        String projectFileName = aFile.getName();
        if (iName == null) { 
            iName = Util.canonicalize(Util.dropSuffix(projectFileName));
        }

        String projectTempFilePath = iProduct.getBinRoot()+"\\"+"definition"+"\\"+JBuild.getPlatform()+"\\"+JBuild.getVariant()+"\\"+projectFileName+"cpp";
        File projectTempFile = new File(projectTempFilePath);
        if (!projectTempFile.exists() || isChangedDependencies(projectTempFile)){
            Util.preprocessInto(aFile,projectTempFile,iProduct.getAllDefs(),false,null,null);
        }
        iDefinition = new ProjectDefinition();
        iDefinition.load(projectTempFile);

        iProjectRoot = new File(iOriginalConfigurationFile.getParent()); 

        if (iProduct != null) {
            iBinRoot = iProduct.getBinRoot(this);
        }
        iJniClassDirectory = new File(getVariantBuildRoot(),"jniclasses");
        iNonJniClassDirectory = new File(getVariantBuildRoot(),"nonjniclasses");
        iTestClassDirectory = new File(getVariantBuildRoot(),"tclasses");
        iTestClassJ2SEDirectory = new File(getVariantBuildRoot(),"tclasses_j2se");
        iHeaderpath = new File(getVariantBuildRoot(),"jniheaders");
        
        if (iProduct != null) {
            iProduct.addDefs(iDefinition.getPropertyArray("macro"));
            iProduct.addCapabilities(iDefinition.getProperty("capability"));
        }
    }

    /**
     * Checks to see if dependencies are suspected of having changed.
     * Checks any project file which is expected to have been used
     * in the production of the preprocessed derived file.
     */
    private boolean isChangedDependencies(File aProjectTempFile) {
        long tempFileLastModified = aProjectTempFile.lastModified();

        // Changed project file
        if (iOriginalConfigurationFile.lastModified() > tempFileLastModified) {
          return true;
        }

        // Changed global definition file
        if (JBuild.getGlobalDefinitionFile().lastModified()> tempFileLastModified) { 
            return true;
        }

        // Changed product definition file
        if (iProduct.iOriginalConfigurationFile.lastModified() > tempFileLastModified) { 
            return true;
        }

        // Changed profiles
        for(Iterator i=iProduct.getProfiles().iterator();i.hasNext();) { 
            Project profile = (Project)i.next();
            if (profile.iOriginalConfigurationFile.lastModified() > tempFileLastModified) { 
                return true;
            }
        }

        // Changed Product's VM?
        Project vm = iProduct.getVm();
        if (vm != null && vm.iOriginalConfigurationFile.lastModified() > tempFileLastModified) {
            return true;
        }
        return false;
    }

    protected void loadPluginProjects(OrderedHashMap aSubProjects) throws IOException {
        File plugins = new File(iProduct.getRoot(),"plugins");
        String[] pluginNames = iDefinition.getPropertyArray("plugins");
        for(int iPlugin=0;iPlugin<pluginNames.length;iPlugin++){
            String pluginName = pluginNames[iPlugin];
            File pluginDir = new File(plugins,pluginName);
            Plugin plugin = (Plugin)Project.open(new File(pluginDir,pluginName+".plugin"),iProduct);

            aSubProjects.put(pluginName,plugin);
        }
    }

    public void freeze(Parameters aParams) throws IOException { 
    }

    public void lib(Parameters aParams) throws IOException { 
    }

    public void makmake(Parameters aParams) throws IOException { 
    }

    public void resource(Parameters aParams) throws IOException { 
    }

    public void bld(Parameters aParams) throws IOException { 
    }

    public void savespace(Parameters aParams) throws IOException { 
        makmake(aParams);
        bld(aParams);
    }

    public void final_(Parameters aParams) throws IOException { 
    }

    public void releasables(Parameters aParams) throws IOException { 
    }

    public String getMakefilePath(File aPlatformRoot, Parameters aParams) throws IOException { 
        return null;
    }

    public String[] getSourcePaths(LanguageDef aImplementationDef) throws IOException {
        return EMPTY_STRING_ARRAY;
    }

    public File[] getSourceFiles(LanguageDef aLanguageDef) throws IOException {
        TreeFinder finder = new TreeFinder();
        String[] paths = getSourcePaths(aLanguageDef);
        File[] directories = new File[paths.length];
        for(int iPath=0;iPath<paths.length;iPath++) { 
            directories[iPath] = new File(paths[iPath]);
        }
        File[] array = finder.find(directories,aLanguageDef.iSourceTypes);
        ArrayList list = new ArrayList(array.length);
        for(int iSource=0;iSource<array.length;iSource++) { 
            if (!list.contains(array[iSource])) { 
                list.add(array[iSource]);
            }
        }
        array = (File[])list.toArray(new File[] {});
        return array;
    }

    private void cleanCommonFiles() throws IOException {
        iDefinition.getFile().delete();
        File productJar = new File(getJarFilePath());
        if (productJar.exists()) {
            productJar.delete();
        }
    }
    
    protected String[] getCleanTypes() { 
        return CLEAN_TYPES;
    }
    
    public void clean(Parameters aParams) throws IOException { 
        cleanCommonFiles();
        Util.deleteFromTree(getVariantBuildRoot(),getCleanTypes());
    }

    protected String[] getReallycleanTypes() { 
        return REALLYCLEAN_TYPES;
    }

    public void reallyclean(Parameters aParams) throws IOException { 
        cleanCommonFiles();
        Util.deleteFromTree(getVariantBuildRoot(),getReallycleanTypes());
    }

    /**
     * Returns true if aPart is "all", equals aVariant, is a negation ("!x")
     * of a part that does not match aVariant, is a dot-separated prefix of
     * aVariant, or is a comma-separated list containing aVariant exactly.
     * For example, the following aPart-aVariant pairs match:
     * - all urel
     * - urel urel
     * - !urel udeb
     * - urel urel.h5
     * - udeb,urel urel
     */
    public static boolean isMatchingPart(String aPart, String aVariant) { 
        if (aPart.equalsIgnoreCase("all")) {
            return true;
        } 

        if (aPart.equalsIgnoreCase(aVariant)) {
            return true;
        }

        if (aPart.startsWith("!") && !isMatchingPart(aPart.substring(1).intern(),aVariant)) {
            return true;
        }

        if (aVariant.startsWith(aPart+".")) { 
            return true;
        }

        for (int index = aPart.indexOf(aVariant); index >= 0; index = aPart.indexOf(aVariant, index + 1)) {  // non-trivial containing match
            boolean matchesStart = (index>0 && aPart.charAt(index-1) == ',') || index == 0;
            int variantEnd = index + aVariant.length();
            boolean matchesEnd = (variantEnd<aPart.length() && aPart.charAt(variantEnd) == ',') || variantEnd == aPart.length();
            if (matchesStart && matchesEnd) { 
                return true;
            }
        }
        return false;
    }

    public void tbld(Parameters aParams) throws IOException { 
    }

    public void tclean(Parameters aParams) throws IOException { 
        cleanCommonFiles();
    }

    public void doc(Parameters aParams) throws IOException { 
    }

    protected String getBuildClasspath(String aPropertyName, File aNonJniSourceClassDir) throws IOException { 
        return getBuildClasspath(aPropertyName,aNonJniSourceClassDir,false);
    }
    
    protected String getBuildClasspath(String aPropertyName, File aNonJniSourceClassDir, boolean aJ2SE) throws IOException { 
        StringBuffer classpath = new StringBuffer();
        classpath.append(getJarFilePath());
        classpath.append(';');
        classpath.append(aNonJniSourceClassDir);
        String[] libraryNames = iDefinition.getPropertyArray(aPropertyName);
        if (libraryNames != null) { 
            for(int iLibrary=0;iLibrary<libraryNames.length; iLibrary++) { 
                String libraryName = libraryNames[iLibrary];
                classpath.append(';');
                if (aJ2SE) {
                    classpath.append(iProduct.getComponent(libraryName).getTestClassJ2SEDirectory());
                } else {
                    classpath.append(iProduct.getComponent(libraryName).getJarFilePath());
                }
            }
        }
        // TCK libraries named in the project definition
        String[] tckLibraries = iDefinition.getPropertyArray("tcklibrary");
        for(int iLibrary=0;iLibrary<tckLibraries.length; iLibrary++) { 
            String library = tckLibraries[iLibrary];
            classpath.append(';');
            classpath.append(library);
        }
        // Available J2SE TCK libraries
        if (aJ2SE) {
            File[] tckLibs = getProduct().findAvailableJ2seTckLibs();
            
            classpath.append(';');
            
            for(int i=0;i<tckLibs.length; i++) {
                classpath.append(tckLibs[i].getAbsolutePath());
                classpath.append(';');
            }
        }
        
        return classpath.toString();
    }

    protected String getLatestBuildClasspath(String aPropertyName, File aNonJniSourceClassDir) throws IOException { 
        return getLatestBuildClasspath(aPropertyName,aNonJniSourceClassDir,false);
    }

    protected String getLatestBuildClasspath(String aPropertyName, File aNonJniSourceClassDir, boolean aJ2SE) throws IOException { 
        StringBuffer classpath = new StringBuffer();
        classpath.append(getLatestClasspathString());
        classpath.append(';');
        classpath.append(aNonJniSourceClassDir);
        String[] libraryNames = iDefinition.getPropertyArray(aPropertyName);
        if (libraryNames != null) { 
            for(int iLibrary=0;iLibrary<libraryNames.length; iLibrary++) { 
                String libraryName = libraryNames[iLibrary];
                classpath.append(';');
                if (aJ2SE) {
                    classpath.append(iProduct.getComponent(libraryName).getLatestTestClassJ2SEDirectoryString());
                } else {
                    classpath.append(iProduct.getComponent(libraryName).getLatestClasspathString());
                }
            }
        }
        // TCK libraries named in the project definition
        String[] tckLibraries = iDefinition.getPropertyArray("tcklibrary");
        for(int iLibrary=0;iLibrary<tckLibraries.length; iLibrary++) { 
            String library = tckLibraries[iLibrary];
            classpath.append(';');
            classpath.append(library);
        }
        if (aJ2SE) {
            File[] tckLibs = getProduct().findAvailableJ2seTckLibs();
            
            classpath.append(';');
            
            for(int i=0;i<tckLibs.length; i++) {
                classpath.append(tckLibs[i].getAbsolutePath());
                classpath.append(';');
            }
        }
        return classpath.toString();
    }

    protected File getSourceFileWrapperHandle(String aSourceFileName) throws IOException { 
        return new File(getPlatformBuildRoot(),"wrapper_"+aSourceFileName);
    }

    protected File createSourceFileWrapper(String aSourceFileName) throws IOException { 
        // Touch variant relative file names
        for(int iVariant=0;iVariant<Def.VARIANTS.length;iVariant++) { 
            File variantRoot = new File(getPlatformBuildRoot(),Def.VARIANTS[iVariant]);
            variantRoot.mkdirs();
            File variantRelativeFile = new File(variantRoot,aSourceFileName);
            if (!variantRelativeFile.exists()) { 
                variantRelativeFile.createNewFile();
            }
        }

        File sourceFileWrapperHandle = getSourceFileWrapperHandle(aSourceFileName);
        PrintWriter pw = new PrintWriter(new FileWriter(sourceFileWrapperHandle));
        pw.println("// This is an automatically-generated file - do not edit"); //$NON-NLS-1$
        pw.println();
        pw.println("#ifdef _DEBUG"); //$NON-NLS-1$
        pw.println("#include \"./udeb/"+aSourceFileName+"\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        pw.println("#else"); //$NON-NLS-1$
        pw.println("#include \"./urel/"+aSourceFileName+"\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        pw.println("#endif"); //$NON-NLS-1$
        pw.close();
        return sourceFileWrapperHandle;
    }

    /**
     * Builds one custom documentation file per flag in aParameters, using
     * the flag without its leading character as the documentation type.
     */
    public void buildCustomDocNotes(Parameters aParameters) throws IOException { 
        String[] docletTypes = aParameters.getFlags();
        for(int iDocletType=0;iDocletType<docletTypes.length;iDocletType++) { 
            buildSingleCustomDocNote(docletTypes[iDocletType].substring(1));
        }
    }

    private void buildSingleCustomDocNote(String aDocletTypeSuffix) throws IOException { 
        Util.log("Building custom documentation file from comments of type: "+aDocletTypeSuffix);
        StringBuffer command = constructBasicCustomJavaDocCommand("com.galrara.tools.docgen.DocGenDoclet", new File(getLatestTestClassDirectoryString()), false);

        // The following substitutes for the custom command-line argument to javadoc
        command.append("-doctype");
        command.append(' ');
        command.append(aDocletTypeSuffix);
        command.append(' ');

        appendSourcepath(command,"jsourcetree");

        command.append("-classpath");
        command.append(' ');
        command.append(getLatestBuildClasspath("jlibrary",new File(getLatestJniClassDirectoryString())));

        // Add the VM classes to the path.
        command.append(';');
        command.append(iProduct.getVm().getLatestClasspathString());

        command.append(' ');
        appendPackages(command,"jsourcetree");
        Util.execAndTest(command.toString(),false);
    }



    protected StringBuffer constructBasicCustomJavaDocCommand(String aDocletName, File aClassFileParentDirectory, boolean aJ2SE) throws IOException { 
        StringBuffer buf = new StringBuffer();
        buf.append("javadoc");
        buf.append(' ');
        // The following arguments are custom additions to javadoc
        buf.append("-doclet ");
        buf.append(aDocletName);
        buf.append(' ');
        buf.append("-docletpath ");
        // Set up the custom doclet library path from the jbuild path
        buf.append(new StringBuffer().append(Util.j2meToolPath()).append("testfilegen.jar").toString());
        buf.append(';');
        buf.append(new StringBuffer().append(Util.j2meToolPath()).append("ejavah.jar").toString());
        buf.append(';');
        buf.append(new StringBuffer().append(Util.j2meToolPath()).append("docgen.jar").toString());
        buf.append(';');
        buf.append(new StringBuffer().append(Util.j2meToolPath()).append("jbuild.jar").toString());
        buf.append(' ');
        // The compulsory arguments passed to the new doclet.
        buf.append("-rootpath");
        buf.append(' ');
        buf.append(aClassFileParentDirectory);
        buf.append(' ');
        buf.append("-epocroot");
        buf.append(' ');
        buf.append(System.getProperty("epoc.root"));
        buf.append(' ');
        buf.append("-componentname");
        buf.append(' ');
        buf.append(iName);
        buf.append(' ');
        buf.append("-productname");
        buf.append(' ');
        buf.append(iProduct.getName());
        buf.append(' ');
        buf.append("-testvariant");
        buf.append(' ');
        //j2se or j2me
        if (aJ2SE) {
            buf.append("j2se");
        } else {
            buf.append("j2me");
        }
        
        buf.append(' ');
        buf.append("-profiles");
        buf.append(' ');
        String[] profileArray = iProduct.iDefinition.getPropertyArray("profiles");
        for(int iProfile=0;iProfile<profileArray.length;iProfile++) { 
            buf.append(profileArray[iProfile]);
            if (iProfile<profileArray.length-1) {
                buf.append('|');
            }
        }
        buf.append(' ');
        buf.append("-platform");
        buf.append(' ');
        buf.append(getPlatform());
        buf.append(' ');
        buf.append("-variant");
        buf.append(' ');
        buf.append(getVariantBuildRoot().getName());
        buf.append(' ');
        buf.append(' ');
        return buf;
    }

    protected void appendSourcepath(StringBuffer aJavaDocCommand, String aJavaSourcePropertyName) { 
        aJavaDocCommand.append("-sourcepath ");
        String[] javaSources = iDefinition.getPropertyArray(aJavaSourcePropertyName);
        for (int i = 0; i < javaSources.length; i++) {
            aJavaDocCommand.append(iProjectRoot+"\\"+javaSources[i]);
            aJavaDocCommand.append(';');
        }
        aJavaDocCommand.append(' ');
    }

    protected String sourcePath(String aJavaSourcePropertyName) {
        if (iDefinition.getPropertyArray(aJavaSourcePropertyName).length > 0) {
            return iProjectRoot+"\\"+iDefinition.getPropertyArray(aJavaSourcePropertyName)[0];
        }
        return null;
    }

    protected boolean appendPackages(StringBuffer aJavadocCommand, String aJavaSourcePropertyName) { 
        boolean anyJavaFiles = false;
        ArrayList packages = new ArrayList();
        String[] sourceDirs = iDefinition.getPropertyArray(aJavaSourcePropertyName);
        for(int iSourceDir=0;iSourceDir<sourceDirs.length;iSourceDir++) { 
            populatePackageDirectories(packages, iProjectRoot+"\\"+sourceDirs[iSourceDir]);
        } 
        if (packages.size() > 0) {
            anyJavaFiles = true;
            for (int i = 0; i < packages.size(); i++) {
                aJavadocCommand.append((String)packages.get(i));
                aJavadocCommand.append(' ');
            }
        }
        return anyJavaFiles;
    }

    /**
     * Creates a list of Java packages from a directory tree. Note that this 
     * is not a utility function: it adds the newly found packages to the supplied
     * aPackages ArrayList.
     */
    private void populatePackageDirectories(ArrayList aPackages, String aDirectoryName) { 
        ArrayList packages = new ArrayList();
        File[] files = (new File(aDirectoryName)).listFiles();
        for (int iFile = 0; iFile < files.length; iFile++) {
            if(files[iFile].isDirectory()){
                scanDirForPackages(packages, files[iFile]);
            }
        }

        for(int iPkg=0;iPkg<packages.size();iPkg++) { 
            String packageName = ((String)packages.get(iPkg)).substring(aDirectoryName.length()+1).replace('\\','.');
            if (!aPackages.contains(packageName)) {
                aPackages.add(packageName);
            }
        }
    }

    private void scanDirForPackages(ArrayList aPackages, File aDir) {
        File[] files = aDir.listFiles();
        boolean foundClass = false;
        for (int iFile = 0; iFile < files.length; iFile++) {
            if(files[iFile].isFile() && files[iFile].getName().endsWith(JAVA_SOURCE_TYPES[0])){
                foundClass = true;
                break;
            }
        }
        String t = aDir.toString();
        if(foundClass && !aPackages.contains(t)){
            aPackages.add(t);
        }
        for (int iFile = 0; iFile < files.length; iFile++) {
            if(files[iFile].isDirectory()){
                scanDirForPackages(aPackages, files[iFile]);
            }
        }
    }

    protected void printBinaryModuleReleasable(String aSuffix) throws IOException { 
        File releasable = new File(Util.binaryModulePath(),iName+aSuffix);
        if (releasable.exists()) { 
            System.out.println(releasable.getCanonicalPath().substring(2)); 
        }
    }

    public void createBinaryDefinitionFile(String aFileNameSuffix, String[] aSyntaxDefs) throws IOException { 
        File binaryDefinitionFile = new File(Util.binaryModulePath(),getName()+aFileNameSuffix);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("// This is an automatically-generated file - do not edit");//$NON-NLS-1$
        pw.println();
        for(int iDef=0;iDef<aSyntaxDefs.length; iDef++) { 
            Util.transferSyntax(pw,iDefinition,aSyntaxDefs[iDef]);
        } 
        Util.replaceFileIfDifferent(binaryDefinitionFile,sw.toString());
    }

	public String toString() {
		return getName()+" "+Util.getSuffix(getClass().getName()).toLowerCase();
	}

	public static CommandHandler sCommand = new CommandHandler();
    public static TreeFinder sTreeFinder = new TreeFinder();

}
