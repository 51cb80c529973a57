package com.galrara.tools.javatest.html;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.galrara.tools.build.Util;
import com.galrara.tools.java.meta.ClassFactory;
import com.galrara.tools.util.BasicHTMLWriter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.text.html.HTML;

/**
 * A doclet for javatest tests.
 * A doclet is a class called on by Javadoc. For each valid test class this doclet writes
 * an html test description and a line in the classes list file. Most of the html output
 * is done by the BasicHTMLWriter.<br>
 * Options read by this doclet:<br>
 * -rootpath <path> a path to the compiled component classes (the root of com\symbian\tests).<br>
 * -classpath <paths> a list of class paths seperated by the path separator (; on Windows).<br>
 * -sourcepath <paths> the source path.<br>
 * -productname product name, used in the output paths.<br>
 * -componentname name of the component being tested.<br>
 * -tckname path to the tck, used to resolve the output directories.<br>
 * -profiles list of pipe seperated profiles, used for conditional inclusion of tests.<br>
 * -platform platform name.<br>
 * -variant variant name.<br>
 * -epocroot path to $(EPOCROOT), used to find the OTA test MIDlets.<br>
 * -testvariant j2se marks this as a j2se test.<br>
 * The class javadoc tags read are keywords, execute, resource, profiles, grant, deny,
 * selectIf, remote, Manifest-addon and otaTestMidlets.
 */
public class JavaTestDoclet {
	/**
	 * The location of the html output directory, resolved by the tckName variable.
	 */
	private static String HTML_OUTPUT_DIRECTORY;
	/**
	 * The location of the classes list output directory, resolved by the tckName variable.
	 */
	private static String CLASSES_LIST_OUTPUT_DIR;
	/**
	 * In css file TestDescription is the class used to define the format of the boxed test description table.
	 */
	private static final String  TEST_DESCRIPTION_PARAMETER = "border class=TestDescription";
	private static final String TITLE_KEYWORD = "title";
	private static final String NAME_KEYWORD = "name";
	private static final String EXECUTE_CLASS_KEYWORD = "executeClass";
	private static final String EXECUTE_ARGS_KEYWORD = "executeArgs";
	private static final String KEYWORDS_KEYWORD = "keywords";
	private static final String EXECUTE_ARGS_VALUE = "-execute";
	private static final String[] REQUIRED_KEYWORDS = {"runtime"};
	private static final String BASIC_KEYWORD = "basic";
	private static final String INTERACTIVE_KEYWORD = "interactive";
	private static final String OTA_KEYWORD = "ota";
	private static final String POSITIVE_KEYWORD = "positive";
	private static final String NEGATIVE_KEYWORD = "negative";
	private static final String REMOTE_KEYWORD = "remote";
	private static final String GRANT_KEYWORD = "grant";
	private static final String DENY_KEYWORD = "deny";
	private static final String SELECTIF_KEYWORD = "selectIf";
	private static final String MANIFESTADDON_KEYWORD = "Manifest-addon";
	private static final String JAVADOC_KEYWORDS_TAG = "keywords";
	private static final String JAVADOC_EXECUTE_TAG = "execute";
	private static final String JAVADOC_RESOURCE_TAG = "resource";
	/**
	 * Each item is a profiles tag. A test with this tag is included only if one of the
	 * profiles given by the -profiles option occurs in the text of its first profiles tag.<br>
	 * Default is where no profile is specified but then the tests are always included.<br>
	 */
	private static final String JAVADOC_PROFILES_TAG = "profiles";
	private static final String JAVADOC_GRANT_TAG = "grant";
	private static final String JAVADOC_MANIFESTADDON_TAG = "Manifest-addon";
	private static final String JAVADOC_OTATESTMIDLET_TAG = "otaTestMidlets";
	private static final String JAVADOC_DENY_TAG = "deny";
	private static final String JAVADOC_SELECTIF_TAG = "selectIf";
	private static final String JAVADOC_REMOTE_TAG = "remote";
	private static final String SYMBIAN_TEST_PACKAGE = "com.galrara.tests.";
	private static final String JAVA_CLASS_FILE_TYPE = ".class";
	private static final String CLASSES_LIST_FILE_NAME = "testClasses.lst";
	private static final String USAGE = "Usage: -d <output_dir>";
	private static final String WIRELESS_CBS = "wireless.cbs";
	private static final String[] DEFAULT_TEST_CLASS_INCLUSIONS = {
		"com.sun.tck.cldc.lib.Status",
		"com.sun.tck.cldc.lib.Test",
		"com.galrara.tests.generic.EpocJavaTestBase",
		"com.galrara.tests.generic.EpocJavaTestBase$CheckFailedException",
		"com.galrara.tests.midp.generic.EpocMIDPTest",
		"com.galrara.tests.midp.generic.EpocMIDPTest$EnvironmentProperties"};
	private static final String[] CBS_TEST_CLASS_INCLUSIONS = {
		"com.sun.tck.cldc.lib.MultiTest$SetupException",
		"com.sun.tck.cldc.lib.MultiTest",
		"com.sun.tck.cldc.lib.Status",
		"com.sun.tck.cldc.lib.Test",
		"com.sun.tck.midp.javatest.MidMessageClient$1",
		"com.sun.tck.midp.javatest.MidMessageClient",
		"com.sun.tck.midp.lib.MidDistributedTest$1",
		"com.sun.tck.midp.lib.MidDistributedTest",
		"com.sun.tck.wma.lib.WmaDistributedTest$1",
		"com.sun.tck.wma.lib.WmaDistributedTest",
		"javasoft.sqe.tests.api.javax.wireless.messaging.distributed.MessageConnection.MessageConnectionDistrBase"};
	/**
	 * The option -rootpath, used to find the compiled components root directory (seen from the com.galrara level).
	 */
	private static String rootPath;
	/**
	 * The option -componentname, used to find the component name.
	 */
	private static String componentName;
	/**
	 * The option -tckname, used as the base of the output directories.
	 */
	private static String tckName;
	/**
	 * The option -productname, used to find the output file path in tck source.
	 */
	private static String productName;
	/**
	 * The option -profiles, used to control class inclusion.
	 */
	private static String[] profiles;
	/**
	 * The option -epocroot, used to find the OTA test MIDlets.
	 */
	private static String epocRoot;
	/**
	 * The option -classpath list of entries seperated by the path separator char, used to get any test class files.
	 */
	private static ArrayList classpaths;
	/**
	 * The ZipFile objects from the list derived from classpath option.
	 */
	private static HashMap classpathZips;
	/**
	 * The location within TCK in which to output the html files.
	 */
	private static File htmlOutputDirectory;
	/**
	 * The classes list file of the test classes.
	 */
	private static File classesListOutputFile;
	/**
	 * The file writer writes to the classes list file.
	 */
	private static FileWriter out;
	/**
	 * The option -sourcepath, the location of the Java source.
	 */
	private static String sourcePath;
	/**
	 * The option -platform, the name of the platform.
	 */
	private static String platformName;
	/**
	 * The option -variant, the variant name.
	 */
	private static String variantName;
	/**
	 * Whether or not it is a j2se test.
	 */
	private static boolean j2seTest;

