/*
 * Compiles one class with constants and native methods, runs the command-line tools on its class
 * folder and checks fragments of the C++ text they write. NativesMain writes declarations and a
 * per-class table of native functions. Main writes one header per class and a stubs file for the
 * target named by -target, which is checked here for kvm and monty, and Tool fails with an Error
 * for any other target. Each call of classes() compiles the source again.
 */
package com.galrara.tools.kvm;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galrara.tools.TestSources;

public class KvmTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private File classes() throws Exception {
		return new TestSources(tmp.getRoot()).add("p/K.java", "package p;\n"
				+ "public class K {\n"
				+ "  public static final int I = 7;\n"
				+ "  public static final long NEG = -1L;\n"
				+ "  public static final long BIG = 2147483648L;\n"
				+ "  public static final String S = \"say \\\"hi\\\"\";\n"
				+ "  native int f(int a, long b);\n"
				+ "  static native void g();\n"
				+ "  native void g(String s);\n"
				+ "}\n").compile();
	}

	@Test
	public void nativesMainWritesTables() throws Exception {
		File out = new File(tmp.getRoot(), "natives.cpp");
		NativesMain.main(new String[] { "-o", out.getPath(), classes().getPath() });
		String cpp = read(out);
		// g is overloaded, so its JNI names carry the argument signature: "()" adds "__" and a
		// String argument adds "__Ljava_lang_String_2", with '/' becoming '_' and ';' becoming
		// "_2".
		assertTrue(cpp, cpp.contains("void Java_p_K_g__(TRAPS);"));
		assertTrue(cpp, cpp.contains("void Java_p_K_g__Ljava_lang_String_2(TRAPS);"));
		assertTrue(cpp, cpp.contains("const static NativeFunction p_K_natives[] = {"));
		// f is not overloaded, so it keeps the short name Java_p_K_f, beside the descriptor
		// "(IJ)I" for (int, long) returning int.
		assertTrue(cpp, cpp.contains("NATIVE(\"f\", \"(IJ)I\", Java_p_K_f),"));
		assertTrue(cpp, cpp.contains("{\"p/K\", p_K_natives, p_K_entries},"));
	}

	private String[] stubs(String aTarget) throws Exception {
		File dir = tmp.newFolder(aTarget);
		File stubs = new File(dir, "stubs.cpp");
		File headers = new File(dir, "h");
		Main.main(new String[] { "-target", aTarget, "-d", headers.getPath(), "-stubs", stubs.getPath(),
				classes().getPath() });
		return new String[] { read(new File(headers, "p_K.h")), read(stubs) };
	}

	private static void assertHeader(String h) {
		// The int constant 7 gets an L suffix like the longs, and 2147483648 is one more than the
		// largest int.
		assertTrue(h, h.contains("#define p_K_I (7L)"));
		assertTrue(h, h.contains("#define p_K_NEG (-1L)"));
		assertTrue(h, h.contains("#define p_K_BIG (2147483648L)"));
		assertTrue(h, h.contains("#define p_K_S (\"say \\\"hi\\\"\")"));
		// f is an instance method, so its second parameter is jobject, not jclass.
		assertTrue(h, h.contains("jint Java_p_K_f(JNIEnv*, jobject, jint, jlong);"));
	}

	@Test
	public void kvmTargetWritesHeaderAndStubs() throws Exception {
		String[] out = stubs("kvm");
		assertHeader(out[0]);
		assertTrue(out[0], out[0].contains("#define Java_p_K_f JNIJava_p_K_f"));
		assertFalse(out[0], out[0].contains("popStack"));
		assertTrue(out[1], out[1].contains("extern \"C\" void Java_p_K_f()"));
		assertFalse(out[1], out[1].contains("#define Java_p_K"));
	}

	@Test
	public void montyTargetWritesHeaderAndStubs() throws Exception {
		String[] out = stubs("monty");
		assertHeader(out[0]);
		assertTrue(out[1], out[1].contains("Java_p_K_f"));
		assertFalse(out[1], out[1].contains("#define p_K"));
	}

	@Test(expected = Error.class)
	public void unsupportedTargetFails() throws Exception {
		new Tool().run(new String[] { "-target", "foo", "-stubs", tmp.newFile().getPath(), classes().getPath() });
	}
}
