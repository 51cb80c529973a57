package com.galrara.tools.file.COFF;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.Hashtable;

/**
 * @brief Make COFF Files
 */
public class FileFactory {
	/**
	 * Target names are joined into class names, e.g. "arm" becomes
	 * com.galrara.tools.file.COFF.arm.File.
	 */
	private static final String		packageBase		= "com.galrara.tools.file.COFF.";
	private static final String[]	targets			= { "arm", "x86" };
	private static final Class[]	fileClasses		= new Class[targets.length];

	static {
		for (int i = 0; i < fileClasses.length; i++) {
			try {
				fileClasses[i] = getFileClass(targets[i]);
			}
			catch (Exception e) {
				e.printStackTrace();
				System.exit(2);
			}
		}
	}

	/**
	 * Requires a "target" key in extra; returns null when it is missing or the class cannot be
	 * created.
	 */
	public static File makeFile(String name, Hashtable extra) {
		File f = null;

		// make a File decendant given a target attribute in a hash table
		String t = (String) extra.get("target");
		if (t == null) {
			System.out.println("FileFactory.makeFile: No target attribute specified");
			return f;
		}

		try {
			f = (File) getFileClass(t).newInstance();

			// set the name of the file
			f.setFileName(name);
		}
		catch (Exception e) {
			System.out.println("FileFactory.makeFile: " + e);
		}
		return f;
	}

	/**
	 * Tries each target in turn, reading the first unsigned short of the file and returning the
	 * first target whose magic matches. Returns null on no match or any exception.
	 */
	public static File makeFile(String fileName) throws Exception {
		File				f = null;

		try {
			java.io.File	file = new java.io.File(fileName);
			Class[]			fileClasses = getFileClasses();

			for (int i = 0; i < fileClasses.length; i++) {
				f = (File) fileClasses[i].newInstance();
				FileInputStream is = new FileInputStream(file);

				try {
					if (f.getDataInput(new DataInputStream(is)).readUnsignedShort() == f.getMagic()) {
						return f;
					}
				}
				finally {
					is.close();
				}
			}

			// no target recognised the magic number
			f = null;
		}
		catch (Exception e) {
			f = null;
		}
		return f;
	}

	//
	// Private methods
	//
	private static Class[] getFileClasses() {
		return fileClasses;
	}

	private static Class getFileClass(String t) throws Exception {
		return Class.forName(packageBase + t + ".File");
	}
}
