package com.galrara.tools.build;

import java.io.File;
import java.nio.file.Files;

import com.galrara.tools.TestSources;

/**
 * Test helper: a product tree in a folder, and JBuild's Main run in it.
 */
public class JBuildTestTree {
	public final File root;

	/** The smallest tree: product p1 with configuration c1 and vm v1. */
	public JBuildTestTree(File aRoot) throws Exception {
		root = aRoot;
		write("products/p1/p1.product", "configuration c1\nvm v1\n");
		write("configurations/c1/c1.configuration", "supports c1\n");
		write("vms/v1/v1.vm", "supports c1\nlinkscript link.pl\n");
		write("jbuild\\global_macros.mmhcpp", "");
	}

	public void write(String aPath, String aText) throws Exception {
		File f = new File(root, aPath);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), aText.getBytes("ISO-8859-1"));
	}

	/** Runs Main with the arguments in the tree's root; returns stdout and stderr. */
	public String run(String... aArgs) throws Exception {
		return run(Main.class, aArgs);
	}

	/** Runs aMain with -Depoc.root set, then the arguments, in the tree's root. */
	public String run(Class<?> aMain, String... aArgs) throws Exception {
		String[] args = new String[aArgs.length + 1];
		args[0] = "-Depoc.root=" + root.getPath() + "/";
		System.arraycopy(aArgs, 0, args, 1, aArgs.length);
		return TestSources.run(root, aMain.getName(), args).output;
	}
}
