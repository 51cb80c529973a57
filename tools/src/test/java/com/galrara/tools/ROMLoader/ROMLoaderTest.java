/*
 * The tests compile a small class library, including minimal java.lang.Object and String, and
 * write a class list for it. They load that list once before any test and keep its printed
 * statistics. Most in-process tests then query ClassInfo.lookup for field offsets, method tables,
 * rewritten bytecode and array classes. The remaining tests start Main in a child process on their
 * own lists, then check the exit status, the output and the object file, using objdump for x86 and
 * the COFF ARM reader for arm.
 */
package com.galrara.tools.ROMLoader;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.galrara.tools.TestSources;
import com.galrara.tools.ROMLoader.components.ClassInfo;
import com.galrara.tools.ROMLoader.components.ConstantObject;
import com.galrara.tools.ROMLoader.components.MethodInfo;
import com.galrara.tools.ROMLoader.components.StringConstant;
import com.galrara.tools.ROMLoader.vm.ArrayClassInfo;

/**
 * The ROM loader on a tiny class library: one run of Tool.load in this JVM (its class registry is
 * static), the other runs through Main in their own.
 */
public class ROMLoaderTest {
	/**
	 * A class rule keeps one folder for the whole class, so the sources, class list and x86.obj
	 * written by load stay there for every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File classes;
	private static File list;
	/**
	 * Standard output of the in-process Tool.load run; writesAnX86Object checks its class count.
	 */
	private static String statistics;

	@BeforeClass
	public static void load() throws Exception {
		// The 310 field names give p/Wide more than 310 constant-pool entries, more than a
		// one-byte index can address; ldcReachesItsConstantAfterManyMemberNames loads it.
		StringBuilder wide = new StringBuilder("package p; class Wide {\n");
		for (int i = 0; i < 310; i++) {
			wide.append("  int f" + i + ";\n");
		}
		// The bootclasspath names the classes folder under the root, so javac resolves java.lang
		// against the two minimal sources here rather than the JDK.
		classes = new TestSources(tmp.getRoot())
				.add("p/Wide.java", wide.append("  Object label() { return \"wide\"; }\n}\n").toString())
				.add("java/lang/Object.java", "package java.lang; public class Object {\n"
						+ "  public int hashCode() { return 0; }\n"
						+ "  public String toString() { return null; }\n}\n")
				.add("java/lang/String.java", "package java.lang; public final class String {\n"
						+ "  private char[] value;\n  public int length() { return value.length; }\n}\n")
				.add("p/Base.java", "package p; public class Base {\n  int a;\n  long b;\n"
						+ "  static int count;\n  static long total = 5L;\n"
						+ "  public int hashCode() { return a; }\n  int get() { return a; }\n}\n")
				.add("p/Sub.java", "package p; public class Sub extends Base {\n  int c;\n"
						+ "  int[][] grid = new int[2][3];\n  native int nat(int x);\n"
						+ "  public int hashCode() { return c + a; }\n"
						+ "  int sum() { count++; total += b; return c + get() + grid.length; }\n"
						+ "  Object label() { return \"hello\"; }\n}\n")
				.compile("-source", "8", "-target", "8", "-nowarn", "-bootclasspath",
						new File(tmp.getRoot(), "classes").getPath());
		list = new File(tmp.getRoot(), "list.txt");
		// The list mixes the slash form with the dotted java.lang.String, so the loader has to
		// accept both spellings; p/Wide is left out of this list.
		Files.write(list.toPath(), "java/lang/Object\njava.lang.String\np/Base\np/Sub\n".getBytes());

		// The -statistics output goes to stdout, so it is captured here and checked later.
		statistics = TestSources.stdout(() -> new Tool().load(new String[] { "-classpath", classes.getPath(),
				"-o", rom("x86"), "-statistics", "x86", list.getPath() }));
	}

	/**
	 * Also used by mainOnList, where aTarget is the list name and not a target.
	 */
	private static String rom(String aTarget) {
		return new File(tmp.getRoot(), aTarget + ".obj").getPath();
	}

