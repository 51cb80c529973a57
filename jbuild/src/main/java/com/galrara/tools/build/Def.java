package com.galrara.tools.build;

/**
 * Class containing miscellaneous definitions needed by <code>JBuild</code>.
 */
public interface Def {
	/** Package of various j2me components java classes */
    public static final String PROJECTS_PACKAGE = "com.galrara.tools.build";
    /** Package of various j2me command classes */
    public static final String COMMAND_PACKAGE = PROJECTS_PACKAGE + ".commands";
    public static final String COMMAND_PACKAGE_ROOT = COMMAND_PACKAGE + ".";

    /** Name of the EPOCROOT environment variable */
    public static final String EPOCROOT = "epoc.root";
    
    /** Java file types (extensions). */
    public static final String[] JAVA_SOURCE_TYPES = { ".java" };
    
    /** Java class file types (extensions)  */
    public static final String[] JAVA_CLASS_TYPES = { ".class" };
    
    /** Java resource types (extensions)  */
    public static final String[] JAVA_RESOURCE_TYPES = { ".gif", ".png", ".wav", ".au", 
    	".script", ".html", ".jpeg", ".jpg", ".mid", ".midi", ".rmi", 
    	".jts", ".mpg", ".mp3", ".rm", ".avi", ".m3g", ".jar", 
    	".resource", ".dat", ".wbmp" };
    /** Java doc types (extensions) */
    public static final String[] JAVA_DOC_TYPES = { ".html", ".htm" };

    /** Name of j2me stub source file */
    public static final String STUBS_FILE_NAME = "stubs.cpp";
    /** Symbian and UNIX C++ source file types (extensions). */
    public static final String[] NATIVE_SOURCE_TYPES = { ".c", ".cpp" };
    /** Symbian and UNIX C++ header file types (extensions). */
    public static final String[] NATIVE_HEADER_TYPES = { ".h", ".loc", ".rls" };
    /** Symbian and UNIX C++ resource file types (extensions). */
    public static final String[] NATIVE_RESOURCE_TYPES = { ".rss" };
    /** Symbian and UNIX C++ source and header file extensions to review */
    public static final String[] NATIVE_REVIEWABLE_SOURCE_TYPES = { ".c", ".cpp", ".h" };
    /** The Symbian epoc32 build directory */
    public static final String EPOC32_BUILD_DIR = "\\build";
    /** The Symbian epoc32 tools directory */
    public static final String EPOC32_TOOLS_DIR = "\\tools";
    /** The Symbian epoc32 include directory */
    public static final String EPOC32_INCLUDE_DIR = "\\include";
    /** The CLDC and MIDP epoc32 j2me include directory */
    public static final String CONFIG_INCLUDE_DIR = EPOC32_INCLUDE_DIR + "\\j2me\\config";

    /** javadoc command */
    public static final String JAVADOC_COMMAND = "javadoc";
    /** javac command */
    public static final String JAVAC_COMMAND = "javac";
    /** java command */
    public static final String JAVA_COMMAND = "java";
    /** Makemake command */
    public static final String MAKMAKE_COMMAND = "\\tools\\makmake.bat";
    /** perl command */
    public static final String PERL_COMMAND = "perl";
    /** whatcheck command */
    public static final String WHATCHECK_COMMAND = "whatcheck.bat";
    /** Make silent flag argument */
    public static final String MAKE_SILENT_FLAG = " -s";