	/**
	 * The command line options this doclet can use.
	 */
	public static int optionLength(String option)
	{
		// Each option listed here takes one argument, so 2 counts the option and its value. The
		// standard -classpath and -sourcepath options are not listed, but still reach
		// parseArguments through doc.options().
		if (option.equals("-rootpath"))
		{
			return 2;
		}
		else if (option.equals("-componentname"))
		{
			return 2;
		}
		else if (option.equals("-productname"))
		{
			return 2;
		}
		else if (option.equals("-profiles"))
		{
			return 2;
		}
		else if (option.equals("-tckname"))
		{
			return 2;
		}
		else if (option.equals("-platform"))
		{
			return 2;
		}
		else if (option.equals("-variant"))
		{
			return 2;
		}
		else if (option.equals("-testvariant"))
		{
			return 2;
		}
		else if (option.equals("-epocroot"))
		{
			return 2;
		}
		// Javadoc treats a 0 return as an option this doclet does not know.
		return 0;   // application switch or unhandled switch
	}

	/**
	 * Javadoc entry point.
	 */
	public static boolean start(RootDoc doc)
	{
		//Get optional parameters
		parseArguments(doc);

		try
		{
			createOutputLocations();

			//Get the test class definitions
			ClassDoc[] classes = doc.classes();

			for (int i = 0; i < classes.length; ++i)
			{
				ClassDoc classDoc = classes[i];

				//Ignore the class if it does not have a *Test or *Tests name
				//or is not in one of the requested profiles
				if(isValidTest(classDoc))
				{
					writeTestHTMLFile(classDoc);
					writeClassesListEntry(classDoc);
					copyOTATestMidlets(classDoc);
				}
			}
			
			// The classes list must be closed, and so flushed, before createNewTestClassesListFile
			// reads the directory. Otherwise this run's lines could be missing from the merged
			// list. closeFiles closes it again, which does no harm.
			out.close();
			createNewTestClassesListFile();

		}
		catch (Exception e)
		{
			e.printStackTrace();

			throw new RuntimeException(e.toString());
		}
		finally
		{
			closeFiles();
		}

		return true;
	}

	/**
	 * Close errors are ignored so that one failure does not leave the other files open. The fields
	 * are set to null so repeated calls do nothing.
	 */
	private static void closeFiles()
	{
		if (out != null)
		{
			try
			{
				out.close();
			}
			catch (IOException ioe)
			{
			}
			out = null;
		}

		if (classpathZips != null)
		{
			for (Iterator i = classpathZips.values().iterator(); i.hasNext();)
			{
				try
				{
					((ZipFile) i.next()).close();
				}
				catch (IOException e)
				{
				}
			}
			classpathZips = null;
		}
	}

