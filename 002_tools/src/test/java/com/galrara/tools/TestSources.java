package com.galrara.tools;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

/**
 * Test helper: writes Java sources into a folder and compiles them into its "classes" folder.
 */
public class TestSources {
	private final File root;
	private final List<String> files = new ArrayList<String>();

	public TestSources(File aRoot) {
		root = aRoot;
	}

	/** Adds a source file, its path relative to the source folder, e.g. "p/A.java". */
	public TestSources add(String aPath, String aText) throws Exception {
		File f = new File(root, "src/" + aPath);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), aText.getBytes("UTF-8"));
		files.add(f.getPath());
		return this;
	}

	/**
	 * Compiles every source added, with the given javac options; with none, for release 8.
	 * Returns the class folder.
	 */
	public File compile(String... anOptions) {
		File classes = new File(root, "classes");
		classes.mkdirs();
		List<String> args = new ArrayList<String>();
		if (anOptions.length == 0) {
			args.add("--release");
			args.add("8");
		}
		for (String o : anOptions) {
			args.add(o);
		}
		args.add("-d");
		args.add(classes.getPath());
		args.addAll(files);
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
			throw new IllegalStateException("javac failed");
		}
		return classes;
	}
}