    /** Name of the make operation that tests whether to compile the project */
    public static final String TEST_OP = "test";
    /** Name of the high level make operation that exports headers */
    public static final String EXPORT_OP = "export";
    /** Name of the high level make operation that builds the project */
    public static final String BUILD_OP = "build";
    /** Name of the high level make operation that finds the actual makefile name */
    public static final String MAKEFILE_OP = "makefile";
    /** Name of the high level make operation that builds the dll for a makmake project */
    public static final String TARGET_OP = "target";
    /** Name of the high level make operation that makes a copy of header files */
    public static final String FREEZE_OP = "freeze";
    /** Name of the low level make operation that builds just an import library */
    public static final String LIB_OP = "lib";
    /** Name of the high level make operation that builds just an import library */
    public static final String LIBRARY_OP = "library";
    /** Name of the high level make operation that creates a build file */
    public static final String MAKMAKE_OP = "makmake";
    /** Name of the high level make operation that compiles the resource file for a makmake project */
    public static final String RESOURCE_OP = "resource";
    /** Name of the high level make operation that builds the dll, lib for a makmake project */
    public static final String BLD_OP = "bld";
    /** Name of the high level make operation that compresses object code */
    public static final String SAVESPACE_OP = "savespace";
    /** Name of the high level make operation that performs the final stage of build */
    public static final String FINAL_OP = "final";
    /** Name of the high level make operation that lists releasable files */
    public static final String RELEASABLES_OP = "releasables";