	/**
	 * Read in the required and optional parameters.
	 */
	public static void parseArguments(RootDoc doc)
	{
		String[][] options = doc.options();
		for (int i = 0; i < options.length; ++i)
		{
			if (options[i][0].equals("-rootpath"))
			{
				rootPath = options[i][1];
			}
			else if (options[i][0].equals("-componentname"))
			{
				componentName = options[i][1];
			}
			else if (options[i][0].equals("-tckname"))
			{
				tckName = options[i][1];
			}
			else if (options[i][0].equals("-productname"))
			{
				productName = options[i][1];
			}
			// Split the pipe seperated list of profiles
			else if (options[i][0].equals("-profiles"))
			{
				// Splits the pipe-separated list, so "midp|cldc" becomes {"midp", "cldc"}. Text
				// after the last '|' is always added.
				Vector profilesVector = new Vector(4);
				String optionString = options[i][1];
				int toIndex;
				int fromIndex = 0;
				while ((toIndex = optionString.indexOf('|', fromIndex)) != -1)
				{
					profilesVector.addElement(optionString.substring(fromIndex, toIndex));
					fromIndex = toIndex + 1;
				}
				profilesVector.addElement(optionString.substring(fromIndex,optionString.length()));
				profiles = new String[profilesVector.size()];
				profilesVector.copyInto(profiles);
			}
			else if (options[i][0].equals("-classpath"))
			{
				classpaths = new ArrayList(20);
				classpathZips = new HashMap(20);
				String classpathString = options[i][1];
				String classpath;
				int fromIndex = -1;
				int toIndex;

				// fromIndex starts at -1 and is moved past the separator at the top of each pass.
				// For example, "a.jar;lib" (on Windows) yields "a.jar" and then "lib". Repeated entries are
				// kept only once. An entry that cannot be opened as a zip is later searched as a
				// folder.
				do
				{
					++fromIndex;
					toIndex = classpathString.indexOf(File.pathSeparatorChar, fromIndex);
					int endIndex = toIndex;
					if (endIndex == -1)
					{
						endIndex = classpathString.length();
					}

					classpath = classpathString.substring(fromIndex, endIndex);

					if (classpaths.contains(classpath) == false)
					{
						classpaths.add(classpath);

						try
						{
							ZipFile classpathZip = new ZipFile(classpath);
							classpathZips.put(classpath, classpathZip);
						}
						catch (Exception e)
						{
							// If classpath entry is not a zip file, then it is
							// presumed to be a folder and will be searched in
							// getClassInputStream
						}
					}

				}
				while ((fromIndex = toIndex) != -1);
			}
			else if (options[i][0].equals("-sourcepath"))
			{
				sourcePath = options[i][1];
			}
			else if (options[i][0].equals("-variant"))
			{
				variantName = options[i][1];
			}
			else if (options[i][0].equals("-platform"))
			{
				platformName = options[i][1];
			}
			else if (options[i][0].equals("-testvariant"))
			{
				// Any value other than j2se clears the flag.
				if (options[i][1].equals("j2se"))
				{
					j2seTest = true;
				}
				else
				{
					j2seTest = false;
				}
			}
			else if (options[i][0].equals("-epocroot"))
			{
				epocRoot = options[i][1];
			}
		}

		// These paths are built after all options are read, so the position of -tckname on the
		// command line does not matter. Paths use the platform's separator.
		HTML_OUTPUT_DIRECTORY = tckName + File.separator + "tests" + File.separator + "symbian";
		CLASSES_LIST_OUTPUT_DIR = tckName + File.separator + "classes" + File.separator + "shared" + File.separator;
	}

	private static boolean isValidTest(ClassDoc classDoc)
	{
		String typeName = classDoc.typeName();
		// Only names ending in Test or Tests are tests; helper classes in the same packages are
		// skipped.
		if(typeName.endsWith("Test") || typeName.endsWith("Tests"))
		{
			//The list of javadoc class tags for this class
			Tag[] profilesTags = classDoc.tags(JAVADOC_PROFILES_TAG);
			if(profilesTags.length > 0)
			{
				int i = 0;
				// Only the first profiles tag is checked: the loop returns on its first pass.
				// Matching is by substring, so profile "midp" also matches tag text "midp2". A
				// class with no profiles tag is always included.
				while(i < profilesTags.length)
				{
					String inputValue = profilesTags[i].text();
					for(int j=0; j < profiles.length; ++j)
					{
						if(inputValue.indexOf(profiles[j]) != -1)
						{
							return true;
						}
					}
					return false;
				}
			}
			return true;
		}
		return false;
	}

	private static void createOutputLocations() throws IOException
	{
		// Create the output directory
		htmlOutputDirectory = new File(HTML_OUTPUT_DIRECTORY);
		htmlOutputDirectory.mkdirs();

		StringBuffer pathName = new StringBuffer(200);
		// For example, tckName C:\tck, product P and component C give
		// C:\tck\classes\shared\symbian.P.C.testClasses.lst. The -testvariant j2se option inserts
		// "j2se." before testClasses.lst.
		pathName.append(CLASSES_LIST_OUTPUT_DIR);
		pathName.append("symbian.");
		pathName.append(productName);
		pathName.append('.');
		pathName.append(componentName);
		pathName.append('.');
		if(j2seTest)
		{
			pathName.append("j2se");
			pathName.append('.');
		}
		pathName.append(CLASSES_LIST_FILE_NAME);
		String path = pathName.toString();
		//Open the classes list file and intialise the writer
		classesListOutputFile = new File(path);
		classesListOutputFile.createNewFile();
		// FileWriter truncates any list left by an earlier run, so the file holds only this run's
		// tests.
		out = new FileWriter(classesListOutputFile);
	}

