/*
 * Runs AppBuild's main, which writes a 16-byte checked UID file named after its second argument
 * into the folder given first. It compares the bytes for a UID with and without the 0x prefix and
 * for a UID above Integer.MAX_VALUE, and checks that too few arguments write nothing.
 */
package com.galrara.tools.build;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppBuildTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private byte[] build(String dir, String uid) throws Exception {
		AppBuild.main(new String[] { dir, "demo", uid });
		return Files.readAllBytes(new File(dir + "\\demo.app").toPath());
	}

	@Test
	public void writesCheckedUidFile() throws Exception {
		byte[] b = build(tmp.getRoot() + "/a", "0x10001234");
		assertEquals(16, b.length);
		byte[] expected = { 0, 0, 0, 0, (byte) 0xc5, (byte) 0x96, 0x00, 0x10,
				0x34, 0x12, 0x00, 0x10, (byte) 0xb0, (byte) 0xc6, 0x45, (byte) 0xd5 };
		assertArrayEquals(expected, b);
		assertArrayEquals(b, build(tmp.getRoot() + "/b", "10001234"));
		byte[] upper = build(tmp.getRoot() + "/u", "0xE0001234");
		// Bytes 8 to 11 hold the given UID in little-endian order, here 34 12 00 e0.
		assertArrayEquals(new byte[] { 0x34, 0x12, 0x00, (byte) 0xe0 }, Arrays.copyOfRange(upper, 8, 12));
	}

	@Test
	public void fewerThanThreeArgumentsWriteNothing() throws Exception {
		AppBuild.main(new String[] { tmp.getRoot() + "/c", "demo" });
		assertEquals(0, tmp.getRoot().list().length);
	}
}
