package com.galrara.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

/**
 * Test helper: writes Java sources into a folder and compiles them into its "classes" folder;
 * runs a program in a new JVM.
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

	/** Runs aRun in this JVM; returns what it printed on System.out, line ends as "\n". */
	public static String stdout(Runnable aRun) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			aRun.run();
		} finally {
			System.setOut(old);
		}
		return out.toString().replace("\r", "");
	}

	/** What a program run by {@link #run} did. */
	public static class Run {
		public int status;
		public String output;
	}

	/**
	 * Runs aMainClass in a new JVM, on this JVM's class path, in the folder aDir, with the JVM
	 * options (those starting with "-D") and then the program's arguments.
	 */
	public static Run run(File aDir, String aMainClass, String... someArgs) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		int i = 0;
		while (i < someArgs.length && someArgs[i].startsWith("-D")) {
			cmd.add(someArgs[i++]);
		}
		cmd.add(aMainClass);
		while (i < someArgs.length) {
			cmd.add(someArgs[i++]);
		}
		return exec(aDir, cmd);
	}

	/**
	 * Runs javadoc in the folder aDir with the old doclet aDoclet through the javadoc stand-in,
	 * the doclet path being this JVM's class path.
	 */
	public static Run javadoc(File aDir, String aDoclet, String... someArgs) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/javadoc").getPath());
		cmd.add("-J-Dolddoclet=" + aDoclet);
		cmd.add("-docletpath");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-doclet");
		cmd.add("stubs.javadoc.OldDoclet");
		for (String a : someArgs) {
			cmd.add(a);
		}
		return exec(aDir, cmd);
	}

	/** Runs a command in the folder aDir. */
	public static Run exec(File aDir, List<String> aCommand) throws Exception {
		Process p = new ProcessBuilder(aCommand).directory(aDir).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		Run run = new Run();
		run.status = p.waitFor();
		run.output = out.toString("ISO-8859-1");
		return run;
	}
}
