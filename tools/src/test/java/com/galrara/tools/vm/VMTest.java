/*
 * The tests compile p/N, which has native methods and an overloaded nested class In_x, plus a
 * plain p/M. They then load these classes through VM.makeVM from a folder, a jar, or a path list
 * of both. They also check that a changed class file version is refused and that JNI names are
 * built for native methods.
 */
package com.galrara.tools.vm;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galrara.tools.TestSources;

public class VMTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File classes;

	@Before
	public void compile() throws Exception {
		classes = new TestSources(tmp.getRoot())
				.add("p/N.java", "package p; public class N { native int f(int a, String s); int x = 3;\n"
						+ "  public static class In_x { native void g(In_x a); native void g(); } }")
				.add("p/M.java", "package p; class M {}")
				.compile();
	}

	@Test
	public void loadsClassFromDirectory() throws Exception {
		// The dotted name p.N comes back in slash form, and the superclass name is read from the
		// class file.
		ClassDescriptor c = VM.makeVM(classes.getPath()).loadClass("p.N", true);
		assertEquals("p/N", c.getName());
		assertEquals("java/lang/Object", c.getSuperName());
	}

	@Test
	public void loadsClassFromJarAndFromAFolderAfterIt() throws Exception {
		File jar = new File(tmp.getRoot(), "n.jar");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("p/N.class"));
		out.write(Files.readAllBytes(new File(classes, "p/N.class").toPath()));
		out.close();
		// The jar holds only N, so M can only be found in the folder listed after it.
		assertEquals("p/N", VM.makeVM(jar.getPath()).loadClass("p/N").getName());
		assertEquals("p/M", VM.makeVM(jar.getPath() + File.pathSeparator + classes.getPath()).loadClass("p/M").getName());
	}

	@Test
	public void refusesAnotherClassFileVersion() throws Exception {
		File other = tmp.newFolder("other");
		byte[] b = Files.readAllBytes(new File(classes, "p/N.class").toPath());
		// Bytes 6 and 7 of a class file hold the big-endian major version, so this sets its low
		// byte to 55.
		b[7] = 55;
		new File(other, "p").mkdirs();
		Files.write(new File(other, "p/N.class").toPath(), b);
		try {
			VM.makeVM(other.getPath()).loadClass("p.N");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Major"));
		}
	}

	@Test
	public void jniNamesOfNativeMethod() throws Exception {
		VM vm = VM.makeVM(classes.getPath());
		MethodDescriptor f = null;
		for (MethodDescriptor m : vm.loadClass("p.N").getMethods()) {
			if (m.getName().equals("f")) {
				f = m;
			}
		}
		// The short name omits the arguments. The long one appends them after "__", with '/'
		// written as '_' and ';' as "_2".
		assertEquals("Java_p_N_f", vm.getJNI().getFunctionName(f, false));
		assertEquals("Java_p_N_f__ILjava_lang_String_2", vm.getJNI().getFunctionName(f, true));
		for (MethodDescriptor m : vm.loadClass("p/N$In_x").getMethods()) {
			// g is overloaded, so the one taking an argument is chosen. In its name '$' becomes
			// _00024 and the '_' in In_x becomes _1.
			if (m.getName().equals("g") && !m.getSignature().equals("()V")) {
				assertEquals("Java_p_N_00024In_1x_g__Lp_N_00024In_1x_2", vm.getJNI().getFunctionName(m, true));
				return;
			}
		}
		fail("no g");
	}
}
