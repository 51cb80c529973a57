package com.galrara.tools.build;

import java.io.File;
import java.io.IOException;

/**
 * A C++ VM written to the JVM specification.
 */
public class Vm extends Project {

	// The name of the preverifier for this VM
	private File iPreverifier;
	// The Build-VM script
	private File iBuildScript;
	// The Link script
	private File iLinkScript;
	// The include paths for this VM
	private File[] iIncludePaths;

	public Vm() {
	}

	/**
	 * Constructs a Vm with the specified parent Product.
	 */
	public Vm(final Product aProduct) {
		super(aProduct);
	}
	
	/**
	 * Loads configuration information about this VM, using the specified
	 * file as the source of the information.
	 */
	public void load(final File aDefinitionFile) throws IOException {
		// Call the base class to perform normal loading
		super.load(aDefinitionFile);
		
		
		// The property value is appended to the tool path by plain string concatenation, unlike
		// the link script below, so any separator between them has to come from one of the two
		// strings.
		iPreverifier = new File(Util.j2meToolPath() + iDefinition.getProperty("preverifier"));				
		// retrieve the link script from definition
		String lLinkscript = iDefinition.getProperty("linkscript");					
		// The link script is resolved under the tool path. The File(parent, child) constructor
		// throws NullPointerException when child is null, so the definition must supply
		// linkscript.
		iLinkScript = new File(Util.j2meToolPath(), lLinkscript);
		
		// retrieve the build script from definition
		String lBuildscript = iDefinition.getProperty("buildscript");					
		
		// The build script is optional here and resolves against the project root, not the tool
		// path. When it is absent, iBuildScript keeps its previous value.
		if (lBuildscript != null) iBuildScript=new File(iProjectRoot, lBuildscript);
		// check the configuration is supported by the VM
		String[] lSupports = iDefinition.getPropertyArray("supports");
		String lConfig = getProduct().getConfiguration().getName();
		boolean lIsConfigSupported = false;
		for (int i = 0; !lIsConfigSupported && i < lSupports.length; ++i)
			lIsConfigSupported = lConfig.equals(lSupports[i]);
		
		// The fields above are already assigned when this failure is thrown.
		if (!lIsConfigSupported)
			throw new BuildFailure(
				"The VM "
					+ getName()
					+ " doesn't support the "
					+ "requested configuration "
					+ lConfig);
	}

	/**
	 * Returns the name of the preverifier for this VM.
	 */
	public File getPreverifier() {
		return iPreverifier;
	}

	/**
	 * Returns a script containing additional link operations for VM kits to 
	 * express a set of patches to be applied to an executable.
	 */
	public File getPreloaderScript() {
		return iLinkScript;
	}

	/**
	 * Returns the names of the object files to be linked into the specified 
	 * executable register of this VM.
	 */
	public String[] getLinkFiles() {
		return iDefinition.getPropertyArray("linkfile");
	}
	
	/**
	 * Returns the paths to the include files for this VM's Application Interface.
	 */
	public File[] getIncludePaths() throws IOException
	{
		// Include paths are resolved only once and cached. Later changes to the definition are not
		// seen.
		if(iIncludePaths != null)
			return iIncludePaths;
		
		String[] lValues = iDefinition.getPropertyArray("clientinclude");		
		File[] lIncludePaths = Util.absolutify(iProjectRoot, lValues);
		iIncludePaths = lIncludePaths;
		
		return iIncludePaths;
	}
	
	/**
	 * Executes MAKMAKE tasks for the VM project.
	 */
	public void makmake(Parameters aParams)	throws IOException {	

		// The tools step runs once, with the first variant, before makmake runs for every variant.
		// Def.VARIANTS must not be empty.
		executeVmBuildStep(aParams, "tools", Def.VARIANTS[0]);
		for (int i = 0; i < Def.VARIANTS.length; ++i)
			executeVmBuildStep(aParams, "makmake", Def.VARIANTS[i]);
	}
	
