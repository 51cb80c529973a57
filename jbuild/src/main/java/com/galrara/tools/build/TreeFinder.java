package com.galrara.tools.build;

import java.io.File;
import java.io.FileFilter;
import java.util.Vector;

/*
	Class to scan a collection of directory trees looking for files that match certain 
	criteria (e.g. having a given file suffix). The files in the root of the tree are
	scanned as well as files at all sublevels.
	It is possible to pass arrays to the filter methods if desired although if only
	one root directory and/or filter needs to be specified then you can suppleid them one at
	a time. Arrays are provided so you can save that there are more discrete
	locations to scan if various directories or directory trees.
*/

public class TreeFinder {

	//files accepted by the given filter anywhere in the hierarchy...
	public File[] find(File aFiles[], FileFilter aFilter) {
		File file;

		Vector vector = new Vector();
		for (int i = 0; i < aFiles.length; i++) {		
			file = aFiles[i];
			if (!file.isDirectory())
				throw new IllegalArgumentException("Specified root is not a directory: " + file);
			// Every root must be a directory. The first one that is not throws, and files already
			// gathered from earlier roots are discarded.
			findInto(file, aFilter, vector);

		}
		// Results keep the order in which roots were given and files were found.
		File foundFile[] = new File[vector.size()];
		vector.copyInto(foundFile);
		return foundFile;
	}

	//just files with given suffix anywhere in the hierarchy...
	public File[] find(File aFile, String aSuffix) {
		return find(genRoots(aFile), genFilter(aSuffix));
	}

	//just files with given suffix anywhere in the hierarchy...
	public File[] find(File aFile, String aSuffix[]) {
		return find(genRoots(aFile), genFilter(aSuffix));
	}

	//just files with given suffix anywhere in the hierarchy...
	public File[] find(File aFiles[], String aSuffix) {
		return find(genRoots(aFiles), genFilter(aSuffix));
	}

	//just files with given suffix anywhere in the hierarchy...
	public File[] find(File aFiles[], String aSuffix[]) {
		return find(genRoots(aFiles), genFilter(aSuffix));
	}

	/*
		Recursive file finder
	*/

	public void findInto(File aFile, FileFilter aFilter, Vector aResults) {

		// List files in this directory...

		File[] iFileList = aFile.listFiles();

		// If drive is not ready, return

		if (iFileList == null)
			return;

		for (int i = 0; i < iFileList.length; i++) {
			File lFile = iFileList[i];

			// Directories are always descended into and never offered to the filter, so only plain
			// files can reach the results.
			if (lFile.isDirectory())
				findInto(lFile, aFilter, aResults);
			else {
				if (aFilter.accept(lFile))
					aResults.add(lFile);
			}
		}

	}

	//just files with given suffix anywhere in the hierarchy...
	public void findInto(File aFile, String aSuffix, Vector aResults) {
		findInto(aFile, genFilter(aSuffix), aResults);
	}

	//just files with given suffix anywhere in the hierarchy...
	public void findInto(File aFile, String aSuffix[], Vector aResults) {
		findInto(aFile, genFilter(aSuffix), aResults);
	}
	

	/*
		Private auxiliary methods
	*/

	private File[] genRoots(File aFile) {
		File result[] = { aFile };
		return result;
	}

	private File[] genRoots(File aFiles[]) {
		// The caller's array is returned as is, not copied.
		return aFiles;
	}

	// Just filters for matching files names where name includes the specified extension
	private FileFilter genFilter(final String aSuffix) {
		return new FileFilter() {
			public boolean accept(File aFile) {
				String name = aFile.getName();
				// The match is case-sensitive and on the whole name, so suffix "java" also accepts
				// "myjava".
				return name.endsWith(aSuffix);
			}
		};
	}

	// Just filters for matching files names where name includes one of the specified extensions
	private FileFilter genFilter(final String[] aSuffixes) {
		return new FileFilter() {
			public boolean accept(File aFile) {
				String name = aFile.getName();
				// An empty suffix array accepts nothing.
				for (int i = 0; i < aSuffixes.length; i++) {
					if (name.endsWith(aSuffixes[i])) {
						return true;
					}
				}

				return false;
			}
		};
	}

}