    /** Name of the high level make operation that lists (TCK) releasable files */
    public static final String TESTRELEASABLES_OP = "testreleasables";
    /** Name of the high level make operation that executes whatcheck */
    public static final String WHAT_OP = "what";
    /** Name of the high level make operation that executes emulator tests */
    public static final String CHECK_OP = "check";
    /** Name of the high level make operation that cleans all outputted files */
    public static final String CLEAN_OP = "clean";
    /** Name of the high level make operation that cleans all files */
    public static final String REALLYCLEAN_OP = "reallyclean";
    /** Name of the default jbuild operation */
    public static final String HELP_OP = "help";
    /** Name of the high level make operation that generates documentation */
    public static final String DOC_OP = "doc";
    /** Name of the high level make operation that generates doxygen documentation */
    public static final String DOXYGEN_OP = "doxygen";
    /** Name of the high level make operation that counts comment, blank and source lines */
    public static final String COUNTLINES_OP = "countlines";
    /** Name of the tbld operation */
    public static final String TBLD_OP = "tbld";
    /** Name of the tclean operation */
    public static final String TCLEAN_OP = "tclean";
    /** The default jbuild command */
    public static final String DEFAULT_COMMAND = HELP_OP;
    /** Name of the parameter for the jbuild command to execute build with. */
    public static final String COMMAND_PARAM = "command";
    /** Name of the parameter for the jbuild platform to execute build with. */
    public static final String PLATFORM_PARAM = "platform";
    /** Name of the parameter for the jbuild variant to execute build with. */
    public static final String VARIANT_PARAM = "variant";
    /** Name of the parameter for the jbuild part to execute build with. */
    public static final String PART_PARAM = "part";
    /** The jbuild name for the "wins" platform */
    public static final String WINS_PLATFORM = "wins";
    /** The jbuild name for the "winscw" platform */
    public static final String WINSCW_PLATFORM = "winscw";
    /** The jbuild name for the "Thumb" target platform */
    public static final String THUMB_PLATFORM = "thumb";
    /** The jbuild name for the "ARM4" target platform */
    public static final String ARM4_PLATFORM = "arm4";
    /** The jbuild name for the "ARMI" target platform */
    public static final String ARMI_PLATFORM = "armi";
    /** The jbuild name for the "ARMV5" target platform */
    public static final String ARMV5_PLATFORM = "armv5";
    /** The jbuild name for the "VC6" (winscw) ide platform */
    public static final String VC6_PLATFORM = "vc6";
    /** The jbuild name for the "co-existence" (winscw) ide platform */
    public static final String CW_IDE_PLATFORM = "cw_ide";
    /** The jbuild name for the Symbian "TOOLS" product platform */
    public static final String TOOLS_PLATFORM = "tools";
    /** The default platform, winscw */
    public static final String DEFAULT_PLATFORM = WINSCW_PLATFORM;
    /** The jbuild name for the "gccxml" platform */
    public static final String GCCXML_PLATFORM = "gccxml";
    /** The set of emulator platforms */
    public static final String[] EMULATOR_PLATFORMS = { WINS_PLATFORM, WINSCW_PLATFORM, VC6_PLATFORM, CW_IDE_PLATFORM };
    /** The set of target platforms */
    public static final String[] BUILD_PLATFORMS = { WINSCW_PLATFORM, ARMV5_PLATFORM };
    /** The jbuild name for the "udeb" build variant */
    public static final String UDEB_VARIANT = "udeb";
    /** The jbuild name for the "urel" build variant */
    public static final String UREL_VARIANT = "urel";
    /** The default build variant */
    public static final String DEFAULT_VARIANT = UDEB_VARIANT;
    /** The set of build variants */
    public static final String[] VARIANTS = { UDEB_VARIANT, UREL_VARIANT };
    /** The jbuild name for building all parts */
    public static final String ALL_PART = "all";
    /** The default part to build */
    public static final String DEFAULT_PART = ALL_PART;
    /** Prefix for flag arguments */
    public static final String FLAG_PREFIX = "-";
    /** Name of the verbose flag argument */
    public static final String FLAG_VERBOSE_SHORT = FLAG_PREFIX + "v"; 
    /** Name of the verbose flag argument */
    public static final String FLAG_VERBOSE = FLAG_PREFIX + "verbose";
    /** Name of the IDE flag argument */
    public static final String FLAG_IDE = FLAG_PREFIX + "ide";
    /** Name of the log calls flag argument */
    public static final String FLAG_LOG_CALLS = FLAG_PREFIX + "logcalls";
    /** Name of the produce log file of build times flag argument */
    public static final String FLAG_TIME = FLAG_PREFIX + "time";
    /** Name of the compile files changed since last build flag argument */
    public static final String FLAG_CHANGEDFILES = FLAG_PREFIX + "changedfiles";
    /** Name of the compile for JCover flag argument */
    public static final String FLAG_JCOVER = FLAG_PREFIX + "jcover";
    /** Name of the compile for JUnCover flag argument */
    public static final String FLAG_JUNCOVER = FLAG_PREFIX + "juncover";
    /** Name of the test flag argument */
    public static final String FLAG_TEST = FLAG_PREFIX + "test";
    /** Name of the J2ME project file suffix */
    public static final String J2ME_SUFFIX = ".j2me";
    /** Name of the product project file suffix */
    public static final String PRODUCT_SUFFIX = ".product";
    /** Name of the configuration project file suffix */
    public static final String CONFIGURATION_SUFFIX = ".configuration";
    /** Name of the binconfiguration project file suffix */
    public static final String BINCONFIGURATION_SUFFIX = ".binconfiguration";
    /** Name of the profile project file suffix */
    public static final String PROFILE_SUFFIX = ".profile";
    /** Name of the binprofile project file suffix */
    public static final String BINPROFILE_SUFFIX = ".binprofile";
    /** Name of the component project file suffix */
    public static final String COMPONENT_SUFFIX = ".component";
    /** Name of the bincomponent project file suffix */
    public static final String BINCOMPONENT_SUFFIX = ".bincomponent";
    /** Name of the plug in project file suffix */
    public static final String PLUGIN_SUFFIX = ".plugin";
    /** Name of the vm project file suffix */
    public static final String VM_SUFFIX = ".vm";
    /** Name of the binvm project file suffix */
    public static final String BINVM_SUFFIX = ".binvm";
    /** Name of the suite project file suffix */ 
    public static final String SUITE_SUFFIX = ".suite";
    /** Name of the test property suite project file suffix */ 
    public static final String PROPSUITE_SUFFIX = ".propsuite";
    /** Name of the TCK suite project file suffix */ 
    public static final String TCKSUITE_SUFFIX = ".tcksuite";
    /** Name of the tool project file suffix */
    public static final String TOOL_SUFFIX = ".tool";    
    /** Name of the prop file suffix */
    public static final String PROP_SUFFIX = ".prop";    

