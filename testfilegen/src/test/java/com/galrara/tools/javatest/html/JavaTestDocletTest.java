/*
 * Runs JavaTestDoclet over a small compiled test package twice in one temporary folder and checks
 * what it writes. The first run happens while tck/classes/shared holds no testClasses.lst, and it
 * must end with a non-zero status. The test then seeds that shared list with one line and runs
 * again. The second run must succeed, write pages for the matching classes and append its
 * component list to the shared list.
 */
package com.galrara.tools.javatest.html;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galrara.tools.TestSources;

public class JavaTestDocletTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String read(String aPath) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), aPath).toPath()));
	}

	/**
	 * Every run passes the same options. The class directory serves as both -classpath and
	 * -rootpath, and only the com.galrara.tests.foo package is documented.
	 */
	private TestSources.Run javadoc(File aClasses) throws Exception {
		return TestSources.javadoc(tmp.getRoot(), JavaTestDoclet.class.getName(),
				"-sourcepath", "src", "-classpath", aClasses.getPath(), "-rootpath", aClasses.getPath(),
				"-epocroot", "epoc/", "-componentname", "comp", "-productname", "prod", "-testvariant", "j2me",
				"-profiles", "midp", "-platform", "winscw", "-variant", "udeb", "-tckname", "tck",
				"com.galrara.tests.foo");
	}

	@Test
	public void writesPagesAndClassListsAfterARunWithoutTheSharedList() throws Exception {
		String pkg = "package com.galrara.tests.foo;\n";
		File classes = new TestSources(tmp.getRoot())
				.add("com/galrara/tests/foo/FooTest.java", pkg
						+ "/**\n * @profiles midp\n * @keywords runtime basic\n * @execute -x\n */\n"
						+ "public class FooTest { Helper h = new Helper(); }\n")
				.add("com/galrara/tests/foo/BarTest.java", pkg
						+ "/** @grant javax.microedition.io.Connector.http */\n"
						+ "public class BarTest { void f() { Helper.g(); } }\n")
				.add("com/galrara/tests/foo/BazTest.java", pkg + "/** @profiles cldc */ public class BazTest { }\n")
				.add("com/galrara/tests/foo/Helper.java", pkg + "public class Helper { static void g() { } }\n")
				.compile();
		new File(tmp.getRoot(), "tck/classes/shared").mkdirs();
		assertNotEquals(0, javadoc(classes).status);
		Files.write(new File(tmp.getRoot(), "tck/classes/shared/testClasses.lst").toPath(),
				"old/Line.html old/Line.class\n".getBytes());

		TestSources.Run run = javadoc(classes);
		assertEquals(run.output, 0, run.status);

		// FooTest's @execute value appears as an executeArgs row and BarTest's @grant as a grant
		// row. BazTest is marked only for cldc while the run asks for midp, and it gets no page.
		// BarTest has no @profiles tag and still gets one.
		assertTrue(read("tck/tests/symbian/prod/foo/FooTest.html").contains("<td>executeArgs</td>\n<td>-x </td>"));
		assertTrue(read("tck/tests/symbian/prod/foo/BarTest.html").contains("<td>grant</td>\n<td>javax.microedition.io.Connector.http </td>"));
		assertFalse(new File(tmp.getRoot(), "tck/tests/symbian/prod/foo/BazTest.html").exists());

		String list = read("tck/classes/shared/symbian.prod.comp.testClasses.lst");
		String[] lines = list.split("\n");
		assertEquals(list, 2, lines.length);
		for (String line : lines) {
			// Each line is the page path, the class file, then further class files. Helper is
			// reached from FooTest through a field initializer and from BarTest through a static
			// call, so both lines end with Helper's class file and a space.
			assertTrue(line, line.matches("symbian/prod/foo/(Foo|Bar)Test.html com/galrara/tests/foo/(Foo|Bar)Test.class .*"));
			assertTrue(line, line.endsWith(" com/galrara/tests/foo/Helper.class "));
		}
		// The shared list keeps the seeded line and gets the component list appended after it.
		assertEquals("old/Line.html old/Line.class\n" + list, read("tck/classes/shared/testClasses.lst"));
	}
}