	/**
	 * Write each suitable test to a html file.
	 *
	 * @param classDoc is the java documentation.
	 * @exception IOException is thrown if an error writing the file.
	 */
	private static void writeTestHTMLFile(ClassDoc classDoc) throws IOException
	{
		String classNameWithPackage = classDoc.qualifiedTypeName();
		String className = classDoc.typeName();

		// Create the directory structure based on the package name
		String classNameWithoutSymbianPackage =
			classNameWithPackage.substring(SYMBIAN_TEST_PACKAGE.length(),
				classNameWithPackage.length());
		String targetDirectoryName =
			classNameWithoutSymbianPackage.substring(0,
				classNameWithoutSymbianPackage.lastIndexOf('.'));
		StringBuffer fullDirectoryName = new StringBuffer(100);
		fullDirectoryName.append(productName);
		fullDirectoryName.append(File.separatorChar);
		fullDirectoryName.append(targetDirectoryName.replace('.',File.separatorChar));
		File htmlDirectory = new File(htmlOutputDirectory,fullDirectoryName.toString());
		htmlDirectory.mkdirs();

		//Open the description output file
		String htmlFileName =
			htmlDirectory.getPath()+ File.separator + className + ".html";

		// Keywords
		String keywords = getKeywords(classDoc);

		//Get the fields required to create description
		String executeArgs = getExecuteArgs(classDoc);
		String grantArgs = getGrantArgs(classDoc);
		String denyArgs = getDenyArgs(classDoc);
		String selectIfArgs = getSelectIfArgs(classDoc);
		String remoteArgs = getRemoteArgs(classDoc);
		String manifestAddonArgs = getManifestAddonArgs(classDoc);

		// Open the description output file
		BasicHTMLWriter htmlWriter = new BasicHTMLWriter(htmlFileName);

		//write header and main HTML heading
		htmlWriter.writeHTMLDocStart(classNameWithPackage);
		writeHeading(htmlWriter, classNameWithPackage);
		htmlWriter.writeStartTag(HTML.Tag.P);

		//Write default data
		writeTestData(htmlWriter, classNameWithPackage, className, keywords, executeArgs, grantArgs, denyArgs, selectIfArgs, remoteArgs, manifestAddonArgs);

		// tidy up the writer
		htmlWriter.writeHTMLDocEnd();
		htmlWriter.flush();
		htmlWriter.close();

	}

	/**
	 * Using the class name, find it's directory in TCK tree and return it.
	 * @param classDoc is the java documentation.
	 */
	private static String getHTMLFilePath(ClassDoc classDoc)
	{
		String classNameWithPackage = classDoc.qualifiedTypeName();
		String className = classDoc.typeName();

		// Create the directory structure based on the package name
		String classNameWithoutSymbianPackage =
			classNameWithPackage.substring(SYMBIAN_TEST_PACKAGE.length(),
				classNameWithPackage.length());
		String targetDirectoryName =
			classNameWithoutSymbianPackage.substring(0,
				classNameWithoutSymbianPackage.lastIndexOf('.'));
		StringBuffer fullDirectoryName = new StringBuffer(100);
		fullDirectoryName.append(productName);
		fullDirectoryName.append(File.separatorChar);
		fullDirectoryName.append(targetDirectoryName.replace('.',File.separatorChar));
		File htmlDirectory = new File(htmlOutputDirectory,fullDirectoryName.toString());
		htmlDirectory.mkdirs();
		return (htmlDirectory.getPath()+ File.separator);
	}

