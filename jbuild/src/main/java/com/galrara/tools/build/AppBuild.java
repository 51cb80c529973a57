package com.galrara.tools.build;

import java.io.File;

/**
 * AppBuild
 *
 * Writes the xxxx.app file for a compiled MIDlet, where xxxx is the
 * name of the MIDlet.
 *
 * The file is written as a checked UID made of:
 * KNullUid
 * KUidJavaMIDlet
 * the UID of the MIDlet (given in hex, with or without a leading 0x)
 *
 */

class AppBuild {
	
	/** 0x100096C5 */
	private static final int KUidJavaMIDlet = 0x100096C5;
	
	private static final int KNullUid = 0x00000000;
	
	private int iMidletUID;
	
	private String iMidletDir;
	private String iMidletApp;

	
	public static void main(String[] args) {
		
		AppBuild aMidletApp = new AppBuild();
		aMidletApp.run(args);
	}
	
	
	/**
	 * Builds the .app file for a MIDlet.
	 * @param midletDir - directory to write .app file
	 * @param midletName - name of the midlet
	 * @param midletUid - uid of the midlet in hex
	 */
	public static void buildAppFiles(String midletDir, String midletName,
			String midletUid) {
		String[] args = { midletDir, midletName, midletUid };
		AppBuild app = new AppBuild();
		app.run(args);
	}
	
	private void run(String[] args ) {
		if (initialize(args)) {
			generateApp();
		}
	}

	private boolean initialize(String[] args ) {
		
		// Fewer than three arguments prints usage and writes nothing. Arguments past the third are
		// ignored.
		if (args.length < 3) {
			usage();
			return false;
		}
        
		// Append a trailing backslash to the directory.
		iMidletDir = args[0].concat("\\");
		iMidletApp = args[1].concat(".app");
		iMidletUID = setAppUid(args[2]);
		
		File directory = new File(iMidletDir);
		// Creates the output directory first, so the later write has a parent directory to go
		// into.
		if( !directory.isDirectory() ) {
			directory.mkdirs();
		}
		return true;
	}


	private int setAppUid(String str) {
		String hex = "0x";
		// The prefix check ignores case, so "0X1000ABCD", "0x1000ABCD" and "1000ABCD" all parse to
		// 0x1000ABCD.
		if (str.substring(0, 2).equalsIgnoreCase(hex))
			str = str.substring(2);
		
		// Parsed as unsigned 32 bits, so values above 0x7FFFFFFF keep their bits.
		return (int) Long.parseLong(str, 16);
	}


	/*
	 * UIDs written to the file:
	 * KNullUid
	 * KUidJavaMIDlet
	 * the application UID of the MIDlet
	 */
	private void generateApp() {
		
		int[] uids = { KNullUid,
					   KUidJavaMIDlet,
					   iMidletUID };
		
		CheckedUid cUid = new CheckedUid(uids);
		cUid.write(iMidletDir.concat(iMidletApp));
	}

	
	private void usage() {
			System.out.println("'AppBuild' midletDirectory midletName midletUid");
	}

}
