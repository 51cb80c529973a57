package com.galrara.tools.build;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * CheckedUid
 *
 * The target OS's UID header: three UIDs followed by a check word, 16 bytes,
 * little-endian. The check word is (crc(odd bytes) << 16) | crc(even bytes)
 * over the 12 UID bytes, crc being CRC-CCITT (polynomial 0x1021, initial 0).
 */
class CheckedUid {

	private byte[] iBytes = new byte[16];

	public CheckedUid(int[] uids) {
		for (int i = 0; i < 3; i++) {
			putInt(i * 4, uids[i]);
		}
		int check = (crc(1) << 16) | crc(0);
		putInt(12, check);
	}

	/**
	 * Writes the 16 bytes to the file at aPath; a failure is reported and
	 * leaves no usable file.
	 */
	public void write(String aPath) {
		try {
			FileOutputStream out = new FileOutputStream(aPath);
			try {
				out.write(iBytes);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			System.out.println("Cannot write " + aPath + ": " + e.getMessage());
		}
	}

	private void putInt(int aOffset, int aValue) {
		for (int i = 0; i < 4; i++) {
			iBytes[aOffset + i] = (byte) (aValue >>> (8 * i));
		}
	}

	/** CRC-CCITT of the UID bytes aFirst, aFirst + 2, ... , aFirst + 10. */
	private int crc(int aFirst) {
		int crc = 0;
		for (int i = aFirst; i < 12; i += 2) {
			crc ^= (iBytes[i] & 0xff) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = ((crc & 0x8000) != 0) ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xffff;
		}
		return crc;
	}
}