	/**
	 * Copy the space seperated OTA test MIDlet jars named in the otaTestMidlets tags
	 * to the test's html directory.
	 */
	private static void copyOTATestMidlets(ClassDoc classDoc) throws Exception{
		String otaTestMidlets = getOTATestMIDletArgs(classDoc);
		String otaMidletHomePath = epocRoot + "epoc32" + File.separator + platformName + File.separator + "j" + File.separator + "j2me" + File.separator + variantName;
		if(otaTestMidlets.length() > 0){
			// This must resolve to the same directory as writeTestHTMLFile, so the jars end up
			// next to the test's html file. Both methods build the path the same way and must
			// change together.
			String destPath = getHTMLFilePath(classDoc);
			System.out.println("html file path is "+destPath);
			boolean flag = true;
			// getJavadocArgs puts a space after each tag text, so every jar name ends with a
			// space. For example, "a.jar b.jar " copies a.jar and then b.jar, and the loop stops
			// once no text follows the last space. Leading surplus spaces are skipped one at a
			// time.
			for(;flag;){
				int index = otaTestMidlets.indexOf(' ',0);
				if(index > 0){
					String fromJarFileName = otaTestMidlets.substring(0,index);
					if(otaTestMidlets.length() > index+1)
						otaTestMidlets = otaTestMidlets.substring(index+1);
					else
						flag = false;
					File fromJarFile = new File(otaMidletHomePath,fromJarFileName);
					System.out.println("from jar File is " + fromJarFile.getAbsolutePath());
					File destJarFile = new File(destPath,fromJarFileName);
					System.out.println("dest jar File is " + destJarFile.getAbsolutePath());
					Util.copy(fromJarFile,destJarFile);
				}
				else if(index == 0 && otaTestMidlets.length() > 1){
					// skip a surplus separator
					otaTestMidlets = otaTestMidlets.substring(1);
				}
				else{
					flag = false;
				}
			}			
 		}
	}

	
	/**
	 * Write each test class to a line in the classes list file: the html file, the
	 * class file, the class dependencies and the named resources.
	 * @param classDoc is the java documentation.
	 * @exception Exception is thrown if an error is reading or writing a file.
	 */
	private static void writeClassesListEntry(ClassDoc classDoc) throws Exception
	{
		//Write classnames into classes list
		String classNameWithPackage = classDoc.qualifiedTypeName();
		String classNameWithoutSymbianPackage =
			classNameWithPackage.substring(SYMBIAN_TEST_PACKAGE.length(),
				classNameWithPackage.length());
		StringBuffer line = new StringBuffer(1000);

		// One line per test, with space-separated entries. For example:
		// "symbian/P/midp/foo/BarTest.html com/galrara/tests/midp/foo/BarTest.class <dependency
		// .class files> <resources> ". The html path must match the file written by
		// writeTestHTMLFile.
		line.append("symbian/");
		line.append(productName);
		line.append('/');
		line.append(classNameWithoutSymbianPackage.replace('.','/'));
		line.append(".html");
		line.append(' ');
		line.append(classNameWithPackage.replace('.','/'));
		line.append(JAVA_CLASS_FILE_TYPE);
		line.append(' ');

		//Write test class dependencies into classes list
		List classDependencies = getClassDependencies(classDoc);
		for(int i = 0; i < classDependencies.size(); ++i)
		{
			String classDependency = (String) classDependencies.get(i);
			// The test class is already listed as the second entry, so it is skipped among its own
			// dependencies.
			if(classDependency.equals(classNameWithPackage) == false)
			{
				line.append(classDependency.replace('.','/'));
				line.append(JAVA_CLASS_FILE_TYPE);
				line.append(' ');
			}
		}


		//Write named test class resources into classes list
		List namedResources = getNamedResources(classDoc);
		for(int i=0; i < namedResources.size(); ++i)
		{
			String namedResource = (String) namedResources.get(i);
			line.append(namedResource);
			line.append(' ');
		}

		line.append('\n');
		String currentLine = line.toString();
		out.write(currentLine,0,currentLine.length());
	}

	/**
	 * Extract dependencies required for tests.
	 * @param classDoc is the java documentation.
	 * @return a list of class dependencies
	 * @exception Exception is thrown if an error is reading the file.
	 */
	private static List getClassDependencies(ClassDoc classDoc) throws Exception
	{
		int estimatedListSize = 20;
		String classNameWithPackage = classDoc.qualifiedTypeName();
		boolean isWirelessCBSTest = false;

		// Any class whose qualified name contains "wireless.cbs" also gets the extra TCK classes
		// needed by the distributed messaging tests.
		if(classNameWithPackage.indexOf(WIRELESS_CBS) != -1)
		{
			isWirelessCBSTest = true;
			estimatedListSize += CBS_TEST_CLASS_INCLUSIONS.length;
		}

		List resultList = new ArrayList(estimatedListSize);

		for(int i=0; i < DEFAULT_TEST_CLASS_INCLUSIONS.length; ++i)
		{
			resultList.add(DEFAULT_TEST_CLASS_INCLUSIONS[i]);
		}

		if(isWirelessCBSTest)
		{
			for(int i=0; i < CBS_TEST_CLASS_INCLUSIONS.length; ++i)
			{
				resultList.add(CBS_TEST_CLASS_INCLUSIONS[i]);
			}
		}

		extractClassDependencies(resultList,classNameWithPackage);

		return resultList;
	}

	private static void extractClassDependencies(List resultList,
		String className) throws Exception
	{
		//Read in the class file
		InputStream inputStream = getClassInputStream(className);
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		//Extract the classes to add to the classes list
		ClassFactory classFactory = new ClassFactory();
		List classDependencies = classFactory.loadClass(dataInputStream).getDependencies();
		dataInputStream.close();
		//Check if their are any new dependencies and if so add to the list and recurse
		for(int i = 0; i < classDependencies.size(); ++i)
		{
			String dependencyName = (String)classDependencies.get(i);
			// resultList is both the output and the set of visited classes. A class is recursed
			// into only the first time it is added, so dependency cycles end. Only classes under
			// com.galrara.tests. are followed. The default inclusions are already in the list, so
			// they are never loaded.
			if(dependencyName.startsWith(SYMBIAN_TEST_PACKAGE) &&
				resultList.contains(dependencyName) == false)
			{
				resultList.add(dependencyName);
				extractClassDependencies(resultList, dependencyName);
			}
		}
	}

