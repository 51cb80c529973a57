package com.galrara.tools.build;

import static org.junit.Assert.*;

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
}
