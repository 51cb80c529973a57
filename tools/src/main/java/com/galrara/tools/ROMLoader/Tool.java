package com.galrara.tools.ROMLoader;

import com.galrara.tools.ROMLoader.components.ClassConstant;
import com.galrara.tools.ROMLoader.components.ClassInfo;
import com.galrara.tools.ROMLoader.components.ConstantObject;
import com.galrara.tools.ROMLoader.components.ConstantPool;
import com.galrara.tools.ROMLoader.runtime.ClassManager;
import com.galrara.tools.ROMLoader.vm.ArrayClassInfo;
import com.galrara.tools.ROMLoader.vm.ClassClass;
import com.galrara.tools.ROMLoader.vm.CodeHacker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The main entry point to the ROMLoader, the ROMLoader tool is used to
 * turn a list of class files into a binary that can be fed into the 
 * ROM.
 */
public class Tool {
    /** 
     * Generate JCOV information
     */
    private boolean jcov;
    
    /**
     * Print out image statistics after loading
     */
    private boolean statistics;

    /**
     * Print out additional progress messages
     */
    private boolean verbose;

    /**
     * Write object file
     */
    private boolean writeObject;

    /**
     * The architecture name, used to pick the FileWriter package.
     */
    private String archName;
    
    /**
     * A string containing an (optional) set of directories and archive
     * files, separated by colons, where classes are to be searched for.
     */
    private String classpath;

    /**
     * The name of this program.
     */
    private String progName;

    /**
     * The name of the output file.
     */
    private String objectFileName;

    /**
     * The target machine the program is destined for.
     */
    private String target;

    /**
     * Class path for loading classes
     */
    private Vector classpaths;

    /**
     * Vector of array classes needed by the program
     */
    private Vector arrayClasses;

    /**
     * Vector of classes that are loaded in at this point.
     */
    private Vector loadedClasses;

    /**
     * Constant pool for the program we are writing.
     */
    private ConstantPool cp;

    /**
     * The usual mainline, which does all of the ROMFiling
     */
    void load(String[] args) {
	/* defaults to base other names off of */

	archName = "COFF";
	progName = defaultProgramName;
	objectFileName = defaultObjectFileName;

	// The 9 is all five options plus the two values of -classpath and -o plus the two positional
	// arguments. Outside 2..9, usage is printed and the exit status is 1.
	if (args.length < 2 || args.length > 9) {
	    usage();
	    System.exit(1);
	}

	jcov = false;
	statistics = false;
	verbose = false;

	classpaths = new Vector();
	arrayClasses = new Vector();
	loadedClasses = new Vector();
	cp = new ConstantPool();

	int i = 0;

	try {
	    /* parse options */

	    for (; i < args.length; i++) {
		// Option parsing stops at the first argument without a leading "-". What follows is read
		// as target, then class list file.
		if (!args[i].startsWith("-"))
		    break;

		if (args[i].equals("-classpath")) {
		    // -classpath and -o consume the following argument. If it is absent, the index goes
		    // out of range and the catch below exits with -1.
		    i++;
		    ClassManager.addToClassPaths(args[i]);
		} else if (args[i].equals("-jcov")) {
		    jcov = true;
		} else if (args[i].equals("-o")) {
		    i++;
		    objectFileName = args[i];
		} else if (args[i].equals("-statistics")) {
		    statistics = true;
		} else if (args[i].equals("-verbose")) {
		    verbose = true;
		} else {
		    System.out.println("Unrecognized Option: " + args[i]);
		}

	    }
	    
	    /* two arguments must remain */
	    
	    if (i + 2 > args.length) {
		usage();
		System.exit(1);
	    }
	    
	    // Only args[i] and args[i + 1] are used, and any later arguments are ignored.
	    this.target = args[i];

	    /* Read the class lists and add the classes to the system dictionary */

	    loadClasses(args[i + 1]);
	    // Every later pass walks loadedClasses in the order the class manager lists them.
	    ClassInfo[] loadedClassList = ClassManager.listClasses();

	    for (int j = 0; j < loadedClassList.length; j++) {
		loadedClasses.addElement(loadedClassList[j]);
	    }


	    /* 
	     * Do our initial treatment on all the classes
	     * X - Determine superclasses
	     * X - Resolve references to superclass variables
	     * X - Quicken code
	     * X - Generate references to location of global variables
	     * - Compress code-sequences
	     * - Relocate references to static variables and methods
	     * - Convert global symbolic references to offsets
	     * - Convert global constant references to local cp offsets
	     */
	    
	    prepareClasses();
	    
	    /*
	     * Construct array classes
	     * X - Successively build array classes, making sure that 
	     *     components exist before they are used.
	     * X - In between each class, repeat the above steps
	     */
	    
	    buildArrayClasses();
	    prepareArrayClasses();

	    /*
	     * Finalize all classes and array classes
	     * X - Finalize the classes themselves.  This takes the 
	     *     type info from the fieldtable and uses it to 
	     *     generate the static/read fields for instance
	     *     variables; the static variable info is loaded into
	     *     the statically reserved block of RAM.
	     * X - Finalize the constant pool.  Resolve all of the
	     *     static/read offsets, all of the class references,
	     *     and all of the field references (Java only).
	     *     Remember, we don't do method references at load time,
	     *     but rather run time.
	     * X - Then, do the array classes.
	     */

	    finalizeClasses();

	    /*
	     * Write out the binary
	     * X - Load the appropriate FileWriter for the target archecture
	     * X - Invoke its init routine, with the command-line parameters 
	     *     as arguments.
	     * X - Invoke its output method
	     * X - Clean up
	     */

	    writeObjectFile();

	    
	} catch (Exception e) {
	    e.printStackTrace();
	    System.exit(-1);
	}
    }