	private static InputStream getClassInputStream(String className)
		throws IOException
	{
		String fileClassPath =
			className.replace('.',File.separatorChar) +
			JAVA_CLASS_FILE_TYPE;
		String zipClassPath =
			className.replace('.','/') +
			JAVA_CLASS_FILE_TYPE;

		// Lookup order is the -rootpath tree first, then each -classpath entry in option order,
		// first as a folder and then as a zip. The first hit wins. File lookups use the platform
		// separator, while zip entry names always use '/'.
		File classFile = new File(rootPath, fileClassPath);
		if (classFile.exists())
		{
			return new FileInputStream(classFile);
		}

		for (int i = 0; i < classpaths.size(); i++)
		{
			String classpathEntry = (String)classpaths.get(i);

			classFile = new File(classpathEntry, fileClassPath);
			if (classFile.exists())
			{
				System.out.println("  File in " + classpathEntry);
				return new FileInputStream(classFile);
			}

			ZipFile classpathZip = (ZipFile)classpathZips.get(classpathEntry);
			if (classpathZip != null)
			{
				ZipEntry zipEntry = classpathZip.getEntry(zipClassPath);
				if (zipEntry != null)
				{
					return classpathZip.getInputStream(zipEntry);
				}
			}
		}

		throw new FileNotFoundException(className);
	}

	/**
	 * Extract keywords that are used for test inclusion/exclusion.
	 * @param classDoc is the java class documentation.
	 * @return a string containing the keywords.
	 * @exception IOException is thrown if an error is reading the file.
	 */
	private static String getKeywords(ClassDoc classDoc) throws IOException
	{
		StringBuffer stringBuffer = new StringBuffer(20);

		// "runtime " always comes first. Only the first keywords tag is used. Without one, the
		// keywords are derived from the class name, so a plain test gets "runtime execute basic".
		for(int i=0; i< REQUIRED_KEYWORDS.length; ++i)
		{
			stringBuffer.append(REQUIRED_KEYWORDS[i]);
			stringBuffer.append(' ');
		}

		Tag[] keywordsTags = classDoc.tags(JAVADOC_KEYWORDS_TAG);
		String result = "";
		if(keywordsTags.length > 0)
		{
			stringBuffer.append(keywordsTags[0].text());
		}
		else
		{
			String className = classDoc.qualifiedTypeName();
			stringBuffer.append(getDerivedKeywords(className));
		}
		return stringBuffer.toString();
	}

	/**
	 * Create some default keywords based on the name of the test.
	 * @param className is the name used to derive the basic keywords.
	 * @return a string containing the keywords.
	 */
	private static String getDerivedKeywords(String className)
	{
		String lowerClassName = className.toLowerCase();
		StringBuffer stringBuffer = new StringBuffer();
		// "ota" and "negative" are matched anywhere in the lower-cased qualified name, package
		// names included. "interactive" is matched case-sensitively. For example, a class whose
		// name contains "OtaNegative" gets "ota negative ".
		boolean otaKeywordIncluded = lowerClassName.indexOf(OTA_KEYWORD) >= 0;
		if(otaKeywordIncluded)
		{
			stringBuffer.append(OTA_KEYWORD);
			stringBuffer.append(' ');
		}
		else
		{
			stringBuffer.append(JAVADOC_EXECUTE_TAG);
			stringBuffer.append(' ');
		}
		if(otaKeywordIncluded)
		{
			if(lowerClassName.indexOf(NEGATIVE_KEYWORD) >= 0)
			{
				stringBuffer.append(NEGATIVE_KEYWORD);
				stringBuffer.append(' ');
			}
			else
			{
				stringBuffer.append(POSITIVE_KEYWORD);
				stringBuffer.append(' ');
			}
		}
		// OTA tests never get "basic". They get "interactive" only when the name holds it.
		if(className.indexOf(INTERACTIVE_KEYWORD) >= 0)
		{
			stringBuffer.append(INTERACTIVE_KEYWORD);
		}
		else if(otaKeywordIncluded == false)
		{
			stringBuffer.append(BASIC_KEYWORD);
		}
		return stringBuffer.toString();
	}

	/**
	 * Extract generic arguments from the class javadoc tags.
	 * @param classDoc is the java class documentation.
	 * @param tagName name of the javadoc tag, for example 'grant'.
	 * @return the texts of all tags with that name, each followed by a space.
	 * @exception IOException is thrown if an error is reading the file.
	 */
	private static String getJavadocArgs(ClassDoc classDoc,
		String tagName) throws IOException
	{
		StringBuffer stringBuffer = new StringBuffer();
		Tag[] javadocTags = classDoc.tags(tagName);

		for (int i = 0; i < javadocTags.length; ++i)
		{
			stringBuffer.append(javadocTags[i].text());
			stringBuffer.append(' ');
		}
		return stringBuffer.toString();

	}

