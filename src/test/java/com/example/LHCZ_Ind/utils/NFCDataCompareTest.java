/*
 * Checks NFCDataCompare against a baseline file of 4000 bytes, each 5, written to external storage
 * before every test. The results come back through static getters, so each assertion reads what
 * the last compare call left: the differing bytes, the length of each run of adjacent differing
 * positions, and each run's start as an int and as a big-endian byte pair.
 */
package com.example.LHCZ_Ind.utils;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFCDataCompareTest {
	/**
	 * Recreated before each test, so a test that deletes it leaves the others unaffected.
	 */
	private File baseline;

	@Before
	public void writeBaseline() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		sd.mkdirs();
		baseline = new File(sd, "0.txt");
		FileOutputStream out = new FileOutputStream(baseline);
		out.write(image());
		out.close();
	}

	// The baseline with the given index, value pairs changed.
	private static byte[] image(int... changes) {
		// Size and fill match the baseline, so an image with no changes differs nowhere.
		byte[] data = new byte[4000];
		Arrays.fill(data, (byte) 5);
		for (int i = 0; i < changes.length; i += 2) {
			data[changes[i]] = (byte) changes[i + 1];
		}
		return data;
	}

	private static void assertRuns(byte[] nfcData, byte[] orderCount, byte[] bStartPos) {
		assertEquals(orderCount.length, NFCDataCompare.getPosAndOrderLength());
		assertEquals(nfcData.length, NFCDataCompare.getNFCDataLength());
		assertArrayEquals(nfcData, NFCDataCompare.getNFCData());
		assertArrayEquals(orderCount, NFCDataCompare.getOrderCount());
		assertArrayEquals(bStartPos, NFCDataCompare.getBStartPos());
		for (int j = 0; j < orderCount.length; j++) {
			// Each start is two bytes with the high byte first, so 0x0f, 0x9f gives 3999.
			assertEquals((bStartPos[2 * j] & 0xff) << 8 | bStartPos[2 * j + 1] & 0xff,
					NFCDataCompare.getStartPos()[j]);
		}
	}

	@Test
	public void compareResultReportsEachComparisonsRuns() {
		// Changes at 0, at 100 to 102, and at 3999 form runs of length 1, 3 and 1.
		byte[] a = image(0, 10, 100, 11, 101, 12, 102, 13, 3999, 14);
		NFCDataCompare compare = new NFCDataCompare();
		// Comparing the same data twice must give the same result, not add to the counts.
		for (int n = 0; n < 2; n++) {
			compare.compareResult(a);
			assertRuns(new byte[] { 10, 11, 12, 13, 14 }, new byte[] { 1, 3, 1 },
					new byte[] { 0, 0, 0, 100, 0x0f, (byte) 0x9f });
		}
		compare.compareResult(image(20, 60));
		assertRuns(new byte[] { 60 }, new byte[] { 1 }, new byte[] { 0, 20 });

		compare.compareResult(image(1, 70, 2, 71, 9, 72));
		assertRuns(new byte[] { 70, 71, 72 }, new byte[] { 2, 1 }, new byte[] { 0, 1, 0, 9 });

		byte[] every2nd = image();
		// Every even position differs, so there are 2000 single-byte runs and the last starts at
		// 3998.
		for (int i = 0; i < 4000; i += 2) {
			every2nd[i] = 9;
		}
		compare.compareResult(every2nd);
		assertEquals(2000, NFCDataCompare.getPosAndOrderLength());
		assertEquals(2000, NFCDataCompare.getNFCDataLength());
		assertEquals(3998, NFCDataCompare.getStartPos()[1999]);
	}

	@Test
	public void compareResultWithoutBaselineKeepsStatistics() {
		new NFCDataCompare().compareResult(image(20, 60));
		baseline.delete();
		// With no baseline to read, the results of the earlier comparison must stay as they were.
		new NFCDataCompare().compareResult(image(7, 8));
		assertRuns(new byte[] { 60 }, new byte[] { 1 }, new byte[] { 0, 20 });
	}

	@Test
	public void readerAndCompareNeedsTheFile() {
		NFCDataCompare compare = new NFCDataCompare();
		// True when the named file exists and false when the path is missing.
		assertTrue(compare.ReaderAndCompare(baseline.getPath(), image(3, 4)));
		assertFalse(compare.ReaderAndCompare(baseline.getPath() + ".missing", image()));
	}

	@Test
	public void toByteArrayIsBigEndian() {
		// The short -2 is 0xfffe, so it becomes the bytes ff, fe.
		assertArrayEquals(new byte[] { 0x01, 0x23, (byte) 0xff, (byte) 0xfe },
				new NFCDataCompare().toByteArray(new short[] { 0x0123, -2 }));
	}
}
