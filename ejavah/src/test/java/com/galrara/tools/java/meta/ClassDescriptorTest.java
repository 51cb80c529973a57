/*
 * Compiles a small class, reads its class file with ClassFactory and checks that getDependencies
 * names the types reached through a lambda, an interface call, array types and the superclass,
 * then checks that Object's class file, which has no superclass, yields no null dependency.
 */
package com.galrara.tools.java.meta;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galrara.tools.TestSources;

public class ClassDescriptorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void dependenciesOfLambdasInterfaceCallsAndArraysAndOfTheRootClass() throws Exception {
		File classes = new TestSources(tmp.getRoot()).add("q/D.java", "package q;\n"
				+ "public class D {\n"
				+ "  Runnable task() { return () -> {}; }\n"
				+ "  int size() { return java.util.Collections.emptyList().size(); }\n"
				+ "  java.io.File[] files(java.net.URL[][] a) { return null; }\n"
				+ "}\n").compile();
		List d = new ClassFactory().loadClass(new DataInputStream(new FileInputStream(new File(classes, "q/D.class"))))
				.getDependencies();
		// File and URL appear only inside the array descriptors [Ljava/io/File; and
		// [[Ljava/net/URL;, so they are found only if array element types are unwrapped.
		assertTrue(d.toString(), d.containsAll(java.util.Arrays.asList("java.lang.Object", "java.lang.Runnable",
				"java.util.List", "java.io.File", "java.net.URL")));

		ClassDescriptor object = new ClassFactory()
				.loadClass(new DataInputStream(ClassLoader.getSystemResourceAsStream("java/lang/Object.class")));
		assertFalse(object.getDependencies().contains(null));
	}
}