	private static String getExecuteArgs(ClassDoc classDoc) throws IOException
	{
		return getJavadocArgs(classDoc, JAVADOC_EXECUTE_TAG);
	}

	private static String getGrantArgs(ClassDoc classDoc) throws IOException
	{
		return getJavadocArgs(classDoc, JAVADOC_GRANT_TAG);
	}

	private static String getDenyArgs(ClassDoc classDoc) throws IOException
	{
		return getJavadocArgs(classDoc, JAVADOC_DENY_TAG);
	}

	private static String getSelectIfArgs(ClassDoc classDoc) throws IOException
	{
		//Escape '&' characters for the html output.
		return escapeHTML(getJavadocArgs(classDoc, JAVADOC_SELECTIF_TAG));
	}

	private static String getRemoteArgs(ClassDoc classDoc) throws IOException
	{
		return getJavadocArgs(classDoc, JAVADOC_REMOTE_TAG);
	}

	private static String getManifestAddonArgs(ClassDoc classDoc) throws IOException
	{
		return getJavadocArgs(classDoc, JAVADOC_MANIFESTADDON_TAG);
	}

	// Get the OTA test MIDlet jar names
	private static String getOTATestMIDletArgs(ClassDoc classDoc) throws IOException
	{
		return getJavadocArgs(classDoc, JAVADOC_OTATESTMIDLET_TAG);
	}
	/**
	 * Extract all @resource(s)
	 * @param classDoc is the java documentation.
	 * @return a list of string resources
	 * @exception IOException is thrown if an error is reading the file.
	 */
	private static List getNamedResources(ClassDoc classDoc) throws IOException
	{
		Tag[] namedResourcesFound = classDoc.tags(JAVADOC_RESOURCE_TAG);
		List resultList = new ArrayList(namedResourcesFound.length);

		for(int i = 0; i < namedResourcesFound.length; ++i)
		{
			resultList.add(namedResourcesFound[i].text());
		}
		return resultList;
	}

	/**
	 * Used for the page heading.
	 * @param html is the BasicHTMLWriter object used to aid html output.
	 * @exception IOException is thrown if an error occurs.
	 */
	private static void writeHeading(BasicHTMLWriter html,
		String headingText) throws IOException
	{
		html.writeStartTag(HTML.Tag.H1);
		html.write(headingText);
		html.writeEndTag(HTML.Tag.H1);
	}

	/**
	 * Write the test details.
	 * @param html is the BasicHTMLWriter object used to aid html output.
	 * @param executeArgs are args for the test.
	 * @param keywords for the test.
	 * @exception IOException is thrown if an error is writing the file.
	 */
	private static void writeTestData(BasicHTMLWriter html,
		String fullTestName,
		String testName,
		String keywords,
		String executeArgs,
		String grantArgs,
		String denyArgs,
		String selectIfArgs,
		String remoteArgs,
		String manifestAddonArgs)
		throws IOException
	{
		//Open table and write title, name, executeArgs, keywords

		html.writeStartTag(HTML.Tag.TABLE, TEST_DESCRIPTION_PARAMETER);
		writeTableRow(html, TITLE_KEYWORD, testName);
		writeTableRow(html, NAME_KEYWORD, testName);
		// Optional rows are written only when their tag gave some text. Keywords, title, name and
		// executeClass rows are always written.
		if (executeArgs.length() > 0)
		{
			writeTableRow(html, EXECUTE_ARGS_KEYWORD, executeArgs);
		}
		writeTableRow(html, KEYWORDS_KEYWORD, keywords);

		// For wireless.cbs tests, remote holds the raw tag text and the test class still runs. For
		// other remote tests, remote becomes "networkAgent: <class> <args>" and executeClass is
		// "none".
		if (remoteArgs.length() > 0)
		{
			if(fullTestName.indexOf(WIRELESS_CBS) != -1)
			{
				writeTableRow(html, REMOTE_KEYWORD, remoteArgs);
				writeTableRow(html, EXECUTE_CLASS_KEYWORD, fullTestName);
			}
			else
			{
				writeTableRow(html, REMOTE_KEYWORD, getRemoteValue(fullTestName, remoteArgs));
				writeTableRow(html, EXECUTE_CLASS_KEYWORD, "none");
			}
		}
		else
		{
			writeTableRow(html, EXECUTE_CLASS_KEYWORD, fullTestName);
		}

		//Write optional args if any
		if (grantArgs.length() > 0)
		{
			writeTableRow(html, GRANT_KEYWORD, grantArgs);
		}

		if (denyArgs.length() > 0)
		{
			writeTableRow(html, DENY_KEYWORD, denyArgs);
		}

		if (selectIfArgs.length() > 0)
		{
			writeTableRow(html, SELECTIF_KEYWORD, selectIfArgs);
		}

		if (manifestAddonArgs.length() > 0)
		{
			writeTableRow(html, MANIFESTADDON_KEYWORD, manifestAddonArgs);
		}

		//Close the table
		html.writeEndTag(HTML.Tag.TABLE);
	}

