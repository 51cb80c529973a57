package com.galrara.tools.build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class Product extends Project
{
    private static final String[] STRING_ARRAY_TEMPLATE = new String[0];

    private static final String TARGET_TYPE_EXE = "Exe";
    private static final String TARGET_TYPE_EXE_DLL = "ExeDll";
    private static final String DEF_EXE_DLL = "ExeDllU";
    
    private static final String MMP_FILE_TYPE = "mmp";
    private static final String DEF_FILE_TYPE = "def";
    
    private static final String MINIMUM_VM_SUFFIX = "_minimal";
    
    private OrderedHashMap iProfiles;
    private OrderedHashMap iTools;
    private OrderedHashMap iSubprojects;
    private HashMap        iSubprojectAliases;
    private Configuration  iConfiguration;
    private Vm             iVm;
    private File           iTop;
    private ArrayList      iAllDefs;
    private HashSet        iCapabilities;
    
    private boolean        iIsEKA2;
    
    // Mmp and make files for the ExeDll build and for the Exe build
    // of the product.
    private File iExeDllMmpFile;
    private File iExeDllMakeFile;
    private File iExeMmpFile;
    private File iExeMakeFile;
    
    private String iStoredProductName;
    
    
    private boolean isExeDllPlatform(String platform) {
      return (!iIsEKA2 && (platform.equals("wins") || platform.equals("winscw"))); 
    }
    
    //-------------------------------------------------------------------------

    public Product()
    {
        iProduct        = this;
        iStoredProductName = "";
        iProfiles       = new OrderedHashMap();
        iTools          = new OrderedHashMap();
        iSubprojects    = new OrderedHashMap();
        iSubprojectAliases = new HashMap();
        iAllDefs        = new ArrayList();
        iCapabilities   = new HashSet();
        
        loadPlatformDefinitions();
    }

    //-------------------------------------------------------------------------

    public void load(File file) throws IOException
    {
        iTop = file.getParentFile().getParentFile().getParentFile();
        super.load(file);
        if(iDefinition.getProperty("macro")!=null) {
            throw new BuildFailure("Product files may not define macros. Check "+file.getPath()+" for macros and remove them.");
        }

        loadGlobalsDefinitions();
        loadSubprojects();
        writeMacroDefinitions();
        
        loadMmpAndMakeFiles(JBuild.getParams());
    }

    // Sets up the mmp and make file paths for the current product name
    // and platform
    private void loadMmpAndMakeFiles(Parameters params) throws IOException {
      iExeDllMmpFile = createProductFileRef(params, TARGET_TYPE_EXE_DLL, MMP_FILE_TYPE);
      iExeDllMakeFile = new File(getMakefilePath(iExeDllMmpFile, params));
      iExeMmpFile = createProductFileRef(params, TARGET_TYPE_EXE, MMP_FILE_TYPE); 
      iExeMakeFile = new File(getMakefilePath(iExeMmpFile, params));
    }
    
    //-------------------------------------------------------------------------

    private void loadPlatformDefinitions()
    {
        if(new File(Util.toEpoc32Path("\\include\\techview")).exists()) {
            iAllDefs.add("__TECHVIEW");
        } else {
            iAllDefs.add("__REFUI");
        }
        
        if(new File(Util.toEpoc32Path("\\include\\mmf")).exists()) {
            iAllDefs.add("__MMF");
        }
        
        if(new File(Util.toEpoc32Path("\\include\\e32cmn.h")).exists()) {
          iIsEKA2 = true;
        }
        if(isTestBuild()) {
            iAllDefs.add("TESTBUILD");
        } else {
            iAllDefs.add("RELEASEBUILD");
        }

        String platform = getPlatform();
        String variant  = getVariant();

        iAllDefs.add((platform.toUpperCase() + "BUILD"));
        iAllDefs.add((variant.toUpperCase()  + "BUILD"));
        
        for(int ii = 0; ii<Def.EMULATOR_PLATFORMS.length; ii++) {
            if(platform.equals(Def.EMULATOR_PLATFORMS[ii])) {
                iAllDefs.add("EMULATORBUILD");
            }
        }
    }

    private void loadGlobalsDefinitions() throws IOException
    {
        File glob   = JBuild.getGlobalDefinitionFile();
        File global = new File(iTop,"jbuild\\global_macros.mmhcpp");
        
        if(glob.lastModified()>global.lastModified()) {
            Util.preprocessInto(glob, global, getAllDefs(), false, null, null);
        }
        
        // -----------------------------------------
        
        ProjectDefinition defn = new ProjectDefinition();
        defn.load(global);

        addDefs(defn.getPropertyArray("macro"));
    }

    private void loadSubprojects() throws IOException
    {
        loadConfigurationProject(iTop);
        loadVmProject(iTop);
        loadProfileProjects(iTop);
        loadPluginProjects(iSubprojects);
        loadToolDefinitions();
    }

    private void loadConfigurationProject(File top) throws IOException
    {
        String  configName    = iDefinition.getProperty("configuration");
        File    configsDir    = new File(top,       "configurations");
        File    configDir     = new File(configsDir, configName);
        File    configFile    = new File(configDir, configName+".configuration");
        boolean configFileExists = configFile.exists();
        if(!configFileExists) {
            configFile = new File(Util.binaryModulePath(), configName+".binconfiguration");
        }
        iConfiguration = (Configuration) Project.open(configFile, this);
        
        iSubprojects.put(configName, iConfiguration);

        // No binary definition file is written for gccxml builds
        if (configFileExists && !JBuild.getPlatform().equalsIgnoreCase("gccxml")) {
          iConfiguration.createBinaryDefinitionFile(".binconfiguration", Def.BINCONFIGURATION_PROPERTIES);
        }
    }

    private void loadVmProject(File top) throws IOException
    {
        String  vmName        = iDefinition.getProperty("vm");
        File    vmsDir        = new File(top,    "vms");
        File    vmDir         = new File(vmsDir, vmName);
        File    vmProjectFile = new File(vmDir,  vmName+".vm");

        boolean projFileExists = vmProjectFile.exists();
        if(!projFileExists) {
            vmProjectFile = new File(Util.binaryModulePath(), vmName+".binvm");
        }

        iVm = (Vm) Project.open(vmProjectFile, getProduct());
        
        iSubprojects.put(vmName, iVm);
        
        // No binary definition file is written for gccxml builds
        if (projFileExists && !JBuild.getPlatform().equalsIgnoreCase("gccxml")) {
          iVm.createBinaryDefinitionFile(".binvm",Def.BINVM_PROPERTIES);
        }
    }

    private void loadProfileProjects(File top) throws IOException
    {
        File     profilesDir  = new File(top, "profiles");
        String[] profileNames = iDefinition.getPropertyArray("profiles");
        
        for(int ii = 0; ii<profileNames.length; ii++) {
            String  profileName        = profileNames[ii];
            File    profileDir         = new File(profilesDir,  profileName);
            File    profileProjectFile = new File(profileDir,   profileName+".profile");

            if(!profileProjectFile.exists()) {
                profileProjectFile = new File(Util.binaryModulePath(), profileName+".binprofile");
            }
            Profile project = (Profile) Project.open(profileProjectFile, this);
            
            iProfiles.put(profileName, project);
            iSubprojects.put(profileName, project);
        }

        // Second pass: load the subprojects of every profile
        for(Iterator ii = iProfiles.values().iterator(); ii.hasNext();) {
            Profile         profile    = (Profile) ii.next();
            
            profile.loadSubProjects();
            
            addSubProjects(profile.getComponents());
            addSubProjects(profile.getPlugins());
            
            Collection      comps      = profile.getComponents();
            Component       comp;
            Iterator        componentItr;
            
            for(componentItr = comps.iterator(); componentItr.hasNext();) {
                comp = (Component)componentItr.next();
                String[] aliases = comp.getAliases(); 
                
                for(int jj = 0; jj<aliases.length; jj++) {
                    iSubprojectAliases.put(aliases[jj], comp);
                }
            }            
        }
        
        for(Iterator ii = iProfiles.values().iterator(); ii.hasNext();) {
            Profile profile = (Profile) ii.next();
            addSubProjects(profile.getTestApps());
            addSubProjects(profile.getTestJars());
            
            // No binary definition file is written for gccxml builds
            if (!JBuild.getPlatform().equalsIgnoreCase("gccxml")) {
                profile.createBinaryDefinitionFile();
            }
        }
    }
    
    private void addSubProjects(Collection projects) {
        Iterator       projectItr;
        Project project;
        String  name;
        
        for(projectItr = projects.iterator(); projectItr.hasNext();) {
            project = (Project) projectItr.next();
            
            // A duplicate subproject named "file" does not replace the one
            // already registered under that name.
            name = project.getName();
            if(iSubprojects.containsKey(name) && name.toLowerCase().equals("file")) {
                // Ignore "file" subproject duplicates
            } else {
                iSubprojects.put(project.getName(), project);
            }
        }
    }
    
    public void loadToolDefinitions() throws IOException {
        File top = new File(iTop, "tools");
        
        if(!top.exists()) {
            // no tools, this is not an error
            return;
        }
        
        File[]   files = new TreeFinder().find(top, ".tool");
        Tool tool;

        for(int ii = 0; ii<files.length; ii++) {
            tool = (Tool) Project.open(files[ii], this);
            iTools.put(tool.getName(), tool);
        }
        
        addSubProjects(iTools.values());
    }

    //-------------------------------------------------------------------------

    private void writeMacroDefinitions() throws IOException
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append(iDefinition.getFile().getParent());
        sb.append("\\");
        sb.append("macro-definitions.txt");
        
        String filename = sb.toString();
        
        File file = new File(filename);
        if (!file.exists()) {
            FileWriter w = new FileWriter(filename);
            
            for(int i=0; i<this.iAllDefs.size(); i++)
            {
                w.write((String)iAllDefs.get(i));
                w.write("\r\n");
            }
            
            w.close();
        }

    }
    //-------------------------------------------------------------------------

    public Iterator getSubProjects()
    {
        return iSubprojects.values().iterator();
    }

    public boolean containsMatchingSubproject(String name)
    {
        Iterator itr = getSubProjects();
        
        while(itr.hasNext()) {
            Project project = (Project) itr.next();
            
            if(Project.isMatchingPart(name, project.getName())) {
                return true;
            }
        }
        
        return false;
    }

    //-------------------------------------------------------------------------
    
    public Configuration getConfiguration()
    {
        return iConfiguration;
    }

    public Vm getVm()
    {
        return iVm;
    }

    public Collection getProfiles()
    {
        return iProfiles.values();
    }

    public Collection getSubprojects()
    {
        return iSubprojects.values();
    }
    
    //-------------------------------------------------------------------------

    public Component getComponent(String name)
    {
        Component component = (Component) iSubprojects.get(name);
        
        if(component==null) {
            component = (Component) iSubprojectAliases.get(name);
        }
        
        if(component==null) {
            throw new BuildFailure("The component referenced is not part of the "+iName+" product: "+name);
        }
        return component;
    }
    
    //-------------------------------------------------------------------------

    public String[] getAllDefs()
    {
        return (String[]) iAllDefs.toArray(STRING_ARRAY_TEMPLATE);
    }

    public void addDefs(String[] def)
    {
        for(int ii = 0; ii<def.length; ii++) {
            iAllDefs.add(def[ii]);
        }
    }

    //-------------------------------------------------------------------------

    public void addCapabilities(String capnames)
    {
        if(capnames==null) return;
        
        StringTokenizer tok = new StringTokenizer(capnames, " \t+", false);
        
        while(tok.hasMoreTokens()) {
            String cap = tok.nextToken();
            if(cap.length()>0) {
                iCapabilities.add(cap.toLowerCase());
            }
        }
    }
    
    public String getCapabilities()
    {
        String caps = "None";
        
        Iterator itr = iCapabilities.iterator();
        
        if(itr.hasNext()) {
            StringBuffer sb = new StringBuffer((String) itr.next());
            
            while(itr.hasNext()) {
                sb.append(" ");
                sb.append((String) itr.next());
            }
            
            caps = sb.toString();
        }
        
        return caps;
    }
    
    //-------------------------------------------------------------------------

    public File getRoot()
    {
        return iTop;
    }

    public File getBinRoot()
    {
        return new File(iTop, "jbuild\\"+getGeneratedFileBaseName());
    }

    public File getBinRoot(Project project)
    {
        return new File(getBinRoot(), project.getName());
    }

    //-------------------------------------------------------------------------

    public String[] getSourcePaths(Def.LanguageDef def) throws IOException
    {
        ArrayList paths = new ArrayList(50);
        
        Iterator itr = getSubProjects();
        
        while(itr.hasNext()) {
            Project project = (Project) itr.next();
            String[] temp = project.getSourcePaths(def);
            
            for(int ii = 0; ii<temp.length; ii++) {
                String path = temp[ii];
                
                if(!paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        
        return (String[]) paths.toArray(STRING_ARRAY_TEMPLATE);
    }

    //-------------------------------------------------------------------------

    public void export(Parameters params) throws IOException
    {
        if (!new File("abld.bat").exists())
          Util.execAndTest(new StringBuffer("bldmake.bat bldfiles"));
          
        Util.execAndTest(new StringBuffer("abld.bat export"));
    }

    //-------------------------------------------------------------------------

    public void releasables(Parameters params) throws IOException {
        String platform = params.getProperty("platform");
        
        // Nothing is reported for the tools platform
        if(!platform.equals("tools")) {
          String jarPath = Util.canonicalizeFilePath(getJarFilePath());
          System.out.println(Util.dropDrive(jarPath));
          
          CommandHandler.executeWhatCheck(this, params, iExeDllMakeFile.getPath());
          
          if(isExeDllPlatform(platform)) {
            CommandHandler.executeWhatCheck(this, params, iExeMakeFile.getPath());
            System.out.println(defaultVM(params).getPath());
          }
          
          if (!suppressMinimalVmLink()) {  
            setVmToMinimal(params);
            jarPath = Util.canonicalizeFilePath(getJarFilePath());
            System.out.println(Util.dropDrive(jarPath));
            CommandHandler.executeWhatCheck(this, params, iExeDllMakeFile.getPath());
            resetProductName();
          }
        }
    }

    //-------------------------------------------------------------------------

    public void clean(Parameters params) throws IOException
    {
        if(vmRebuildingRequired(params)) {
          CommandHandler.executeMake(this, iExeDllMakeFile, "clean");
          
          if(isExeDllPlatform(params.getProperty("platform"))) {
            CommandHandler.executeMake(this, iExeMakeFile, "clean");
            defaultVM(params).delete();
          }
        }
        
        super.clean(params);
    }

    public boolean vmRebuildingRequired(Parameters params)
    {
        String part = params.getProperty("part", "all");
        Iterator itr = getSubProjects();
        while(itr.hasNext()) {
            Project project = (Project) itr.next();
            if (!Project.isMatchingPart(part, project.getName())) {
                continue;
            }
            if (project.isDynamicallyLoaded()) {
                continue;
            }
            if ("tools".equals(project.getPlatform())) {
                continue;
            }
            return true;
        }
        return false;
    }

    //-------------------------------------------------------------------------

    private File defaultVM(Parameters params)
    {
        String root     = Util.epocBuildRoot();
        String platform = params.getProperty("platform");
        String ext = ".exe";
        if (isExeDllPlatform(platform)) {
            ext = ".dll";
        }
        return new File(root+"\\"+"midp2"+ext);
    }

    //-------------------------------------------------------------------------

    public String getMakefilePath(File mmpFile, Parameters params) throws IOException
    {
        return (getBuildRoot() + "\\" + 
                Util.dropSuffix(mmpFile.getName()) + "." + 
                params.getProperty("platform"));
    }

    public String getGeneratedFileBaseName() {
        return getPrefix() + iName;
    }
    //-------------------------------------------------------------------------

    public void genExeDllDefFile(Parameters params) throws IOException
    {
        File defFile = createProductFileRef(params, DEF_EXE_DLL, DEF_FILE_TYPE);
        defFile.getParentFile().mkdirs();
        PrintWriter w = new PrintWriter(new FileWriter(defFile));

        w.println("EXPORTS");
        
        if(isExeDllPlatform(params.getProperty("platform"))) {
            w.println("\t?EntryPoint@@YAHPAX@Z @ 1 NONAME ; int __cdecl EntryPoint(void *)");
        }
        
        w.close();
    }

    public void genExeDllMakefile(Parameters params) throws IOException
    {
        PrintWriter w = new PrintWriter(new FileWriter(iExeDllMmpFile));

        w.println("// This is an automatically-generated file - do not edit");
        w.println();

        File inc = new File(Util.toEpoc32Path("\\include"));
        w.println("#include <" + Util.getRelativePath(inc, JBuild.getGlobalDefinitionFile()) + ">");
        w.println();
        w.println("OPTION MSVC /Zm512");
        w.println("OPTION ARMCC --diag_suppress 161,654,1152,1300,191,1296,188"); 
        w.println();
        w.println("target " + getGeneratedFileBaseName() + ".exe");
        w.println("#ifdef EKA2");
        w.println("targettype exe");
        w.println("CAPABILITY " + getCapabilities());
        w.println("VENDORID 0x70000001");
        w.println("SECUREID 0x102033E6");
        w.println("UID 0 0x102033E6");
        w.println("#else");
        w.println("targettype exedll");
        File defFileName = createProductFileRef(params, TARGET_TYPE_EXE_DLL, DEF_FILE_TYPE);
        w.println("deffile .\\" +defFileName.getName());
        w.println("#endif");
        w.println();
        w.println("// VM configuration");
        Util.transferSyntax(w, iVm.iDefinition, "macro");
        Util.transferSyntax(w, iVm.iDefinition, "epocstacksize");
        w.println("epocheapsize 0x00001000 0x02000000");
        w.println();
        
        w.println("// VM include paths");
        Util.transferSyntax(w, iVm.iDefinition, "systeminclude");
        w.println();
        
        w.println("// The usual suspects");
        w.println("systeminclude \\epoc32\\include");
        w.println("systeminclude \\epoc32\\include\\libc");
        w.println();
        
        w.println("// Autogenerated preloader source files");
        String[] link = iVm.getLinkFiles();
        for(int ii = 0; ii<link.length; ii++) {
            File temp = createSourceFileWrapper(link[ii]);
            w.println("source " + Util.getRelativePath(getPlatformBuildRoot(), temp));
        }
        w.println();
        
        w.println("// VM and component libraries");
        
        Vector projects = (Vector) iSubprojects.values();
        Project project;
        
        for(int ii=projects.size()-1;ii>=0;ii--) {
            project = (Project) projects.elementAt(ii);
            if (!project.isPureJava() && !project.isDynamicallyLoaded()) {
                w.println("staticlibrary " + project.getLib().getName());
            }
        }
        w.println();

        writeBasicLibrarySet(w, "staticlibrary");
        writeBasicLibrarySet(w, "library");
        writeBasicLibrarySet(w, "debuglibrary");
        
        String platform = getPlatform();
        if(platform.equals("wins") || platform.equals("winscw")) {
            w.println("START WINS");
            writeBasicLibrarySet(w, "win32_library");
            w.println("END");
        }

        w.close();
        
        CommandHandler.executeMakmake(iExeDllMmpFile, getPlatform(), false, getBuildRoot());
        tweakMakefile(params, iExeDllMakeFile);
    }

    public void genExeMakefile(Parameters params) throws IOException
    {
        PrintWriter w = new PrintWriter(new FileWriter(iExeMmpFile));
        w.println("// This is an automatically-generated file - do not edit");
        w.println();
        
        File inc = new File(Util.toEpoc32Path("\\include"));
        w.println("#include <" + Util.getRelativePath(inc, JBuild.getGlobalDefinitionFile()) + ">");
        w.println();
        w.println("target " + getGeneratedFileBaseName() + ".exe");
        w.println("targettype exe");
        w.println("#ifdef EKA2");
        w.println("CAPABILITY " + getCapabilities());
        w.println("VENDORID 0x70000001");
        w.println("SECUREID 0x102033E6");
        w.println("UID 0 0x102033E6");
        w.println("#endif");
        w.println();
        w.println("// The usual suspects");
        w.println("systeminclude \\epoc32\\include");
        w.println("systeminclude \\epoc32\\include\\libc");
        w.println();
        
        w.println("source\tmain.cpp");
        w.println();
        
        w.println("#ifndef EKA2");
        w.println("library\twserv.lib");
        w.println("#endif");
        w.println("library\teuser.lib");
        w.println("#ifdef WINS");
        w.println("library\testlib.lib");
        w.println("library\testw32.lib");
        w.println("#endif");
        
        w.println();
        w.close();

        CommandHandler.executeMakmake(iExeMmpFile, getPlatform(), false, getBuildRoot());
        tweakMakefile(params, iExeMakeFile);
    }
    
    private void tweakMakefile(Parameters params, File makefile) throws IOException {
       Util.replaceInFile("subsystem:windows", "subsystem:console", makefile);
       Util.replaceInFile("/Zi", "", makefile);
       Util.replaceInFile("/W4", "/w", makefile);
       Util.replaceInFile("windows -g", "windows", makefile);
       
       if(params.getProperty("platform").trim().toLowerCase().equals("thumb")) {
          File inv = makefile;
          File outv = new File(makefile.getPath() + ".modified");
          BufferedReader r = new BufferedReader(new FileReader(inv));
          PrintWriter w = new PrintWriter(new FileWriter(outv));
          String line;
          
          while((line=r.readLine())!=null) {
              int idx = line.indexOf("-uid3");
              if(idx>=0) {
                  line = line + " 2>nul";
              }
              w.println(line);
          }
          w.close();
          r.close();
          inv.delete();
          outv.renameTo(inv);
       }
    }
    
    // Writes Main.cpp, the exe stub that loads the product dll and calls
    // its entry point
    public void genMainCpp(Parameters params) throws IOException {
      File main = new File(getPlatformBuildRoot(), "Main.cpp");
      PrintWriter w = new PrintWriter(new FileWriter(main));
      w.println("// This is an automatically-generated file - do not edit");
      w.println();
      
      w.println("#include <e32base.h>");
      w.println("#ifdef __WINS__");
      w.println("#include <estlib.h>");
      w.println("#include <estw32.h>");
      w.println("#endif");
      w.println();
      w.println("#ifndef EKA2");
      w.println("IMPORT_C void RegisterWsExe(const TDesC &aName);");
      w.println("#endif");
      w.println();
      w.println("typedef TInt (*ExeEntryPoint)(TAny*);");
      w.println();
      w.println("_LIT(KMidp2Dll, \"" + getGeneratedFileBaseName() + ".dll\");");
      w.println();
      w.println("TInt E32Main(void)");
      w.println("    {");
      w.println();
      w.println("#ifdef __WINS__");
      w.println("    RWin32Stream::StartServer();");
      w.println("    SpawnPosixServerThread();");
      w.println("#endif");
      w.println();
      w.println("#ifndef EKA2");
      w.println("    RSemaphore semaphore;");
      w.println("    semaphore.CreateGlobal(_L(\"WsExeSem\"), 0);");
      w.println("    RegisterWsExe(semaphore.FullName());");
      w.println("#endif");
      w.println();
      w.println("    RLibrary lib;");
      w.println("    TInt status = lib.Load(KMidp2Dll);");
      w.println();
      w.println("    if (status == KErrNone)");
      w.println("        {");
      w.println("        ExeEntryPoint exeFunc = (ExeEntryPoint)lib.Lookup(1);");
      w.println();
      w.println("        if (exeFunc)");
      w.println("            {");
      w.println("            RProcess process;");
      w.println("            HBufC*   rawArgs = HBufC::New(process.CommandLineLength());");
      w.println();
      w.println("            if (rawArgs != NULL)");
      w.println("                {");
      w.println("                TPtr ptr = rawArgs->Des();");
      w.println();
      w.println("                process.CommandLine(ptr);");
      w.println("                status = (*exeFunc)(rawArgs);");
      w.println("                delete rawArgs;");
      w.println("                }");
      w.println("            }");
      w.println("        else");
      w.println("            {");
      w.println("            status = KErrBadLibraryEntryPoint;");
      w.println("            }");
      w.println("        lib.Close();");
      w.println("        }");
      w.println("    return status;");
      w.println("    }");
      w.println();
      w.close();    
    }

    private void writeBasicLibrarySet(PrintWriter w, String name)
    {
        String[] libraries = getAllLibraries(name);
        
        for(int ii = 0; ii<libraries.length; ii++) {
            w.println(name + " " + libraries[ii]);
        }
        
        w.println();
    }

    private String[] getAllLibraries(String name)
    {
        HashSet set = new HashSet();
        
        for(Iterator itr = iSubprojects.values().iterator(); itr.hasNext();) {
            Project project = (Project) itr.next();
            
            String[] array = project.iDefinition.getPropertyArray(name);
            
            for(int ii = 0; ii<array.length; ii++) {
                set.add(array[ii]);
            }
        }
        
        String[] array = new String[set.size()];
        set.toArray(array);
        
        return array;
    }
    
    // Builds the path of a <name>.<platform>.<type>.<extension> file in the
    // platform build root
    public File createProductFileRef(Parameters params, String type, String extension) throws IOException {
      String platform = params.getProperty("platform");
      StringBuffer sb = new StringBuffer(100);
      
      sb.append(getPlatformBuildRoot().getCanonicalPath());
      sb.append("\\");
      sb.append(iName);
      sb.append('.');
      sb.append(platform);
      sb.append('.');
      sb.append(type);
      sb.append('.');
      sb.append(extension);
        
      return new File(sb.toString());
    }

    //-------------------------------------------------------------------------

    public void lib(Parameters params) throws IOException
    {
        CommandHandler.executeMake(this, iExeDllMakeFile, "library");
        if(isExeDllPlatform(params.getProperty("platform"))) {
            CommandHandler.executeMake(this, iExeMakeFile, "library");
        }
    }

    //-------------------------------------------------------------------------

    public void buildClassLibrary(Parameters params, boolean forceBuild) throws IOException
    {
        File    dir      = new File(getVariantBuildRoot(), "pvclasses");
        File    flag     = Util.getTimestampFile(dir);
        long    time     = flag.lastModified();
        boolean rebuild  = forceBuild;
        
        for(Iterator ii = iSubprojects.values().iterator(); ii.hasNext();) {
            Project project = (Project) ii.next();
            if (project.isDynamicallyLoaded()) {
                continue;
            }
            long pt = new File(project.getJarFilePath()).lastModified();
            
            if(pt>time) {
                rebuild = true;
                Util.log(project.getName() + " changed, rebuilding product jar.");
                break;
            }
        }

        if(!rebuild && iOriginalConfigurationFile.lastModified()>time) {
            rebuild = true;
            Util.log(getName()+ " changed, rebuilding product jar.");
        }

        if(!rebuild) {
            // Not out of date
            return;
        }
        
        // Clean up any leftovers
        Util.deleteTree(dir);
        dir.mkdirs();
        String dirPath = dir.getPath();

        CommandHandler cmd = new CommandHandler();
        
        // Extract classes from everything
        for(Iterator ii = iSubprojects.values().iterator(); ii.hasNext();) {
            Project project = (Project) ii.next();
            if (project.isDynamicallyLoaded()) {
                continue;
            }
            cmd.initialise("unzip -oq");
            cmd.appendArg(project.getJarFilePath());
            cmd.appendArg("-d");
            cmd.appendArg(dirPath);
            cmd.execAndTest(false);
        }

        // Remove any signature overhead if jar contains one
        Util.deleteTree(new File(dir, "META-INF"));
        
        // Preverify the lot
        StringBuffer buff = new StringBuffer(iVm.getPreverifier().getPath());
        buff.append(" -d ");
        buff.append(dirPath);
        buff.append(" -classpath ");
        buff.append(dirPath);
        buff.append(" ");
        buff.append(dirPath);
        Util.execAndTest(buff);

        // Make the new jar
        File outf = new File(getJarFilePath());
        
        buff = new StringBuffer("jar -c0Mf ");
        buff.append(outf.getPath());
        buff.append(" -C ");
        buff.append(dirPath);
        buff.append(" .");
        Util.execAndTest(buff);
        
        // Run the preloader script over the new jar, then touch the timestamp file
        buff = new StringBuffer(getVm().getPreloaderScript().getPath());
        buff.append(" ");
        buff.append(outf.getCanonicalPath());
        buff.append(" ");
        buff.append(getVariantBuildRoot().getCanonicalPath());
        Util.execAndTest(buff);
        Util.touch(flag); 
        
        // Touch the source wrappers too
        String[] link = iVm.getLinkFiles();
        
        for(int ii = 0; ii<link.length; ii++) {
            Util.touch(getSourceFileWrapperHandle(link[ii]));
        }
    }

    //-------------------------------------------------------------------------

    public void buildVmBinary(Parameters params, boolean isClean) throws IOException
    {
        // What kind of VM are we building? Exe or ExeDll?
        String platform = params.getProperty("platform");
        
        String ext = ".exe";
        if (isExeDllPlatform(platform)) {
          ext = ".dll";
          buildVmBinary(iExeMakeFile.getPath(), params);
        }

        buildVmBinary(iExeDllMakeFile.getPath(), params);

        if (isClean && (platform.equals("wins")||platform.equals("winscw"))) {
            // ensure we get a fresh copy being used
            String epoc = Util.epocBuildRoot();
            String exe  = getGeneratedFileBaseName();
            Util.copy(new File(epoc+"\\"+exe+ext), defaultVM(params));
        }
    }

    private void buildVmBinary(String makePath, Parameters params) throws IOException
    {
        File    make    = new File(makePath);
        String  variant = params.getProperty("variant");
        
        CommandHandler.executeMake(this, make, variant);
    }

    //-------------------------------------------------------------------------

    public File getOriginalConfigurationFile()
    {
        return iOriginalConfigurationFile;
    }

    //-------------------------------------------------------------------------

    public void generateTckBatchFiles() throws IOException {
      
      System.out.println("Generating TCK batch files");

      for(Iterator profileIter = iProfiles.values().iterator(); profileIter.hasNext();) {
        Profile prf = (Profile) profileIter.next();
        
        String[] locations = prf.getTcks();
        
        for (int tckLoc=0; tckLoc < locations.length; tckLoc++) {
          generateBatchFiles(locations[tckLoc]);
        }
      }
    }
    
    public String[] getDefinedTcks() {
      Vector aColl = new Vector();
      for (Iterator profileIter = iProfiles.values().iterator(); profileIter.hasNext();) {
        Profile prf = (Profile) profileIter.next();
        String[] locations = prf.getTcks();
        for (int tckLoc = 0; tckLoc < locations.length; tckLoc++) {
          aColl.addElement(locations[tckLoc]);
        }
      }
      String[] retArray = new String[aColl.size()];
      aColl.copyInto(retArray);
      return retArray;
    }
    

    public void generateBatchFiles(String tckLocation) throws IOException {
      
      String platform;
      String variant;
      String extension;
      
      String tckPlatform = "";
      String majorVersion = null;
      String tckDir = null;
      
      String[] subsuites = { "tck", "unit" };
      String[] subsets = { "Automated", "Interactive", "OTA" };
      String[] trustModes = { "untrusted", "trusted" };
      String[] policies = { "jtwi_r1" };
      
      String j2meRootDir = getRoot().getCanonicalPath();
      String epocRootDir = System.getProperty("epoc.root");
      
      variant   = getVariant();
      platform  = getPlatform();
      extension = getGeneratedFileBaseName();

      // Bail if it's not a known tck location
      if ((tckLocation.indexOf("\\MIDP-TCK_20a") != -1) || (tckLocation.indexOf("\\WMA-TCK_11") != -1) || (tckLocation.indexOf("\\JTWI-TCK_10\\JTWI-TCK") != -1)) {
        // Recognised TCK location so proceed...
      } else {
        return;
      }
      
      if (tckLocation.indexOf("\\MIDP-TCK_20a") >= 0) {
        majorVersion = "MIDP-TCK_20a";
      }
      if (tckLocation.indexOf("\\WMA-TCK_11") >= 0) {
        majorVersion = "WMA-TCK_11";
      }
      if (tckLocation.indexOf("\\JTWI-TCK_10\\JTWI-TCK") >= 0) {
        majorVersion = "JTWI-TCK";
      }

      String strippedTckPath = tckLocation;
      if (tckLocation.indexOf(':') == -1 ) {
        strippedTckPath = tckLocation;
      } else {
        strippedTckPath = tckLocation.substring(tckLocation.indexOf(':') + 1);
      }
      
      String onScreenDriveLetter;
      if (tckLocation.indexOf("\\JTWI-TCK_10") >= 0 ) {
        onScreenDriveLetter = "D:";
      } else {
        onScreenDriveLetter = "C:";
      }
        
      // Compiler flag suffix for the winscw platform
      String platformSuffix = "";
      if (this.getPlatform().toLowerCase().equals("winscw")) {
        platformSuffix = "cw";
      }
      

      // Strip off folder path up to first '\' (e.g. c:\tck_j2me20a works but c:\tck\j2me20a doesn't yet)
      if (strippedTckPath.indexOf('\\') == -1 ) {
        tckDir = strippedTckPath;
      } else {
        tckDir = strippedTckPath.substring(strippedTckPath.indexOf('\\') + 1);
      }
          
      // Directory of the JTWI-TCK_10 runner; not used for the files below
      String runnerDir;
      if (tckLocation.indexOf("\\JTWI-TCK_10") >= 0) {
        runnerDir = "JTWI-TCK_10";
      } else {
        runnerDir = tckDir;
      }
            
      for (int i = 0; i < subsuites.length; i++) {
        for (int j = 0; j < subsets.length; j++) {
          for (int k = 0; k < policies.length; k++) {
            for(int l = 0; l <  trustModes.length; l++) {
              
              String tckPath = strippedTckPath + "\\" + subsuites[i] + "\\" + subsets[j] + "\\" + trustModes[l] + "\\" + policies[k];
              String buildRootTckPath = getVariantBuildRoot().getCanonicalPath() + tckPath;
                              
              File batchDir = new File(getVariantBuildRoot(), tckPath);
              batchDir.mkdirs();
            
              File batchFile = new File(batchDir, "TckRunner.bat");
            
              PrintWriter w = new PrintWriter(new FileWriter(batchFile));
            
              w.println("@setlocal");
              w.println("@echo off");
              w.println("pushd .");
              w.println();
              w.println("cd " + j2meRootDir + "\\profiles\\tckcommon");
              w.println("call TckRunner.bat " + buildRootTckPath + "\\Tck.properties %1");
              w.println();
              w.println("popd");
              w.println("@endlocal");
              w.close();
                  
              File wrapper = new File(batchDir, "Run.bat");
            
              w = new PrintWriter(new FileWriter(wrapper));
            
              w.println("@call " + buildRootTckPath + "\\TckRunner.bat "  +buildRootTckPath + "\\" + "batch.jtb");
            
              w.close();

              // Create a .properties file
              wrapper = new File(batchDir, "Tck.properties");
            
              w = new PrintWriter(new FileWriter(wrapper));
            
              w.println("VmName=" + addEscapeCharacter(extension));
              w.println("Platform=" + addEscapeCharacter(platform));
              w.println("Variant=" + addEscapeCharacter(variant));
              w.println("Subsuite=" + addEscapeCharacter(subsuites[i]));
              w.println("Subset=" + addEscapeCharacter(subsets[j]));
              w.println("TrustMode=" + addEscapeCharacter(trustModes[l]));
              w.println("Policy=" + addEscapeCharacter(policies[k]));
              w.println("BluetoothAddress=000000000000");
              w.println("SmsTelNum=+123456789");
              w.println("NciTelNum=+123456789");
              w.println("SmscTelNum=+123456789");
              w.println("RemoteHost=localhost");
              w.println("TckDir=" + addEscapeCharacter(onScreenDriveLetter) + "\\\\" + addEscapeCharacter(tckDir));
              w.println("J2meRoot=" + addEscapeCharacter(j2meRootDir));
              w.println("EpocRoot=" + addEscapeCharacter(epocRootDir));
              w.println("# optional parameter for 'batch mode':");
              w.println("TckHarnessLifeTime=150");
              w.println("TckAgentLifeTime=20");
              w.close();
            
              // Generate batch.jtb
              wrapper = new File(batchDir, "batch.jtb");
            
              w = new PrintWriter(new FileWriter(wrapper));
              w.println("open " + onScreenDriveLetter + "\\\\" + addEscapeCharacter(tckDir) + "\\\\lib\\\\" + majorVersion + "_" + trustModes[l] + ".jti");
              if(subsuites[i].equals("unit")) {
                w.println("tests symbian/" + getName());
              } else {
                w.println("tests api");
              }
              w.println("runtests");
              w.println("writereport " + onScreenDriveLetter + "\\\\Results" + "\\\\" + addEscapeCharacter(tckDir) + "\\\\" + trustModes[l] +  "\\\\" + "report");
              w.println();
              w.println();
              w.close();              
            }
          }  
        }
      }
    }
    
    // get the correctly formatted string including escape characters
    private String  addEscapeCharacter(String aStr) {
      String retString = "";
      int strLen = aStr.length();
      char ch;
      for (int i = 0; i < strLen; i++) {
        ch = aStr.charAt(i);
        // ':' and '\' are escaped with a backslash
        if ((ch == ':') || (ch == '\\')) {
          retString += '\\';
        }
        retString += ch;
      }
      return retString;
    }

    //-------------------------------------------------------------------------
    
    /**
     * Searches for suitable lib\javatest.jar, lib\cldc_jt.jar, lib\httpsrvr.jar
     * and WMA-TCK_11\classes\preverified files in each defined tck dir,
     * in its parent dir and in the JTWI-TCK dir beside it.
     * If multiple copies exist in this structure, the newest available
     * file versions will be used.
     */
    
    public File[] findAvailableJ2seTckLibs()
    {
        String[] allTcks = getDefinedTcks();
        Hashtable foundFiles = new Hashtable();
      
        for (int i=0; i<allTcks.length; i++) {            
            String tckLoc = allTcks[i];
            File tckFile = new File(tckLoc);

            // Search in the tck dir
            checkJ2seTckLibPath(foundFiles, JAVATEST_JAR, tckLoc + JAVATEST_JAR);
         
            // Search in the parent dir
            checkJ2seTckLibPath(foundFiles, JAVATEST_JAR, tckFile.getParent() + JAVATEST_JAR);
           
            // Search in the jtwi main tck dir 
            checkJ2seTckLibPath(foundFiles, JAVATEST_JAR, tckFile.getParent() +
               "\\JTWI-TCK" + JAVATEST_JAR);
                  
            // Search in the tck dir
            checkJ2seTckLibPath(foundFiles, CLDC_JT_JAR, tckLoc + CLDC_JT_JAR);
                    
            // Search in the jtwi main tck dir 
            checkJ2seTckLibPath(foundFiles, CLDC_JT_JAR, tckFile.getParent() +
               "\\JTWI-TCK" + CLDC_JT_JAR);
                                  
            // Search in the tck dir
            checkJ2seTckLibPath(foundFiles, HTTP_SRVR_JAR, tckLoc + HTTP_SRVR_JAR);
                    
            // Search in the jtwi main tck dir 
            checkJ2seTckLibPath(foundFiles, HTTP_SRVR_JAR, tckFile.getParent() + 
               "\\JTWI-TCK" + HTTP_SRVR_JAR);

            // Search below the tck dir
            checkJ2seTckLibPath(foundFiles, "preverified",  tckLoc + "\\WMA-TCK_11\\classes\\preverified");
            
            // Search below the parent dir
            checkJ2seTckLibPath(foundFiles, "preverified",  tckFile.getParent() + "\\WMA-TCK_11\\classes\\preverified");
        }

        // List of found file contains the newest versions of
        // all designated files, so we can return them in arrays
        File[] foundFilesArray = new File[foundFiles.size()];
        int ii = 0;
        for (Enumeration en = foundFiles.elements(); en.hasMoreElements(); ii++) {
          foundFilesArray[ii] = (File)en.nextElement();
        }
        return foundFilesArray;
    }
    
    private static final void checkJ2seTckLibPath(Hashtable foundFiles, String fileNameKey, String path)
    {
      File testFile = new File(path);
      File existingFile = (File)foundFiles.get(fileNameKey);
      
      // only if exists
      if (testFile.exists()) {
        // put to list only if the file is newer or not previously set
        if (existingFile == null || 
            existingFile.lastModified() < testFile.lastModified())
          foundFiles.put(fileNameKey, testFile);
      }
    }
    
    //-------------------------------------------------------------------------

    /**
     * Set the product to build minimal VM
     */
    
    private void setVmToMinimal(Parameters params) throws IOException {
      iStoredProductName = iName;
      iName += MINIMUM_VM_SUFFIX;
      minimiseSubprojects(params);
      loadMmpAndMakeFiles(params);
      genExeDllMakefile(params);
      if (isExeDllPlatform(params.getProperty("platform"))) {
        genExeMakefile(params);
      }
    }
    
    /**
     * Reset back to the normal J2ME VM
     */
    private void resetProductName() {
      iName = iStoredProductName;
    }
    
    /**
     * Build the minimal VM after the standard VM has been built
     */
    public void buildMinimalVm(Parameters params) {
      if (suppressMinimalVmLink()) {  
        return;
      } else {
        System.out.println("/////////////////////////////////////////////////");
        System.out.println("// Relinking a minimal J2ME VM.                //");
        System.out.println("// To suppress this second link, please define //");
        System.out.println("// an environment variable as follows:         //");
        System.out.println("//    J2ME_SUPPRESS_RELINK=true                //");
        System.out.println("/////////////////////////////////////////////////");
      }
      try {
        setVmToMinimal(params);
        buildClassLibrary(params, true);
        buildVmBinary (params, false);
      } catch (IOException e) {
        System.out.println("ERROR: IOE: " + e.getMessage());
        e.printStackTrace();
        throw new BuildFailure("Minimal VM build failed: " + e.getMessage());
      } finally {
        resetProductName();
      }
    }
    
    
    private void minimiseSubprojects(Parameters params) throws IOException {
      Vector removalList = getProjectRemovalList();
      minimiseCollection(getProfiles(), removalList);
      minimiseCollection(getSubprojects(), removalList);
    }
    

    private Vector getProjectRemovalList() throws IOException {
      Vector v = new Vector(4);
      LineNumberReader lnr = new LineNumberReader(new FileReader(new File(iTop.getCanonicalFile() +
          "\\products\\common\\minvmexclude.txt")));
      String input = lnr.readLine();
      while (input != null) {
        input = input.trim().toLowerCase();
        if ((input.length() > 0) && (!input.startsWith("//")) && (!input.startsWith("#"))) {
          v.add(input);
        }
        input = lnr.readLine();
      }
      lnr.close();
      return v;
    }
    
    private void minimiseCollection(Collection c, Vector exclusionList) {
      Vector removalList = new Vector(4);
      Iterator ii = c.iterator();
      
      int excSize = exclusionList.size();
      while (ii.hasNext()) {
        Project sp = (Project) ii.next();
   
        for (int i = 0; i < excSize; i++) {
          if (sp.getName().equalsIgnoreCase((String)exclusionList.elementAt(i))) {
            removalList.add(sp);
          }
        }
      }
      int removSize = removalList.size();
      for (int i = 0; i < removSize; i++) {
        c.remove(removalList.elementAt(i));
      }
    }
    
    private boolean suppressMinimalVmLink() {
      return "true".equalsIgnoreCase(System.getenv("J2ME_SUPPRESS_RELINK"));
    }
    
}