	/**
	 * Executes BLD tasks for the VM project.
	 */
	public void bld(Parameters aParams) throws IOException {		
		executeVmBuildStep(aParams, "build", aParams.getProperty("variant"));
	}
	
	/**
	 * Overrides Project clean() to call the base class implementation and
	 * then run the VM clean step.
	 */
	public void clean(Parameters aParams) throws IOException {
		// The base project clean runs first, then the VM script's clean target.
		super.clean(aParams);
		
		executeVmBuildStep(aParams, "clean", aParams.getProperty("variant"));
	}
	
	/**
	 * Overrides Project.releasables() to add reporting of Binary Module and Release Kit.
	 */
	public void releasables(Parameters aParams) throws IOException {		
		// The missingfromabldwhat list
		String[] lMissingFromAbldWhat = iDefinition.getPropertyArray("missingfromabldwhat");
		String lBldRoot = Util.epocBuildRoot();
		String lRoot = System.getProperty("epoc.root");		
		for (int i=0; i < lMissingFromAbldWhat.length; i++) {
			String nextitem = lMissingFromAbldWhat[i]; 
			String canonicalitem;
			// Entries must be non-empty, because charAt(0) throws on an empty string. A leading
			// backslash is dropped and the rest is joined to epoc.root, so with epoc.root \ the
			// entry \epoc32\x prints as \epoc32\x.
			if (nextitem.charAt(0) == '\\') {
				// an absolute path relative to epoc.root
				canonicalitem = lRoot + nextitem.substring(1);
			} else {
				// a relative path relative to bldroot
				canonicalitem = lBldRoot + "\\" + nextitem;
			}
			// Each releasable is printed on its own line as part of the releasables listing.
			System.out.println(canonicalitem);
		}
		// The Binary Module
		printBinaryModuleReleasable(".binvm");
		// The Release Kit jar
		String lJarPath = Util.canonicalizeFilePath(getJarFilePath());
		// Remove leading drive letter
		System.out.println(lJarPath.substring(2));
		// Compare the vm.lib with the platform paths
		String lPlatform = aParams.getProperty("platform");
		// The platform parameter must be set. The tools platform has no lib file to check.
		if (!lPlatform.equals("tools")) {
			String lVariant = aParams.getProperty("variant");
			// The checked file is the lib name plus the platform as extension, e.g. lib vm on
			// armv5 gives vm.armv5 under the variant build root.
			CommandHandler.executeWhatCheck(this, aParams, 
				new File(getVariantBuildRoot(lVariant), getLib().getName() + "." + lPlatform)
					.getPath());				
		}
	}


	/**
	 * Executes the VM build steps.
	 */
	public void executeVmBuildStep(Parameters aParams, String aAntTarget, String aVariant) throws IOException
	{
		// The shared command is reset before any arguments are added. The six arguments below are
		// positional, so the build script depends on their order.
		sCommand.initialise(iBuildScript.getPath());

		String lOutputDir = getVariantBuildRoot(aVariant).getAbsolutePath();		
		File lOutputDirFile = new File(lOutputDir);
		// The output directory is created before the script runs. The result of mkdirs is not
		// checked.
		lOutputDirFile.mkdirs();

		sCommand.appendArg(lOutputDir);
		sCommand.appendArg(getLib().getName());
		sCommand.appendArg(getJarFilePath());
		sCommand.appendArg(aAntTarget);
		sCommand.appendArg(aParams.getProperty("platform"));
		sCommand.appendArg(aVariant);
		sCommand.execAndTest();
	}

	/**
	 * Returns all the source files for the requested language.
	 */
	public String[] getSourcePaths(Def.LanguageDef aLanguageDef)
		throws IOException {
		String[] lPaths = iDefinition.getPropertyArray(aLanguageDef.iSourceTreeDef);
		for (int i = 0; i < lPaths.length; ++i) {
			// Paths are joined with a backslash, e.g. root X and entry src give X\src. The entries
			// are rewritten in the array that getPropertyArray returned.
			lPaths[i] = iProjectRoot + "\\" + lPaths[i];
		}
		return lPaths;
	}

}