	/**
   * Convenience method to write a table row consisting of two table
	 * data elements.
   *
	 * @param html is the writer.
	 * @param header is the contents of the first table data element
	 * @param data is the contents of the second table data element
	 * @exception IOException is generated if an error occurs.
	 */
	private static void writeTableRow(BasicHTMLWriter html, String header, String data)
	throws IOException
	{
		html.writeStartTag(HTML.Tag.TR);
		html.write(10);
		html.writeStartTag(HTML.Tag.TD);
		html.write(header);
		html.writeEndTag(HTML.Tag.TD);
		html.writeStartTag(HTML.Tag.TD);
		html.write(data);
		html.writeEndTag(HTML.Tag.TD);
		html.writeEndTag(HTML.Tag.TR);
	}

	/**
	 * Build the remote value of a remote test run through the network agent.
	 * @param executeClassArgs a full valid classname of the test.
	 * @param hostPortNumber optional parts required for setting up a connection
	 * when the test becomes the server, for example '0 6666'
	 * @return "networkAgent: ", the class, a space and any required connection
	 * information.
	 */
	private static String getRemoteValue(String executeClassArgs,
		String hostPortNumber)
	{
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("networkAgent: ");
		stringBuffer.append(executeClassArgs);
		// With hostPortNumber "0 6666 " this gives "networkAgent: <class> 0 6666 ". The trailing
		// space comes from the tag text.
		stringBuffer.append(' ');
		stringBuffer.append(hostPortNumber);

		return stringBuffer.toString();
	}

	/**
	 * Create a new test class list file, copy the contents
	 * of the generated classes list and append any test classes lst files.
	 * @exception IOException is thrown while building the output file
	 */
	private static void createNewTestClassesListFile() throws IOException
	{
		// The file read and rebuilt here is the shared testClasses.lst, not the per-component file
		// written during the run. The per-component file is picked up below as one of the other
		// .lst files.
		String oldCopy =
			(CLASSES_LIST_OUTPUT_DIR + CLASSES_LIST_FILE_NAME);

		String newCopy =
			(CLASSES_LIST_OUTPUT_DIR + CLASSES_LIST_FILE_NAME+ ".backup");

		// Use the backup of the previous testClasses.lst

		if (!(new File(newCopy)).exists())
		{
			// There is no backup so must be the first run, copy across
			// and save as backup
			FileInputStream fileInputStream = new FileInputStream(oldCopy);
			FileOutputStream backupStream = new FileOutputStream(newCopy);
			copyStreamContents(fileInputStream, backupStream);
			fileInputStream.close();
			backupStream.close();
		}
		else
		{
			// The backup file exists so restore this file before
			// appending the other lst files.
			FileOutputStream fileOutputStream = new FileOutputStream(oldCopy);
			FileInputStream backupStream = new FileInputStream(newCopy);

			copyStreamContents(backupStream, fileOutputStream);

			backupStream.close();
			fileOutputStream.close();

		}

		FilenameFilter filter =
		new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				// Matches every .lst file in the directory except the shared list itself. That
				// includes this run's symbian.<product>.<component>.testClasses.lst and the lists
				// of other components. Each file is appended whole, in the order listFiles returns
				// them.
				return (name.endsWith(".lst") && !name.equals(CLASSES_LIST_FILE_NAME));
			}
		};

		File[] testClassesLists =
			(new File(CLASSES_LIST_OUTPUT_DIR)).listFiles(filter);

		if (testClassesLists.length > 0)
		{
			// Opened in append mode so the restored shared list stays ahead of the appended files.
			FileOutputStream fileOutputStream = new FileOutputStream(oldCopy, true);
			for (int i = 0; i < testClassesLists.length; i++)
			{
				FileInputStream fileInputStream = new FileInputStream(testClassesLists[i]);
				copyStreamContents(fileInputStream, fileOutputStream);
				fileInputStream.close();
			}
			fileOutputStream.flush();
			fileOutputStream.close();
		}
	}

	/**
	 * Copy the contents of inputStream to outputStream.
	 * @param inputStream is the opened data input stream, this is not closed by the method.
	 * @param outputStream is the opened data output stream, this is not closed by the method.
	 * @exception IOException is thrown for any read or write operation that fails.
	 */
	private static void copyStreamContents(InputStream inputStream,
		OutputStream outputStream)
		throws IOException
	{
		byte[] buffer = new byte[512];
		// read may return fewer than 512 bytes, so only bytesRead bytes are written each time.
		int bytesRead = inputStream.read(buffer);
		while (bytesRead != -1)
		{
			outputStream.write(buffer, 0, bytesRead);
			bytesRead = inputStream.read(buffer);
		}
	}

	/**
	 * Escape each '&' character as &amp;amp;.
	 */
	private static String escapeHTML(String string) throws IOException
	{
		int length = string.length();
		StringBuffer stringBuffer = new StringBuffer(length);

		for(int i=0; i<length; ++i)
		{
			char character = string.charAt(i);
			if(character == '&')
			{
				stringBuffer.append("&amp;");
			}
			else
			{
				stringBuffer.append(character);
			}
		}
		return stringBuffer.toString();
	}
}
