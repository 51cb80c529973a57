/*
 * The tests compile four classes: A creates a B, B calls C.g and allocates an int[], and C is
 * empty. Each test writes a cluster file that pairs class names with cluster names, then runs Main
 * in a child process with the class folder and that file. The output lists each cluster in name
 * order, followed by a blank line, the tab-indented clusters it depends on and two more blank
 * lines.
 */
package com.galrara.tools.cluster;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galrara.tools.TestSources;

public class ClusterToolTest {
	/**
	 * A per-test rule gives a fresh folder, so compileWorld rebuilds the classes before each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File classes;

	@Before
	public void compileWorld() throws Exception {
		classes = new TestSources(tmp.getRoot())
				.add("java/lang/Object.java", "package java.lang; public class Object { }")
				.add("a/A.java", "package a; public class A { Object f() { return new b.B(); } }")
				.add("b/B.java", "package b; public class B { void f() { c.C.g(); int[] x = new int[1]; } }")
				.add("c/C.java", "package c; public class C { public static void g() { } }")
				.compile("-source", "8", "-target", "8", "-nowarn",
						"-bootclasspath", new File(tmp.getRoot(), "classes").getPath());
	}

	private TestSources.Run run(String aClusters) throws Exception {
		File clusters = tmp.newFile();
		Files.write(clusters.toPath(), aClusters.getBytes());
		return TestSources.run(tmp.getRoot(), Main.class.getName(), classes.getPath(), clusters.getPath());
	}

	@Test
	public void printsClustersAndTheirDependencies() throws Exception {
		// Worked dependencies: A needs Object and B, giving app core and lib. B needs Object and
		// C, giving lib core and util. C needs only Object, and core needs nothing. The int[] adds
		// no cluster.
		TestSources.Run run = run("java/lang/Object core\na/A app\nb/B lib\nc/C util\n");
		assertEquals(run.output, 0, run.status);
		assertEquals("app\n\n\tcore\n\tlib\n\n\n"
				+ "core\n\n\n\n"
				+ "lib\n\n\tcore\n\tutil\n\n\n"
				+ "util\n\n\tcore\n\n\n", run.output);
	}

	@Test
	public void classInNoClusterStopsTheRun() throws Exception {
		// c/C has no cluster, but B still refers to it, so the run fails.
		TestSources.Run run = run("java/lang/Object core\na/A app\nb/B lib\n");
		assertNotEquals(0, run.status);
		assertTrue(run.output, run.output.contains("class c/C is not associated with a cluster"));
	}

	@Test
	public void missingArgumentPrintsUsage() throws Exception {
		// Only the class path is passed, so Main prints its usage and exits nonzero.
		TestSources.Run run = TestSources.run(tmp.getRoot(), Main.class.getName(), classes.getPath());
		assertNotEquals(0, run.status);
		assertTrue(run.output, run.output.contains("JClusterTool classpath cluster-file"));
	}
}