    /** Name of the jtargetroot property on which to install Java test classes */
    public static final String JTARGETROOT = "jtargetroot";
    /** Name of the targetroot property on which to install Java classes */
    public static final String TARGETROOT = "targetroot";
    /** Name of the products property of a java project file */
    public static final String PRODUCTS = "products";
    /** Name of the vm property of a product project file */
    public static final String VM = "vm";
    /** Name of the configuration property of a product project file */
    public static final String CONFIGURATION = "configuration";
    /** Name of the profiles property of a configuration project file */
    public static final String PROFILES = "profiles";
    /** Name of the components property of a project file */
    public static final String COMPONENTS = "components";
    /** Name of the TCKs property of a component project file */
    public static final String TCKS = "tcks";
    /** Name of the plugins property of a product project file */
    public static final String PLUGINS = "plugins";
    /** Name of the preverifier tool property of a vm or a plug in project file */
    public static final String PREVERIFIER = "preverifier";
    /** Name of the build script property of a product or tck project file */
    public static final String BUILDSCRIPT = "buildscript";
    /** Name of the link script property of an executable project project file */
    public static final String LINKSCRIPT = "linkscript";
    /** Name of the link file property of a MMP project file */
    public static final String LINKFILE = "linkfile";
    /** Name of the client include path property of a product project file */
    public static final String CLIENTINCLUDE = "clientinclude";
    /** Name of the client system include path property of a project file */
    public static final String SYSTEMINCLUDE = "systeminclude";
    /** Name of the supports property of a configuration project file */
    public static final String SUPPORTS = "supports";
    /** Name of the Java source tree property of a project */
    public static final String JSOURCETREE = "jsourcetree";
    /** Name of the J2ME client include path property of a configuration project file */
    public static final String JCLIENTINCLUDE = "jclientinclude";
    /** Name of the jpreinclude classes property of a component project file */
    public static final String JPREINCLUDE = "jpreinclude";
    /** Name of the ant build script property of a component project file */
    public static final String ANTSCRIPT = "antscript";
    /** Name of the minimum configuration property of a product project file */
    public static final String MINCONFIGURATION = "minconfiguration";
    /** Name of the KJ source tree property of a suite project file */
    public static final String KJSOURCETREE = "kjsourcetree";
    /** Name of the jlibrary property of a project */
    public static final String JLIBRARY = "jlibrary";

    /** Name of the source tree property of a project */
    public static final String SOURCETREE = "sourcetree";
    /** Name of the JavaTest harness applications dir definition */
    public static final String JTAPPSTREE = "jtappstree";
    /** Name of the JavaTest harness plugin scripts dir definition */
    public static final String JTJARSTREE = "jtjarstree";
    
    /** Name of the source library property of a project */
    public static final String LIBRARY = "library";
    /** Name of the alias property of a project */
    public static final String ALIAS = "alias";
    /** Name of the TCK source tree property of a project */
    public static final String JTSOURCETREE = "jtsourcetree";
    /** Name of the TCK library property of a project */
    public static final String JTLIBRARY = "jtlibrary";
    /** Name of the J2SE source 
     * tree property of a project */
    public static final String JTSOURCETREE_J2SE = "jtsourcetree_j2se";
    /** Name of the TCK library property of a project when running
     * with a non-CLDC JVM.
     */
    public static final String JTLIBRARY_J2SE = "jtlibrary_j2se";
    
    /** Name of the TCK library property of a project */
    public static final String TCKLIBRARY = "tcklibrary";
    /** Name of the what property of a project */
    public static final String MISSING_FROM_ABLD_WHAT = "missingfromabldwhat";
    /** Name of the capaibilities property of a mmp file */
    public static final String CAPABILITY = "capability";
    /** Name of the property for specifying that a jar is pure java */
    public static final String PUREJAVA = "purejava";
    /** Name of the property for specifying C/C++ macros */
    public static final String MACRO = "macro";
    /** Name of the pre-processed file containing the global macros for a component */
    public static final String PREPROCESSED_GLOBAL_MACRO_NAME = "preprocessed_global_macros.hrh";

