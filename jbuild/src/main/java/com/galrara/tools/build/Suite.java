/*
 * Builds a MIDlet suite jar from the first .jad file found under the project root, and from the
 * first .mf file if one exists. The JAD attributes are read into a map, and the configuration and
 * profile are forced to CLDC-1.0 and MIDP-2.0. When the jar is older than the classes timestamp,
 * the JAD, the .suite file or the manifest, the JAD is rewritten, a manifest is copied or
 * generated, the jar is built, and its size is appended. Jar and JAD are then copied under epoc32,
 * and for wins and winscw a launcher batch file is written for each MIDlet-n entry.
 */
package com.galrara.tools.build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class Suite extends MidletJar {

	public Suite() {
	}
	public Suite(Product aProduct) {
		super(aProduct);
	}

	/**
	 * The empty override means no TCK locations are loaded for a suite.
	 */
	protected void loadTcks(String tckRoot){
		//Do nothing
	}

	protected void doBld() throws IOException{
		TreeFinder treeFinder = new TreeFinder();
		File[] jadFiles = treeFinder.find(iProjectRoot, ".jad");

		if (jadFiles.length == 0)
			System.out.println("Error: Did not build " + iName + " MIDlet suite - jad does not exist");
		else {
			File jadFile = jadFiles[0];
			File[] manifestFiles = treeFinder.find(iProjectRoot, ".mf");

			File manifestFile = null;
			if (manifestFiles.length != 0)
				manifestFile = manifestFiles[0]; // only single manifest file

			if (null != manifestFile)
				System.out.println("Using manifest file located at: "
						+ manifestFile);

			BufferedReader reader = new BufferedReader(new FileReader(jadFile));
			// Names and values are trimmed around the first colon; a later line with the same name
			// overwrites an earlier one.
			HashMap attrs = new HashMap();

			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				int position = line.indexOf(":");
				String name = line.substring(0, position).trim();
				String value = line.substring(position + 1).trim();
				attrs.put(name, value);
			}
			reader.close();
			// These are set after reading, so they replace whatever the JAD declared and reach
			// both the rewritten JAD and any generated manifest.
			attrs.put("MicroEdition-Configuration", "CLDC-1.0");
			attrs.put("MicroEdition-Profile", "MIDP-2.0");

			String midletName = (String) attrs.get("MIDlet-Name");
					
			File variantJad = new File(getVariantBuildRoot(), (midletName + ".jad"));
			File variantJar = new File(getVariantBuildRoot(), (midletName + ".jar"));			
			File suiteFile = treeFinder.find(iProjectRoot, ".suite")[0];
			// A missing jar has lastModified 0, so the test below rebuilds it; when no .mf exists,
			// the manifest is left out of the comparison.
			File lastCompiledFile = Util.getTimestampFile(getJniClassDirectory());
			
			/* if nothing's changed - don't rebuild the JAR and JAD */
			if(!(variantJar.lastModified() >= lastCompiledFile.lastModified() &&
				variantJar.lastModified() >= jadFile.lastModified() &&
				variantJar.lastModified() >= suiteFile.lastModified() &&
				(manifestFile == null || 
				variantJar.lastModified() >= manifestFile.lastModified())))
			{

				// The copy is then fully rewritten by processedJad from attrs, so its final
				// content comes from the map.
				Util.copy(jadFile, variantJad);
				processedJad(variantJad, attrs);

				File variantManifest = new File(getVariantBuildRoot(), midletName + ".mf");

				// Without a .mf file a manifest is generated from the JAD attributes; with one,
				// that file is copied unchanged.
				if (null == manifestFile) {
					PrintWriter pw = new PrintWriter(new FileOutputStream(variantManifest));
					pw.println("MIDlet-Name: " + attrs.get("MIDlet-Name"));
					pw.println("MIDlet-Version: " + attrs.get("MIDlet-Version"));
					pw.println("MIDlet-Vendor: " + attrs.get("MIDlet-Vendor"));
					pw.println("MicroEdition-Profile: " + attrs.get("MicroEdition-Profile"));
					pw.println("MicroEdition-Configuration: "
							+ attrs.get("MicroEdition-Configuration"));

					if (null != attrs.get("MIDlet-Permissions"))
						pw.println("MIDlet-Permissions: "
								+ attrs.get("MIDlet-Permissions"));

					// MIDlet-1, MIDlet-2 and so on are written up to the first missing number, so
					// with MIDlet-1 and MIDlet-3 only MIDlet-1 is written.
					int counter = 1;
					while (attrs.get("MIDlet-" + counter) != null) {
						pw.println("MIDlet-" + counter + ": "
								+ attrs.get("MIDlet-" + counter));
						counter++;
					}

					if (attrs.get("MIDlet-Permissions") != null)
						pw.println("MIDlet-Permissions: "
								+ attrs.get("MIDlet-Permissions"));
					if (attrs.get("MIDlet-Data-Size") != null)
						pw.println("MIDlet-Data-Size: "
								+ attrs.get("MIDlet-Data-Size"));

					// Every attribute whose name starts with Symbian is carried into the manifest,
					// in map iteration order.
					Set keys = attrs.keySet();
					for (Iterator iter = keys.iterator(); iter.hasNext();) {
						Object str = iter.next();
						if (str.toString().startsWith("Symbian"))
							pw.println(str + ": " + attrs.get(str));
					}
					pw.flush();
					pw.close();
				} else {
					Util.copy(manifestFile, variantManifest);
				}

				StringBuffer jarCommand = new StringBuffer("jar -cmf");
				jarCommand.append(" ");
				jarCommand.append(variantManifest.getPath());
				jarCommand.append(" ");
				jarCommand.append(variantJar.getPath());
				jarCommand.append(" -C ");
				jarCommand.append(getJniClassDirectory().getPath());
				jarCommand.append(" .");
				Util.execAndTest(jarCommand);
				
				// For names ending in OTATest or OTATests, the compiled classes of any sub-project
				// named symbianotatestutil are added to the jar.
				if((midletName.endsWith("OTATest")) ||(midletName.endsWith("OTATests"))){
					System.out.println("Creating OTA Test Midlet " + midletName + "...");
					Iterator it = iProduct.getSubProjects();
					while(it.hasNext()){
						Project subProject = (Project) it.next();
						if(subProject.getName().equals("symbianotatestutil")){
							addClassesToJar(variantJar, subProject.getJniClassDirectory());
						}
					}				
				}

				// Comes after the OTA classes are added, so it is given the jar in its final form.
				processedJadWithJarSize(variantJar, variantJad);

				
				// Copy to epoc32
				String deployDir = Util.toEpoc32Path("\\" + getPlatform()) +
									"\\j\\j2me\\" +
									getVariantBuildRoot().getName() + "\\";
				// mkdirs creates the deploy folder and any missing parents before the copies.
				File dirToMake = new File(deployDir);
				dirToMake.mkdirs();

				String jarFile = deployDir + variantJar.getName();
				String deployJadFile = deployDir + variantJad.getName();
				Util.copy(variantJar, new File(jarFile));
				Util.copy(variantJad, new File(deployJadFile));
				
				//Loop through the MIDlet-n attributes in the jad file and add the names to ArrayList
				ArrayList nameArray = new ArrayList();
				int counter = 1;
				while(true){
					String midletNumber = "MIDlet-";
					String midletAttribute = midletNumber.concat(Integer.toString(counter));
					String appName = (String) attrs.get(midletAttribute);
					if(appName == null){ //no more numbered attributes
						break;
					}
					else{
						// The application name is the trimmed text before the first comma, so
						// "Game, /icon.png, Main" gives "Game".
						String substring = appName.substring(0, appName.indexOf(","));
						nameArray.add(substring.trim()); //add to arraylist after removing white space
						counter += 1;
					}
				}
				
				/* Create bat file which allows launching AMS or compiled binary */
				String jarFileLoc = "j:\\j2me\\" + getVariantBuildRoot().getName() + "\\" + midletName + ".jar";
				String jadFileLoc = "j:\\j2me\\" + getVariantBuildRoot().getName() + "\\" + midletName + ".jad";
				int nameArraySize = nameArray.size(); //size of name array to use in 'for' loop
				// One batch file per MIDlet name, each pointing at the same jar and JAD but naming
				// a different application.
				for(int i=0; i<nameArraySize; i++){ //Loop through theses names and create separate BAT file for each
					String applicationName = (String) nameArray.get(i);
					buildBatchFile(deployDir, jarFileLoc, jadFileLoc, applicationName);
				}
			} // if something changes (Within this project only)
		} //if there is a jad
	}   //doBld

	/**
	 * Recreates the JAD from the map in HashMap order, replacing %HOSTNAME% in each value with
	 * this machine's host name (empty if it cannot be resolved) and leaving out any
	 * MIDlet-Jar-Size entry.
	 */
	public void processedJad(File jadFile, HashMap attrs) throws IOException {
		String hostName = "";
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			System.out.println(e);
		}

		jadFile.delete();
		jadFile.createNewFile();
		PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(jadFile)));

		String currentAttr;
		for (Iterator iter = attrs.keySet().iterator(); iter.hasNext();) {
			currentAttr = (String) iter.next();
			
			String str = (String) attrs.get(currentAttr);
			str = Util.replace(str, "%HOSTNAME%", hostName);
			if (!currentAttr.equals("MIDlet-Jar-Size"))
				pw.println("" + currentAttr + ": " + str);
		}
		pw.flush();
		pw.close();
	}
	
	/**
	 * Writes name_variant.bat into the deploy folder, for wins and winscw only. With -test as its
	 * first argument, the script runs the product's generated binary; otherwise it runs
	 * systemams.exe with -launch. Either way the program gets the jar as classpath, the JAD as
	 * descriptor and the application name.
	 */
	private void buildBatchFile(String buildRoot, String jarPath, String jadPath, String applicationName) throws IOException{
		String epocRoot = Util.toEpoc32Path("\\release\\")
								+ getPlatform()
								+ "\\"
								+ getVariant()
								+ "\\";
		String tempAppFileName = applicationName;
		String binaryName = iProduct.getGeneratedFileBaseName();
		String batchCommand = " -classpath \"" + jarPath + "\" -descriptor \"" + jadPath + "\" " + tempAppFileName;
		String platform = getPlatform();
		if("wins".equalsIgnoreCase(platform) || "winscw".equalsIgnoreCase(platform)){
			File batFile = new File(buildRoot + tempAppFileName + "_" + getVariant() + ".bat");
			PrintWriter pw = new PrintWriter(new FileWriter(batFile));		
			pw.println("@if \"%1\"==\"-test\" goto Test");
			pw.println("@goto Ams");
			pw.println(":Test");
			pw.println(epocRoot + binaryName + batchCommand);
			pw.println("@goto End");
			pw.println(":Ams");
			pw.println(epocRoot + "systemams.exe" + " -launch" + batchCommand);
			pw.println("@goto End");
			pw.println(":End");
			pw.close();
		}		
	}

}
