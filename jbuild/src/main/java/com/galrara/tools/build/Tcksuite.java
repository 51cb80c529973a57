/*
 * Builds a TCK MIDlet jar from the first .mf file under the project root and copies it into each
 * TCK location. The MIDlet-Name in that manifest names the jar. The jar is rebuilt, and copied,
 * only when it is older than the classes timestamp, the manifest or the first .tcksuite file.
 */
package com.galrara.tools.build;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.jar.Manifest;

public class Tcksuite extends MidletJar {

	public Tcksuite() {
	}

	public Tcksuite(Product aProduct) {
		super(aProduct);

	}

	protected void doBld() throws IOException {
		TreeFinder treeFinder = new TreeFinder();
		File[] mfFiles = treeFinder.find(iProjectRoot, ".mf");

		File mfFile = null;
		if (mfFiles.length != 0)
			mfFile = mfFiles[0]; // only single manifest file - entry 0

		if (null == mfFile){
			System.out.println("Error: Did not build " + iName + " MIDlet suite - manifest does not exist");
		}
		else {	
			FileInputStream stream = new FileInputStream(mfFile);
			Manifest mf;
			try {
				// java.util.jar.Manifest parses the file; the finally block closes the stream even
				// when parsing throws.
				mf = new Manifest(stream);
			} finally {
				stream.close();
			}
			String midletName = mf.getMainAttributes().getValue("MIDlet-Name");			
			
			File variantJar = new File(getVariantBuildRoot(), (midletName + ".jar"));

			File suiteFile = treeFinder.find(iProjectRoot, ".tcksuite")[0];
			File lastCompiledFile = Util.getTimestampFile(getJniClassDirectory());
			
			if(!(variantJar.lastModified() >= lastCompiledFile.lastModified() &&
					variantJar.lastModified() >= mfFile.lastModified() &&
					variantJar.lastModified() >= suiteFile.lastModified())){ /* if nothing's changed - don't rebuild the JAR */

				StringBuffer jarCommand = new StringBuffer("jar -cmf");
				jarCommand.append(" ");
				jarCommand.append(mfFile.getPath());
				jarCommand.append(" ");
				jarCommand.append(variantJar.getPath());
				jarCommand.append(" -C ");
				jarCommand.append(getJniClassDirectory().getPath());
				jarCommand.append(" .");
				// The manifest file is packed as it is, with no generated copy.
				Util.execAndTest(jarCommand);
		
				String[] tcks = iProfile.getTcks();
				for(int cnt = 0;cnt<tcks.length;cnt++){
					// Each TCK root receives the jar under jars\preverified, keeping its file
					// name.
					File deployJar = new File(tcks[cnt] + "\\jars\\preverified\\" + variantJar.getName());
					Util.copy(variantJar, deployJar);
				}
			}// if something changes (Within this project only)
		} //if manifest
	}
}
