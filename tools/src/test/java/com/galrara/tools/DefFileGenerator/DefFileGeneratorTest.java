/*
 * Feeds object files built by ExportsObject to the DefFileGenerator's Main, once per format name,
 * and compares the text TestSources.stdout returns for the run with the expected EXPORTS listing.
 */
package com.galrara.tools.DefFileGenerator;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galrara.tools.TestSources;

public class DefFileGeneratorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String run(String aFormat, ExportsObject anObject) throws Exception {
		File f = tmp.newFile();
		anObject.write(f);
		return TestSources.stdout(() -> Main.main(new String[] { aFormat, f.getPath() }));
	}

	@Test
	public void msReadsX86ObjectWithOtherAndEmptySections() throws Exception {
		// The empty .bss section gets file pointer 0; MS output drops one leading underscore, so
		// _Bar_impl gives Bar = Bar_impl, and the nameless export is listed with NONAME.
		String out = run("MS", new ExportsObject(false, 1).section(".bss", 0).section(".text", 16).section(".data", 8)
				.export("Foo", "_Foo").export("Bar", "_Bar_impl").export(null, "_Hidden_function"));
		assertEquals("; Generated Automatically by com.galrara.tools.DefFileGenerator.MSGenerator\n"
				+ "EXPORTS\n"
				+ "\tFoo @ 1\n"
				+ "\tBar = Bar_impl @ 2\n"
				+ "\tHidden_function @ 3 NONAME\n", out);
	}

	@Test
	public void ordinalsStartAtTheDirectorysBase() throws Exception {
		// An ordinal base of 5 numbers the two exports 5 and 6.
		String out = run("MS", new ExportsObject(false, 5).export("Foo", "_Foo").export("Bar", "_Bar"));
		assertTrue(out, out.endsWith("\tFoo @ 5\n\tBar @ 6\n"));
	}

	@Test
	public void gccReadsArmObject() throws Exception {
		// GCC output keeps the symbols as they are, so _Bar_implementation keeps its underscore.
		String out = run("GCC", new ExportsObject(true, 1).section(".text", 12).section(".rdata", 4)
				.export("Foo", "Foo").export("Bar", "_Bar_implementation").export(null, "Baz"));
		assertEquals("; Generated Automatically by com.galrara.tools.DefFileGenerator.GCCGenerator\n"
				+ "EXPORTS\n"
				+ "\tFoo @ 1\n"
				+ "\tBar = _Bar_implementation @ 2\n"
				+ "\tBaz @ 3 NONAME\n", out);
	}
}