    /**
     * Given a file containing a list of classes
     * load each class into memory. 
     */
    private void loadClasses(String classListFile) throws Exception {
		
	BufferedReader in = 
	    new BufferedReader(new FileReader(classListFile));
	
	String line;    
	
	// Each line is one class name, passed as read. Blank lines are not skipped.
	try {
	    while ((line = in.readLine()) != null) {
	    
		if (verbose)
		    System.out.println("Loading " + line );
	    
		ClassManager.loadClass(line, verbose);
	    }
	} finally {
	    in.close();
	}
    }

    private void prepareClasses() throws Exception {

	/*
	 * We have to resolve superclasses before we build 
	 * references, as otherwise the build references
	 * routine will not be able to map references into
	 * superclasses properly.
	 */

	ClassInfo.resolveSupers();

	// The constants that ldc names take the lowest shared pool indexes, for its one-byte
	// operand to reach them.
	for (Enumeration e1 = loadedClasses.elements() ;
	     e1.hasMoreElements();) {
	    ((ClassInfo)e1.nextElement()).addLdcConstants(cp);
	}
		
	/*
	 * Building the reference tables must be last, or else we
	 * will fail building references appropriately.
	 */
		
	for (Enumeration e2 = loadedClasses.elements() ; 
	     e2.hasMoreElements();) {
	    ClassInfo ci = (ClassInfo)e2.nextElement();
	    if(verbose)
		System.out.println("Building tables for " + ci.className);
	    // Each of the passes below runs over every loaded class before the next pass starts. Keep
	    // them as separate loops, not one combined loop.
	    ci.buildReferenceFieldtable(cp);
	    ci.buildReferenceMethodtable(cp);
	}


	for (Enumeration e = loadedClasses.elements() ; 
	         e.hasMoreElements();) {
	    ClassInfo ci = (ClassInfo)e.nextElement();
	    ci.findReferences();
	}
		
	// Now do the quickening (must be before relocation)
		
	CodeHacker hacker = new CodeHacker(cp, true, verbose);
		
	for (Enumeration e3 = loadedClasses.elements () ; 
	             e3.hasMoreElements();) {
	    ClassInfo ci = (ClassInfo)e3.nextElement();
	    if (verbose)
		System.out.println("Quickening code for " + ci.className);
	    hacker.quickenCode(ci);
	}
		
	for (Enumeration e4 = loadedClasses.elements () ;
	     e4.hasMoreElements();) {
	    ClassInfo ci = (ClassInfo)e4.nextElement();
	    // Per class, references are counted before the constant pool is smashed, and relocation
	    // comes last.
	    ci.countReferences(false);
	    ci.smashConstantPool();
	    ci.relocateReferences();
	}
    }
	

