/*
 * Each test writes a module-definition file, runs Main with the library name mylib, that file and
 * an output path, and reads back the generated C with carriage returns removed so comparisons hold
 * on any platform. The C declares each named export, tables its name and function, and defines the
 * __mylib_lookup function.
 */
package com.galrara.tools.jdll;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FunctionDirectoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String generate(String aJDef) throws Exception {
		File jdef = tmp.newFile();
		Files.write(jdef.toPath(), aJDef.getBytes());
		File out = new File(tmp.getRoot(), "out.c");
		Main.main(new String[] { "mylib", jdef.getPath(), out.getPath() });
		return new String(Files.readAllBytes(out.toPath())).replace("\r", "");
	}

	@Test
	public void tablesTheNamedExports() throws Exception {
		// Text after ';' is ignored. "jniRead = _jniRead_impl" is tabled under the exported name
		// jniRead, and the NONAME export Hidden is left out.
		String c = generate("; exports of mylib\nEXPORTS\n\tjniOpen @ 1\n"
				+ "\tjniRead = _jniRead_impl @ 2 ; reads\n\tHidden @ 3 NONAME\n");
		assertTrue(c, c.startsWith("extern void jniOpen();\nextern void jniRead();\n\n"));
		assertTrue(c, c.contains("funTable[2] = {\n\n{\"jniOpen\",jniOpen},\n{\"jniRead\",jniRead}\n"));
		assertTrue(c, c.contains("TFunc __mylib_lookup(const char* aName)\n{"));
		assertFalse(c, c.contains("Hidden"));
	}

	@Test
	public void noExportsGiveTheStubLookup() throws Exception {
		// With no exports only the typedef and a lookup returning 0 are written.
		String c = generate("EXPORTS\n");
		assertEquals("\ntypedef void (*TFunc)();\nTFunc __mylib_lookup(const char* aName) { return (0); }\n", c);
	}
}
