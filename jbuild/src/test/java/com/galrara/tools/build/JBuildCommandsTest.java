/*
 * Runs JBuild commands in a throwaway product tree and checks their console output for expected
 * lines and for the absence of exceptions or failed builds. Each test starts from JBuildTestTree's
 * smallest tree plus makeTree's files: product p1 with profiles pr1 and pr2, both using component
 * comp1, where only pr1 names a tck; a tck suite s1 under comp1's tests folder; and a tool t1.
 * Some tests overwrite files before running. Commands run through Main, or through JBuildProbe
 * when a test needs each suite's profile, Lint run as Check does, or JavaTest files built.
 */
package com.galrara.tools.build;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** JBuild's commands on product trees with profiles, components, tools and test suites. */
public class JBuildCommandsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JBuildTestTree tree;

	@Before
	public void makeTree() throws Exception {
		tree = new JBuildTestTree(tmp.getRoot());
		tree.write("products/p1/p1.product", "configuration c1\nvm v1\nprofiles pr1 pr2\n");
		tree.write("profiles/pr1/pr1.profile", "minconfiguration c1\ncomponents comp1\ntcks tck\n");
		tree.write("profiles/pr2/pr2.profile", "minconfiguration c1\ncomponents comp1\n");
		tree.write("components/comp1/comp1.component", "jtjarstree tests\n");
		tree.write("components/comp1/tests/s1.tcksuite", "supports c1\n");
		tree.write("tools/t1/t1.tool", "supports c1\n");
	}

	@Test
	public void countlinesCountsComponentOfTwoProfilesOnce() throws Exception {
		String out = tree.run("countlines", "-summary");
		// indexOf equals lastIndexOf only when "comp1 = 0" occurs at most once, and the next check
		// requires it once, so comp1, listed by both pr1 and pr2, is counted a single time.
		assertEquals(out, out.indexOf("comp1 = 0"), out.lastIndexOf("comp1 = 0"));
		assertTrue(out, out.contains("comp1 = 0"));
	}

	@Test
	public void toolsdocListsToolsAndRunsJavadoc() throws Exception {
		String out = tree.run("toolsdoc");
		assertFalse(out, out.contains("ClassCastException"));
		assertTrue(out, out.startsWith("t1\n"));
		assertTrue(out, out.contains("Command was: javadoc -private -windowtitle JBuild"));
	}

	@Test
	public void lintCalledAsCheckDoesGathersTheProductSetup() throws Exception {
		tree.write("components/comp1/comp1.component", "sourcetree src\n");
		tree.write("components/comp1/src/a.cpp", "int f() { return 0; }\n");
		// the Windows path JBuild builds for the source files
		tree.write("components/comp1\\src/a.cpp", "int f() { return 0; }\n");
		String out = tree.run(JBuildProbe.class, "-Dprobe.lint=true", "describe");
		assertFalse(out, out.contains("NullPointerException"));
		assertTrue(out, out.contains("Lint executable could not be found!"));
	}

	@Test
	public void jlintOnAProductWithNoBuildRootsRunsNothing() throws Exception {
		String out = tree.run("jlint");
		// With no source tree in the product, jlint must finish without reporting a failed build.
		assertFalse(out, out.contains("Build failed!"));
	}

	@Test
	public void cleanOfAPluginWithNoMakefileRunsNothing() throws Exception {
		tree.write("products/p1/p1.product", "configuration c1\nvm v1\nplugins pl1\n");
		tree.write("plugins/pl1/pl1.plugin", "supports c1\nmmp pl1.mmp\n");
		tree.write("plugins/pl1/pl1.mmp", "TARGET pl1.dll\n");
		// pl1's folder holds an mmp file but no makefile, so clean must succeed without running
		// one.
		String out = tree.run("clean", "winscw", "udeb", "pl1");
		assertFalse(out, out.contains("Build failed!"));
	}

	@Test
	public void testSuiteBelongsToItsComponentsProfile() throws Exception {
		String out = tree.run(JBuildProbe.class, "test", "describe");
		// Only pr1 names a tck, and s1 is expected under pr1 even though pr2 also lists comp1.
		assertTrue(out, out.contains("comp1.s1 profile=pr1"));
	}

	@Test
	public void suiteAndPropsuiteInOneFolderOpenAsTheirOwnKinds() throws Exception {
		tree.write("components/comp1/comp1.component", "jtappstree apps\n");
		tree.write("components/comp1/apps/a.suite", "supports c1\n");
		tree.write("components/comp1/apps/b.propsuite", "supports c1\n");
		String out = tree.run(JBuildProbe.class, "test", "describe");
		assertTrue(out, out.contains("comp1.a profile=pr1"));
		assertTrue(out, out.contains("comp1.b profile=pr1"));
	}

	@Test
	public void javaTestFilesComeFromTheTestSourceTree() throws Exception {
		tree.write("components/comp1/comp1.component", "jtsourcetree tests\n");
		// the Windows path JBuild builds for the test sources
		tree.write("components/comp1\\tests/t/FooTest.java", "package t; public class FooTest { }\n");
		tree.write("tck/readme", "");
		// probe.tck makes JBuildProbe build comp1's JavaTest files with this folder as the TCK,
		// and the javadoc command it runs must carry that folder as -tckname.
		String out = tree.run(JBuildProbe.class, "-Dprobe.tck=" + tree.root.getPath() + "/tck", "test", "describe");
		assertTrue(out, out.contains("Command was: javadoc"));
		assertTrue(out, out.contains("-tckname " + tree.root.getPath() + "/tck"));
		// the test package, found in the source tree, is the javadoc command's last argument
		assertTrue(out, out.contains("agent.jar t \n"));
	}
}