    /**
     * Scans the constant pools of the classes looking for array
     * classes.  Construct array classes for each one.  This is accomplished
     * by looking for ClassReference constants that refer to classes whose
     * names start with a '['.  By contract, each dimension, and the element
     * class for all newed objects must show up in this list.
     */

    private void buildArrayClasses() {

	// Walks every class ClassInfo knows about, not only loadedClasses.
	Enumeration e = ClassInfo.allClasses() ;
	
	/* walk the classlist */

	while (e.hasMoreElements()) {
	    ClassInfo ci = (ClassInfo)e.nextElement();

	    ConstantObject[] constants = ci.constants;
	    if (constants != null) {
		int length = constants.length;
		for (int i = 0; i < length; i++) {
		    if (constants[i] instanceof ClassConstant) {
			ClassConstant cr = (ClassConstant)constants[i];
			// Only constants that find() cannot resolve are examined. Unresolved names not
			// starting with '[' are left untouched.
			if (cr.find() == null) {
			    // unresolved: build array info if it is an array
			    if (cr.name.string.charAt(0) == '[') {
				try {
				    arrayClasses.addElement(new 
							    ArrayClassInfo(verbose, 
									   cr.name.string));
				} catch (DataFormatException de) {
				    // A malformed array name is reported and skipped. Its constant is not
				    // forgotten.
				    de.printStackTrace();
				    continue;
				}
				cr.forget();  //so we know this is done already.
			    }
			}
		    }
		}
	    }
	}
    }
	    
    /**
     * Build up the internals of the array class.  The procedure is exactly
     * the same as that of Class, save that we have already counted the 
     * number of words (with building the ArrayClassInfo), so we don't 
     * need to recount the methods and code words.  
     */

    public void prepareArrayClasses() {

	/* walk the array class list */

	Enumeration e = arrayClasses.elements();
	// Must run after buildArrayClasses has filled arrayClasses. With none found, this does
	// nothing.
	while (e.hasMoreElements()) {
	    ArrayClassInfo aci = (ArrayClassInfo)e.nextElement();

	    if (verbose)
		System.out.println("Processing array class " +
				   aci.className);

	    aci.externalize(cp);  //create the field/method tables
	    // Counting follows externalize because it needs the tables externalize creates.
	    aci.countReferences();
	    aci.smashConstantPool();
	}
    }


    /**
     * For all of the class info's, run around generating the necessary 
     * structures that can be dumped into the output.
     */

    private void finalizeClasses() throws Exception {

	// All fields of all classes are allocated before any class adjusts its symbolic constants.
	// That is why there are two loops.
	ClassClass cblocks[] = ClassClass.getClassVector();
	int i;
	
	for (i = 0 ; i < cblocks.length; i++) {
		ClassClass cb = cblocks[i];
	    cb.ci.allocateFieldsFromFieldtable();
	}
	
	for (i = 0 ; i < cblocks.length; i++) {
		ClassClass cb = cblocks[i];
	    cb.adjustSymbolicConstants(cp);
	}	
    }

    /**
     * Write out the file, all of its
     * pieces and parts in that special format.
     */
    private void writeObjectFile() throws Exception {


	// The writer class is packageBase + archName + "Writer.FileWriter". With the default "COFF"
	// that is com.galrara.tools.ROMLoader.COFFWriter.FileWriter, and it needs a no-argument
	// constructor.
	FileWriter out = (FileWriter)
	    Class.forName(packageBase + 
			  archName + 
			  "Writer.FileWriter").newInstance();

	out.init(jcov, verbose);
	out.setTarget(this.target);
	if (!out.open(objectFileName))
	    throw new Exception("Cannot open " + objectFileName);
	out.writeClasses(cp);
	out.close();
    
	// Statistics are printed after close and always in non-verbose form, whatever -verbose was set
	// to.
	if (statistics)
	    out.printSpaceStats(System.out, false);
	
    }

    /**
     * Print the standard error usage statement
     */
    private void usage() {
	// Usage text goes to standard output.
	System.out.println("ROMLoader [-classpath path] [-jcov]" + 
			" [-o file-name] [-statistics] [-verbose] " +
			"target class-list-file");
    }


    /* COMMANDS */

    private static final String defaultProgramName = "ROMLoader";

    private static final String defaultObjectFileName = "rom.obj";

    private static final String packageBase = "com.galrara.tools.ROMLoader.";
}
