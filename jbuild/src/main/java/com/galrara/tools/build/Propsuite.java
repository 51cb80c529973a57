/*
 * Builds one MIDlet jar for each .prop file found under the project root. Each .prop line of the
 * form name=entry is sorted by whether its upper-cased name contains MANIFEST, JAD or SIGNING, and
 * the key:value entries in each group become a map. When the jar is older than the
 * compiled-classes timestamp, the .prop file or the .propsuite file, the manifest and JAD are
 * written from those maps. The jar is then made with the jar tool, its size is appended to the
 * JAD, both files are copied under the epoc32 tree, and the copies are signed if any signing
 * entries exist.
 */
package com.galrara.tools.build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class Propsuite extends MidletJar {

	/**
	 * Substrings looked for in the upper-cased text before '=' on a .prop line; one line can match
	 * more than one of them.
	 */
	public static final String MANIFEST = "MANIFEST";
	public static final String JAD = "JAD";
	public static final String SIGNING = "SIGNING";
	public static final String CERT = "cert";
	/**
	 * Keys looked up in the SIGNING map by sign; the lookup is case-sensitive and uses the text
	 * before the colon exactly as written.
	 */
	public static final String KEY = "key";
	public static final String KEYPW = "keypw";
	public static final String KS = "ks";
	public static final String KSPW = "kspw";
	
	public Propsuite() {
	}
	public Propsuite(Product aProduct) {
		super(aProduct);
	}

	protected void doBld() throws IOException{
		TreeFinder treeFinder = new TreeFinder();
		File[] propertyFiles =treeFinder.find(iProjectRoot, ".prop");
		
		if (propertyFiles.length == 0)
			System.out.println("ERROR: Did not build " + iName + " as no .prop file exists in tapps\\<suite>");
		else{
			// Parallel arrays with one slot per .prop file, all indexed by cnt.
			Vector[] manifestData = new Vector[propertyFiles.length];
		    Vector[] jadData = new Vector[propertyFiles.length];
		    Vector[] signingData = new Vector[propertyFiles.length];
		    HashMap[] manifest = new HashMap[propertyFiles.length];
		    HashMap[] jad = new HashMap[propertyFiles.length];
		    HashMap[] signing = new HashMap[propertyFiles.length];
			String[] midletName = new String[propertyFiles.length];
			File[] variantManifest = new File[propertyFiles.length];
			File[] variantJad = new File[propertyFiles.length];
			File[] variantJar = new File[propertyFiles.length];
			File[] propSuite = new File[propertyFiles.length];
			
			for (int cnt = 0; cnt < propertyFiles.length; cnt++) {
				BufferedReader reader = new BufferedReader(new FileReader(
						propertyFiles[cnt]));
				
				String line = null;
				manifestData[cnt] = new Vector();
				jadData[cnt] = new Vector();
				signingData[cnt] = new Vector();
				while ((line = reader.readLine()) != null) {
					if (line.length() == 0) continue;
					int position = line.indexOf("=");
					// Lines without '=', or with nothing after it, carry no entry and are skipped.
					if (position == -1 || line.length() == position + 1) 
						continue;
					String preLine = line.substring(0, position).toUpperCase();
					String postLine = line.substring(position + 1);
					// These are separate ifs, not else-if, so a name such as MANIFEST_JAD adds the
					// entry to both lists.
					if (preLine.indexOf(MANIFEST) != -1)
						manifestData[cnt].add(postLine);
					if (preLine.indexOf(JAD) != -1)
						jadData[cnt].add(postLine);
					if (preLine.indexOf(SIGNING) != -1)
						signingData[cnt].add(postLine);
				}
				reader.close();
				
				// Each map value is either a String or, for a repeated key, a Vector of Strings.
				manifest[cnt] = populateMap(manifestData[cnt]);
				jad[cnt] = populateMap(jadData[cnt]);
				signing[cnt] = populateMap(signingData[cnt]);
				// The key must be exactly MIDlet-Name; the value is trimmed because the text after
				// the colon in "MIDlet-Name: Foo" keeps its leading space.
				if (manifest[cnt].get("MIDlet-Name") != null){
					midletName[cnt] = ((String) manifest[cnt].get("MIDlet-Name")).trim();
					
					variantManifest[cnt] = new File(getVariantBuildRoot(), midletName[cnt] + ".mf");
					variantJad[cnt] = new File(getVariantBuildRoot(), midletName[cnt] + ".jad");
					variantJar[cnt] = new File(getVariantBuildRoot(), midletName[cnt] + ".jar");
					// The first .propsuite file found serves as the timestamp reference for every
					// variant.
					propSuite[cnt] = treeFinder.find(iProjectRoot, ".propsuite")[0];				
					
					// A jar that does not exist has lastModified 0, so it is always rebuilt; an
					// existing one is rebuilt when older than any of these three files.
					File lastCompiledFile = Util.getTimestampFile(getJniClassDirectory());				
					if (variantJar[cnt].lastModified() < lastCompiledFile.lastModified()
							|| variantJar[cnt].lastModified() < propertyFiles[cnt].lastModified() 
							|| variantJar[cnt].lastModified() < propSuite[cnt].lastModified()) {
															
						writeFile(manifest[cnt], variantManifest[cnt]);
						writeFile(jad[cnt], variantJad[cnt]);
	
						// The command packs everything under the compiled-classes directory into
						// the variant jar, using the manifest that was just written.
						StringBuffer jarCommand = new StringBuffer("jar -cmf");
						jarCommand.append(" ");
						jarCommand.append(variantManifest[cnt].getPath());
						jarCommand.append(" ");
						jarCommand.append(variantJar[cnt].getPath());
						jarCommand.append(" -C ");
						jarCommand.append(getJniClassDirectory().getPath());
						jarCommand.append(" .");
		
						Util.execAndTest(jarCommand);
						// Must run after the jar step, because the size it appends is the length
						// of the file just written.
						processedJadWithJarSize(variantJar[cnt], variantJad[cnt]);
						System.out.println("Name: " + getName());
							
						String packageName = "";
						String tmpName = getName();
						
						// packageName is the project name up to its first dot, so "a.b" gives "a". A
						// name with no dot gives an empty segment.
						if (tmpName.indexOf('.') > 0) {
							packageName = tmpName.substring(0, tmpName.indexOf('.'));
						}
		
						// The deploy path is the epoc32 form of the platform folder, then c\j2me,
						// the variant build folder name and the package segment, ending in a
						// backslash so file names can be appended.
						String deployDir = Util.toEpoc32Path("\\" + getPlatform()) +
											"\\c\\j2me\\" +
											getVariantBuildRoot().getName() +
											"\\" + packageName + "\\"; 
							
						String jarFile = deployDir + variantJar[cnt].getName();
						String jadFile = deployDir + variantJad[cnt].getName();
		
						Util.copy(variantJar[cnt], new File(jarFile));
						Util.copy(variantJad[cnt], new File(jadFile));
		
						// Signing works on the deployed copies, not on the files in the variant
						// build root.
						if (!signing[cnt].isEmpty()) {
							sign(signing[cnt], jarFile, jadFile);	
						}
					} //if
				}
				else
					System.out.println("ERROR: Couldn't find '=MIDlet-Name:' in: "
							+ propertyFiles[cnt].getAbsolutePath());
			}
		}
	}
	
	/**
	 * Opens the JAD in append mode, so the MIDlet-Jar-Size line goes after the lines that
	 * writeFile wrote.
	 */
	public void processedJadWithJarSize(File jarFile, File variantJad) throws IOException {
		PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(variantJad.toString(), true)));
		pw.println("MIDlet-Jar-Size: "+Long.toString(jarFile.length()));
		pw.flush();
		pw.close();
	}
	
	
	//turns a vector into a hashmap where each entry is split by a : (only pick up the first)
	//if two matches then there will be a collision - save both instances as a vector if so
	private HashMap populateMap(Vector vec){
		HashMap map = new HashMap();
		for(int i=0; i<vec.size(); i++){
			String str = (String) vec.get(i);
			int index = str.indexOf(":");
			if(index!= -1){
				String key = str.substring(0, index);
				String value = "";
				if(str.length() > index)
					value = str.substring(index+1);
				if(!map.containsKey(key))
					map.put(key, value);
				else if(map.get(key) instanceof Vector)
					((Vector) map.get(key)).add(value);
				else{
					String existingValue = (String) map.get(key);
					Vector valueVec = new Vector();
					valueVec.add(existingValue);
					valueVec.add(value);
					map.put(key, valueVec);
				}				
			}
		}
		return map;
	}
	
	/**
	 * Lines come out in HashMap iteration order, not in .prop file order; a Vector value gives one
	 * line per element, each with the same key.
	 */
	private void writeFile(HashMap map, File outFile) throws IOException{
		PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(outFile)));
		String key;
		for(Iterator iter = map.keySet().iterator() ; iter.hasNext() ;){
			key = (String) iter.next();
			if(map.get(key) instanceof Vector){
				Vector values = (Vector) map.get(key);
				for(int i=0; i<values.size(); i++){
					pw.println(key + ":" + (String) values.elementAt(i));
				}
			}
			else
				pw.println(key + ":" + (String) map.get(key));
		}
		pw.flush();
		pw.close();
	}
	
	/**
	 * Returns without output when the java.JDK14Dir system property is unset or empty, or when
	 * cert, key or keypw is missing; ks and kspw are optional.
	 */
	private void sign(HashMap map, String jarFile, String jadFile) throws IOException {
		
		String keyStore = (String)map.get(KS);
		String storePass = (String)map.get(KSPW);
		String certName = (String)map.get(CERT);
		String keyFile = (String)map.get(KEY);
		String keyPass = (String)map.get(KEYPW);

		String jdkFileName = System.getProperty("java.JDK14Dir");
		
		if (jdkFileName == null){
				return;
		}
		if (jdkFileName.equals("")) {
			return;
		}
		
		if (certName != null && keyFile != null && keyPass !=null) {
			// The signing tool jar and the JDK folder must both exist; if either is missing, only
			// a warning is printed.
			String destination = toJ2mePath("\\tools\\java\\bin\\SigningTool.jar");
			String jarFilePath;

			jarFilePath = destination;

			File signingToolJar = new File(jarFilePath);
			File file = new File(jdkFileName);
			if (signingToolJar.exists() && file.exists()) {
				// The shared Project.sCommand is initialised with the java executable from that
				// JDK and then given its arguments in this order before execAndTest runs it.
				Project.sCommand.initialise(jdkFileName + "\\bin\\" + "java");
				Project.sCommand.appendArg("-jar");
				Project.sCommand.appendArg(jarFilePath);
				Project.sCommand.appendArg("-sign");

				// the keystore and its password are only passed when both are given
				if (keyStore != null && storePass != null) {
					Project.sCommand.appendArg("-ks");
					Project.sCommand.appendArg(keyStore);
					Project.sCommand.appendArg("-kspw");
					Project.sCommand.appendArg(storePass);
				}
				Project.sCommand.appendArg("-key");

				Project.sCommand.appendArg(keyFile);
				Project.sCommand.appendArg("-keypw");
				Project.sCommand.appendArg(keyPass);
				Project.sCommand.appendArg("-cert");
				Project.sCommand.appendArg(certName);

				Project.sCommand.appendArg("-jad");
				Project.sCommand.appendArg(jadFile);
				Project.sCommand.appendArg("-jar");
				Project.sCommand.appendArg(jarFile);
				Project.sCommand.execAndTest(true);
			} else {
				System.out.println("WARNING: Could not sign " + jadFile
						+ " as " + jarFilePath + " has not been built");
			}
		}
	}

}
