/*
 * Runs JBuild on JBuildTestTree's smallest tree and checks what describe prints, that a command
 * exiting with 255 is repeated before it fails, and how Util.getRelativePath writes paths.
 */
package com.galrara.tools.build;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JBuildTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void describePrintsConfigurationAndVm() throws Exception {
		String out = new JBuildTestTree(tmp.getRoot()).run("describe");
		assertTrue(out, out.contains("Configuration:\n\tc1"));
		assertTrue(out, out.contains("VM:\n\tv1"));
	}

	@Test(timeout = 60000)
	public void commandExitingWith255IsRepeatedTwiceThenFails() throws Exception {
		JBuildTestTree tree = new JBuildTestTree(new File(tmp.getRoot(), "t"));
		// the Windows path JBuild builds for the copyright script, beside the tree
		Files.write(new File(tmp.getRoot(), "t\\tools\\perl\\copyrighttool\\CopyrightTool.pl").toPath(),
				"exit 255;\n".getBytes());
		String out = tree.run("copyright");
		// Splitting on the remark gives one more piece than it has occurrences, so exactly two
		// repeats are required, three runs in all.
		assertEquals(out, 2, out.split("REMARK: Repeating command").length - 1);
		assertTrue(out, out.contains("Command failed with error code: 255"));
	}

	@Test
	public void relativePathsOfSiblingAndAncestorFolders() throws Exception {
		File dir = tmp.newFolder("x", "a");
		// From x/a, the sibling x/ab takes one ..\ step up, written with a backslash, while the
		// part going down keeps forward slashes.
		assertEquals("..\\ab/f", Util.getRelativePath(dir, new File(tmp.getRoot(), "x/ab/f")));
		assertEquals("..\\..\\x", Util.getRelativePath(dir, new File(tmp.getRoot(), "x")));
		assertEquals("./f", Util.getRelativePath(dir, new File(dir, "f")));
	}
}
