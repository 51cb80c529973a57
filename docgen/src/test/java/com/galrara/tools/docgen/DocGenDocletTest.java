/*
 * Tests the doclet by writing one source file into a temporary folder, running javadoc with the
 * doclet in a new process there, and checking the notes HTML it writes; each test goes through
 * docgen and then reads the file named by notes().
 */
package com.galrara.tools.docgen;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galrara.tools.TestSources;

public class DocGenDocletTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestSources.Run docgen(String aSource) throws Exception {
		// The source lands under src/p/A.java, which matches "-sourcepath src" and the package p
		// named last.
		new TestSources(tmp.getRoot()).add("p/A.java", aSource);
		// the option set JBuild gives every doclet
		return TestSources.javadoc(tmp.getRoot(), DocGenDoclet.class.getName(), "-sourcepath", "src",
				"-doctype", "note", "-rootpath", "classes", "-epocroot", "epoc/", "-componentname", "comp",
				"-productname", "prod", "-testvariant", "j2me", "-profiles", "midp|cldc", "-platform", "winscw",
				"-variant", "udeb", "p");
	}

	// the doclet writes to this fixed Windows path, a file name of its own in the working folder
	private File notes() {
		return new File(tmp.getRoot(), "\\j2me\\documentation\\generated\\comp\\comp-note-notes.html");
	}

	@Test
	public void writesTheNotesOfClassesAndIncludedMethodsPastAMalformedTag() throws Exception {
		// The method's bare @param tag comes before its @note, and the private method g carries
		// its own note.
		TestSources.Run run = docgen("package p;\n/** A class.\n * @note Class note text.\n */\n"
				+ "public class A {\n  /** A method.\n   * @param\n   * @note Method note text.\n   */\n  public void f() { }\n"
				+ "  /** @note Private note text. */\n  private void g() { }\n}\n");
		// The process output serves as the failure message, so javadoc's printed errors show when
		// the status is not 0.
		assertEquals(run.output, 0, run.status);
		String html = new String(Files.readAllBytes(notes().toPath()));
		// Expects the class note under an h3 heading, directly followed by the method's h4 heading
		// and note.
		assertTrue(html, html.contains("<h3>A</h3>\n<p>Class note text.<p><h4>f</h4>\n<p>Method note text."));
		assertFalse(html, html.contains("Private note"));
	}

	@Test
	public void noNoteTagWritesNothing() throws Exception {
		TestSources.Run run = docgen("package p;\n/** A class. */\npublic class A { }\n");
		assertEquals(run.output, 0, run.status);
		// Without any @note tag, no file is created at all, not even an empty one.
		assertFalse(notes().exists());
	}
}