	/**
	 * Each child process starts with an empty class registry, so these runs cannot disturb the
	 * registry filled by load.
	 */
	private static TestSources.Run main(String... someArgs) throws Exception {
		return TestSources.run(tmp.getRoot(), Main.class.getName(), someArgs);
	}

	/** Writes the class list aName.txt and runs Main on it, writing aName.obj for x86. */
	private static TestSources.Run mainOnList(String aName, String aClasses) throws Exception {
		File classList = new File(tmp.getRoot(), aName + ".txt");
		Files.write(classList.toPath(), aClasses.getBytes());
		return main("-classpath", classes.getPath(), "-o", rom(aName), "x86", classList.getPath());
	}

	@Test
	public void instanceFieldsAndMethodTableExtendTheSuperclasses() {
		// Worked offsets: int a takes slot 0 and long b takes slots 1 and 2, so c lands at 3 and
		// grid at 4, giving an instance size of 5.
		ClassInfo sub = ClassInfo.lookup("p/Sub");
		String[] fields = new String[sub.fieldtable.length];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = sub.fieldtable[i].name.string + "@" + sub.fieldtable[i].offset;
		}
		assertEquals("[a@0, b@1, c@3, grid@4]", Arrays.toString(fields));
		assertEquals(5, sub.instanceSize);

