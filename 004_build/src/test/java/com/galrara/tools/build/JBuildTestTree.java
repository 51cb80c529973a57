package com.galrara.tools.build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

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
		String[] cmd = new String[aArgs.length + 5];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-Depoc.root=" + root.getPath() + "/";
		cmd[2] = "-cp";
		cmd[3] = System.getProperty("java.class.path");
		cmd[4] = Main.class.getName();
		System.arraycopy(aArgs, 0, cmd, 5, aArgs.length);
		Process p = new ProcessBuilder(cmd).directory(root).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		p.waitFor();
		return out.toString("ISO-8859-1");
	}
}