    /** bincomponent definition properties */
    public static final String[] BINCOMPONENT_PROPERTIES = {
        MACRO, ALIAS, LIBRARY, "staticlibrary", "debuglibrary", CAPABILITY, PUREJAVA
    };
    /** binvm definition properties */
    public static final String[] BINVM_PROPERTIES = {
        MACRO, SUPPORTS, SYSTEMINCLUDE, PREVERIFIER,
        LINKSCRIPT, LINKFILE, LIBRARY, "staticlibrary", "debuglibrary", "epocstacksize",
        CAPABILITY
    };
    /** binconfiguration definition properties */
    public static final String[] BINCONFIGURATION_PROPERTIES = {
        MACRO, SUPPORTS
    };
    
    /** Location of javatest.jar in the test tree */
    public static final String JAVATEST_JAR = "\\lib\\javatest.jar";
    /** Location of cldc_jt.jar in the test tree */
    public static final String CLDC_JT_JAR = "\\lib\\cldc_jt.jar";
    /** Location of httpsrvr.jar in the test tree */
    public static final String HTTP_SRVR_JAR = "\\lib\\httpsrvr.jar";
    /** The required number of j2se tck libraries */
    public static final int REQUIRED_J2SE_TCK_LIBS_COUNT = 4;
    /** The name of the build directory in this bld */
    public static final String JBUILD_DIR = "jbuild";
    /** Relative path of the products directory in this bld */
    public static final String PRODUCTS_DIR = "products";
    /** Relative path of the vms directory in this bld */
    public static final String VMS_DIR = "vms";
    /** Relative path of the configurations directory in this bld */
    public static final String CONFIGURATIONS_DIR = "configurations";
    /** Relative path of the components directory in this bld */
    public static final String COMPONENTS_DIR = "components";
    /** Relative path of the profiles directory in this bld */
    public static final String PROFILES_DIR = "profiles";
    /** Relative path of the plugin directory in this bld */
    public static final String PLUGINS_DIR = "plugins";
    /** Relative path of the tools directory in this bld */
    public static final String TOOLS_DIR = "tools";
    /** Relative path of the documentation directory in this bld */
    public static final String DOCS_DIR = "documentation\\generated";
    /** Relative path of the definition files directory in this bld */
    public static final String PRODUCT_CONFIGURATION_FILES_DIR = "definition";
    /** Relative path of the jnijavaclasses build dir in this bld */
    public static final String JNICLASSES_BUILD_DIR = "jniclasses";
    /** Relative path of the nonjnijavaclasses build dir in this bld */
    public static final String NONJNICLASSES_BUILD_DIR = "nonjniclasses";
    /** Relative path of the test classes dir in this bld */
    public static final String TESTCLASSES_BUILD_DIR = "tclasses";
    /** Relative path of the j2se test classes dir in this bld */
    public static final String TESTCLASSESJ2SE_BUILD_DIR = TESTCLASSES_BUILD_DIR + "_j2se";
    /** Relative path of the jniheaders build dir in this bld */
    public static final String HEADERS_BUILD_DIR = "jniheaders";
    /** Relative path of the preverified classes build dir in this bld */
    public static final String PREVERIFIEDCLASSES_BUILD_DIR = "pvclasses";
    /** The string to add to the end of a copied source file for a changed component */
    public static final String PREPROCESSED_SRC_DIR_SUFFIX = ".changedcppsrc";
    /** The suffix for a timestamp file */ 
    public static final String TIMESTAMP_SUFFIX = ".timestamp"; 
    /** The macro definition file name */ 
    public static final String MACRO_DEFS_FILENAME = "macro-definitions.txt"; 
    /** The timestamp file used to indicate that javatest files have been copied */ 
    public static final String JAVATEST_FILES_TIMESTAMP = "javatestfiles"; 
    /** The comment to start the automatically-generated file text */ 
    public static final String AUTOGENERATED_FILE_TEXT = "// This is an automatically-generated file - do not edit";
    /** The unrecognised command message */
    public static final String UNRECOGNISED_COMMAND = "Error: Unrecognised JBuild command: ";
    /** Whether to keep comments when preprocessing */
    public static final boolean PREPROCESS_KEEP_COMMENTS = true;
    /** Whether to remove comments when preprocessing */
    public static final boolean PREPROCESS_REMOVE_COMMENTS = false;