		// Inherited slots keep their index and overrides replace them in place. Sub's hashCode
		// takes slot 0, Object's toString stays at 1 and Base's get stays at 2. nat, sum and label
		// follow, making 6.
		MethodInfo[] table = sub.methodtable;
		assertEquals("hashCode", table[0].name.string);
		assertSame(sub, table[0].parent);
		assertEquals("toString", table[1].name.string);
		assertSame(ClassInfo.lookup("java/lang/Object"), table[1].parent);
		assertEquals("get", table[2].name.string);
		assertSame(ClassInfo.lookup("p/Base"), table[2].parent);
		assertEquals(6, table.length);
	}

	@Test
	public void getfieldIsQuickenedWithTheFieldOffset() {
		for (MethodInfo m : ClassInfo.lookup("p/Sub").methods) {
			if (m.name.string.equals("sum")) {
				// aload_0, getfield_quick 0 3 (c), ...
				byte[] code = m.code;
				// The scan steps by instructionLength so that an operand byte equal to the opcode
				// is never mistaken for an instruction.
				int pc = 0;
				while ((code[pc] & 0xff) != Const.opc_getfield_quick) {
					pc += ClassInfo.instructionLength(code, pc);
				}
				// The two operand bytes form a big-endian offset, which must be c's slot 3 from
				// the field table.
				assertEquals(3, ((code[pc + 1] & 0xff) << 8) | (code[pc + 2] & 0xff));
				return;
			}
		}
		fail("no sum method");
	}

	@Test
	public void ldcIsRelocatedToTheSharedPoolEntry() {
		ClassInfo sub = ClassInfo.lookup("p/Sub");
		for (MethodInfo m : sub.methods) {
			if (m.name.string.equals("label")) {
				assertEquals(Const.opc_ldc_quick, m.code[0] & 0xff);
				// The one-byte ldc_quick operand must match the index of a StringConstant among
				// the class's externals; null slots are skipped.
				int index = m.code[1] & 0xff;
				for (ConstantObject c : sub.externals) {
					if (c != null && c.index == index) {
						assertEquals("hello", ((StringConstant) c).str.string);
						return;
					}
				}
			}
		}
		fail("no ldc of the shared string");
	}

	@Test
	public void arrayClassesAreBuilt() {
		ClassInfo ints = ClassInfo.lookup("[I");
		assertTrue(ints instanceof ArrayClassInfo);
		assertSame(ClassInfo.lookup("java/lang/Object"), ints.superClass);
		assertEquals(1, ((ArrayClassInfo) ints).depth);
		assertEquals(2, ((ArrayClassInfo) ClassInfo.lookup("[[I")).depth);
	}

	@Test
	public void writesAnX86ObjectWithClassBlocksNativesRelocationsAndSectionFlags() throws Exception {
		// objdump has to be on the PATH; a nonzero status fails the test and prints the dump.
		assertTrue(statistics, statistics.contains("Classes:       6"));
		TestSources.Run objdump = TestSources.exec(tmp.getRoot(), Arrays.asList("objdump", "-x", rom("x86")));
		String dump = objdump.output;
		assertEquals(dump, 0, objdump.status);
		assertTrue(dump, dump.contains("file format pe-i386"));
		assertTrue(dump, dump.matches("(?s).* \\.data [^\n]*\n *CONTENTS, ALLOC, LOAD, RELOC, DATA\n.*"));
		assertTrue(dump, dump.matches("(?s).* \\.rdata [^\n]*\n *CONTENTS, ALLOC, LOAD, RELOC, READONLY, DATA\n.*"));
		// p/Sub's class block is a symbol defined in section 1 with storage class 2, the COFF
		// external class.
		assertTrue(dump, dump.matches("(?s).*\\(sec  1\\).*\\(scl   2\\).* _ROM_class_p_Sub\n.*"));
		// The '[' in the array class name is escaped as _0005b, its hexadecimal code, in the
		// symbol name.
		assertTrue(dump, dump.contains(" _ROM_class__0005bI\n"));
		// The native method appears as an undefined symbol (section 0), named with its JNI short
		// name.
		assertTrue(dump, dump.matches("(?s).*\\(sec  0\\).* _Java_p_Sub_nat\n.*"));
		assertTrue(dump, dump.contains("RELOCATION RECORDS FOR [.data]"));
		assertTrue(dump, dump.contains("RELOCATION RECORDS FOR [.rdata]"));
	}

	@Test
	public void writesAnArmObject() throws Exception {
		TestSources.Run run = main("-classpath", classes.getPath(), "-o", rom("arm"), "arm", list.getPath());
		assertEquals(run.output, 0, run.status);
		com.galrara.tools.file.COFF.arm.File arm = new com.galrara.tools.file.COFF.arm.File(rom("arm"));
		arm.read();
		// On ARM the first symbol is Object's class block, and its name has no leading underscore,
		// unlike on x86.
		assertEquals("ROM_class_java_lang_Object", arm.getSymbolTable().getSymbol(0).getNameString());
		assertTrue(arm.getSection(".rdata").relocationSize() > 0);
	}

	@Test
	public void ldcReachesItsConstantAfterManyMemberNames() throws Exception {
		TestSources.Run run = mainOnList("wide", "java/lang/Object\njava/lang/String\np/Wide\n");
		assertEquals(run.output, 0, run.status);
	}

	@Test
	public void unknownOptionSkipsOnlyItself() throws Exception {
		// Only -x is reported and skipped; the options after it still take effect, so the ROM is
		// written and the exit status is 0.
		TestSources.Run run = main("-x", "-classpath", classes.getPath(), "-o", rom("other"), "x86", list.getPath());
		assertEquals(run.output, 0, run.status);
		assertTrue(run.output, run.output.startsWith("Unrecognized Option: -x\n"));
		assertTrue(new File(rom("other")).exists());
	}

	@Test
	public void superclassNotInTheListIsRefused() throws Exception {
		// The list lacks java/lang/Object, which is String's superclass, so the run stops with a
		// nonzero status.
		TestSources.Run run = mainOnList("partial", "java/lang/String\np/Base\n");
		assertNotEquals(0, run.status);
		assertTrue(run.output, run.output.contains("superclass java/lang/Object of java/lang/String is not in the class list"));
	}

	@Test
	public void classNotOnTheClassPathFails() throws Exception {
		// No source for p/Missing was compiled, so the class path cannot supply it.
		TestSources.Run run = mainOnList("missing", "java/lang/Object\np/Missing\n");
		assertNotEquals(0, run.status);
		assertTrue(run.output, run.output.contains("ClassNotFoundException: p/Missing"));
	}
}