    /* Properties used to generate a MIDlet application file (.app) */
    /** MIDlet UID property used in the JAL properties file.
	 * Required to generate a <code><i>midletname</i>.app</code> file.
	 */
	public static final String MIDLET_UID = "midletuid";
	/** Name of subdirectory containing Epoc MIDlet JAR files */
	public static final String SUITE_DIR = "system\\MIDlets\\";
	/** Name of subdirectory containing Epoc MIDlet APP files */
	public static final String APP_DIR = "system\\Apps\\";
    
    /** Java manifest MIDlet suite name */
    public static final String MIDLET_SUITE_NAME = "MIDlet-Name";
    /** Java manifest MIDlet vendor */
    public static final String MIDLET_VENDOR = "MIDlet-Vendor";
    /** Java manifest MIDlet JAR size */
    public static final String MIDLET_JAR_SIZE = "MIDlet-Jar-Size";
    /** Java manifest MIDlet prefix */
    public static final String MIDLET_PREFIX = "MIDlet-";
    /** Name of jar extension with preceding dot */
    public static final String JAR_SUFFIX = ".jar";
    /** Name of jad extension with preceding dot */
    public static final String JAD_SUFFIX = ".jad";
    /** Name of app extension with preceding dot */
    public static final String APP_SUFFIX = ".app";
    /** Name of txt extension with preceding dot */
    public static final String TXT_SUFFIX = ".txt";
    /** Name of manifest extension with preceding dot */
    public static final String MANIFEST_SUFFIX = ".mf";
    
    // Command line args for commands
    /** Name of the classpath argument */
    public static final String CLASSPATH_ARG = "-classpath";
    /** Name of the root path argument */
    public static final String ROOT_PATH_ARG = "-rootpath";
    /** Name of the epoc root argument */
    public static final String EPOCROOT_ARG = "-epocroot";
    /** Name of the component name argument */
    public static final String COMPONENT_NAME_ARG = "-componentname";
    /** Name of the product name argument */
    public static final String PRODUCT_NAME_ARG = "-productname";
    /** Name of the TCK name argument */
    public static final String TCK_NAME_ARG = "-tckname";
    /** Name of the profiles argument */
    public static final String PROFILES_ARG = "-profiles";
    /** Name of the source path argument */
    public static final String SOURCEPATH_ARG = "-sourcepath";
    /** Name of the build variant argument */
    public static final String VARIANT_ARG = "-variant";
    /** Name of the build platform argument */
    public static final String PLATFORM_ARG = "-platform";
    /** Name of the test variant argument */
    public static final String TEST_VARIANT_ARG = "-testvariant";
    /** Test variant j2se value */
    public static final String J2SE_TEST_VARIANT = "j2se";
    /** Test variant j2me value */
    public static final String J2ME_TEST_VARIANT = "j2me";
    /** Name of the doctype argument */
    public static final String DOC_TYPE_ARG = "-doctype";

    /** The doxygen executable name */
    public static final String DOXYGEN_COMMAND = "doxygen";
    /** The doxygen config file suffix */
    public static final String DOXYGEN_FILE_TYPE = ".doxygen";
    /** The doxygen config file text for setting the project name */
    public static final String DOXYGEN_PROJECT_NAME = "PROJECT_NAME=";
    /** The doxygen config file text for setting the output directory */
    public static final String DOXYGEN_OUTPUT_DIRECTORY = "OUTPUT_DIRECTORY=";
    /** The doxygen config file text for setting the input directory */
    public static final String DOXYGEN_INPUT = "INPUT=";
    /** The doxygen config file text for setting the file patterns */
    public static final String DOXYGEN_FILE_PATTERNS = "FILE_PATTERNS=";
    /** The doxygen config file text for setting the exclude directory */
    public static final String DOXYGEN_EXCLUDE = "EXCLUDE=";
    /** The doxygen config file text for including a configuration file */
    public static final String DOXYGEN_INCLUDE = "@INCLUDE=";
    /** The doxygen include config file */
    public static final String DOXYGEN_INCLUDE_FILE = "config-defaults" + DOXYGEN_FILE_TYPE;
    /** The html help compiler executable */
    public static final String HTML_HELP_COMMAND = "hhc";
    /** The html help project file */
    public static final String HTML_HELP_INDEX_FILE = "index.hhp";

    /*
     * Gretel residue
     */
    /** The command to invoke BCEL Gretel */
    public static final String GRETEL_COMMAND = "java " +
        "-classpath ..\\..\\tools\\java\\gretel\\lib\\cup-runtime.jar;" +
        "..\\..\\tools\\java\\gretel\\lib\\BCEL-Gretel.jar;" +
        "..\\..\\tools\\java\\gretel\\bin\\gretel.jar;" +
        ".";
    /** The command to run gretel instrumenter */
    public static final String GRETEL_INSTRUMENTER = "com.galrara.tools.residue.Instrumenter";
    /** The command to run gretel remover */
    public static final String GRETEL_REMOVER = "com.galrara.tools.residue.Remover";
    /** The command to run gretel source viewer */
    public static final String GRETEL_SOURCEVIEWER = "com.galrara.tools.residue.SourceViewer";


    /* Paths used for plugin building */
    /** Relative directory containing MMPs for plugins */
    public static final String PLUGIN_MMP_DIR = "plg";
    /** Relative directory containing GRP files for plugins */
    public static final String PLUGIN_MMP_GROUP_DIR = "grp";

    /** Def file types for each platform */
    public static final String[] DEFFILE_TYPES = new String[] { "bwins", "bmarm", "eabi" };
   
    /** Symbian vendor ID  */
    public static final String SYMBIAN_VENDOR_ID = "0x70000001";
    /** The UID of the J2ME VM */
    public static final String KUidJ2meVM = "0x102033E6";

    /** The checkstyle jar */
    public static final String CHECKSTYLE_JAR = "checkstyle-all-3.2.jar";
    
    public final static int MAKE_FAILURE_CODE = 255;
    public final static int MAKE_INFINITE_REPEATS = -1;
    public final static int MAKE_MAX_REPEATS = -1;

    /** Definition of a language */
    class LanguageDef {
        public final String iName;
        public final String[] iSourceTypes;
        public final String[] iHeaderTypes;
        public final String[] iResourceTypes;
        public final String iSourceTreeDef;
        public final String iTestSourceTreeDef;
        public final String iDoxygenFileFilters;
        public final String[] iDoxygenConfigLines;
        
        public LanguageDef(
                String theName, 
                String[] theSourceTypes, 
                String[] theHeaderTypes, 
                String[] theResourceTypes, 
                String theSourceTreeDef, 
                String theTestSourceTreeDef, 
                String theDoxygenFileFilters,
                String[] theDoxygenConfigLines) {
            iName = theName;
            iSourceTypes = theSourceTypes;
            iHeaderTypes = theHeaderTypes;
            iResourceTypes = theResourceTypes;
            iSourceTreeDef = theSourceTreeDef;
            iTestSourceTreeDef = theTestSourceTreeDef;
            iDoxygenFileFilters = theDoxygenFileFilters;
            iDoxygenConfigLines = theDoxygenConfigLines;
        }
    }

    public final LanguageDef JAVA = new LanguageDef("java", 
            Def.JAVA_SOURCE_TYPES, 
            new String[] { }, 
            Def.JAVA_RESOURCE_TYPES, 
            JSOURCETREE, 
            JTSOURCETREE,
            "*.java",
            new String[] {"OPTIMIZE_OUTPUT_JAVA=YES"});
    public final LanguageDef C_PLUS_PLUS = new LanguageDef("c++", 
            Def.NATIVE_SOURCE_TYPES, 
            Def.NATIVE_HEADER_TYPES, 
            Def.NATIVE_RESOURCE_TYPES, 
            SOURCETREE, 
            "",
            "*.cpp *.h *.c *.hpp",
            new String[] {});
}
