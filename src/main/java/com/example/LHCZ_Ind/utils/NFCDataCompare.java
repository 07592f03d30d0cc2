/*
 * Compares a 4000-byte input against a reference file on external storage and packs the differing
 * bytes into runs. compareResult calls ReaderAndCompare to diff, then pointStatistics to fill the
 * static NFCData, startPos and orderCount arrays, and finally serializes startPos into bStarPos.
 * The static getters return copies trimmed to the lengths set by the latest pointStatistics call,
 * so call compareResult first. All of this state is static and shared by every instance.
 */
package com.example.LHCZ_Ind.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

public class NFCDataCompare {
	private static final String tag = "NFCDataCompare";

	private byte[] result = new byte[4000];
	// 定义开始位置数组
	private static short[] startPos = new short[2000];
	private static byte[] bStarPos = new byte[2000];
	// 定义顺差个数数组
	private static byte[] orderCount = new byte[2000];
	// 定义数据长度
	private static short posAndOrderLength = 0;
	private static short NFCDataLength = 0;
	// 定义NFC数据数组
	private static byte[] NFCData = new byte[4000];
	
	

	public static short[] getStartPos() {
		return startPos;
	}
	public static short getPosAndOrderLength() {
		return posAndOrderLength;
	}
	public static short getNFCDataLength() {
		return NFCDataLength;
	}
	public static byte[] getBStartPos() {
		byte[] tmp = new byte[posAndOrderLength * 2];
		System.arraycopy(bStarPos, 0, tmp, 0, tmp.length);
		return tmp;
	}
	public static byte[] getNFCData() {
		byte[] tmp = new byte[NFCDataLength];
		System.arraycopy(NFCData, 0, tmp, 0, tmp.length);
		return tmp;
	}
	public static byte[] getOrderCount() {
		byte[] tmp = new byte[posAndOrderLength];
		System.arraycopy(orderCount, 0, tmp, 0, tmp.length);
		return tmp;
	}

	public NFCDataCompare() {
		super();
	}
	
	public void compareResult(byte[] srcData){
		String strPath=Environment.getExternalStorageDirectory().getPath();
		if(ReaderAndCompare(strPath+"/0.txt",srcData)){
			pointStatistics(result);	// 调类方法统计与字节个数及开始位置
		}
		// Runs even when the comparison fails, and converts all 2000 entries; getBStartPos keeps
		// only the first 2 * posAndOrderLength bytes.
		bStarPos = toByteArray(startPos);	//short转byte
	}

	// 读取均衡数据文件
	public boolean ReaderAndCompare(String imagefile, byte[] compData) {
		File srcData = new File(imagefile);
		FileInputStream fsSrc = null;
		int bflen = 4000;// 人为设定定义的比较均衡图像的长度
		byte[] bf = new byte[bflen];
		int differntcount = 0;

		if (!srcData.exists()) {
			Log.i(tag, "bmp file is not exist!");
			return false;
		}

		try {
			fsSrc = new FileInputStream(srcData);
			// A file shorter than 4000 bytes leaves the rest of bf as zeros, so the remaining
			// input bytes are compared against zero.
			fsSrc.read(bf, 0, bflen);
			fsSrc.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// compData must hold at least 4000 bytes. Positions that match are zero in result.
		result = new byte[bflen];
		for (int i = 0; i < bflen; i++) {
			if (bf[i] != compData[i]) {
				// The result holds the new value, so a position that changed to 0x00 looks the
				// same as a match and is dropped by pointStatistics.
				result[i] = compData[i];
				differntcount++;
				Log.i(tag, "******i=" + i);
				String tmpTest = Integer
						.toHexString(result[i] & 0xff);
				if (tmpTest.length() == 1) {
					tmpTest = "0" + tmpTest;
				}
				Log.i(tag, "******result[]=" + tmpTest);
			}
		}
		Log.i(tag, "******differntcount=" + differntcount);
		return true;
	}
	
	// 统计原始数据中的区别点信息
	private void pointStatistics(byte[] allPoint) {
		short i, j, k, t;
		// 对应数组的下标位置
		j = 0;
		k = 0;
		// Starts two before index 0, so a first point at index 0 or 1 opens a new run.
		t = -2;
		// 去除全零的数据
		for (i = 0; i < allPoint.length; i++) {
			// Differing bytes are appended to NFCData in order, with k counting them.
			if (allPoint[i] != 0x00) {
				NFCData[k] = allPoint[i];
				k++;
				// For example, points at 5, 6, 7 and 10 give offsets 7, 1, 1 and 3, which produces
				// the runs (5, 3) and (10, 1).
				int offset = i - t;
				// 判断位置是否变化
				if (offset > 1) {
					// 记录位置
					startPos[j] = i;
					// 记录个数
					orderCount[j] = 1;
					j++;
				}
				// 判断是否连续
				if (offset == 1) {
					// 判断连续的个数
					orderCount[j - 1]++;
				}
				t = i;
			}

		}
		// 记录数据的长度
		posAndOrderLength = j;
		NFCDataLength = k;
		Log.i(tag, "posAndOrderLength =" + posAndOrderLength   + "NFCDataLength ="
				+ NFCDataLength);
	}

	// 数据类型转换
	public byte[] toByteArray(short[] src) {
		int count = src.length;
		byte[] dest = new byte[count << 1];
		for (int i = 0; i < count; i++) {
			// Each short is written big-endian, so 0x0123 becomes 0x01, 0x23.
			dest[i * 2] = (byte) (src[i] >> 8);
			dest[i * 2 + 1] = (byte) (src[i] >> 0);
		}
		return dest;
	}

	// 写入到SD卡
	private void writeData2SD(byte[] data, String fileName) {
		System.out.println("\ufffd\ufffdSDCard\ufffd\ufffd\u0434\ufffd\ufffd\ufffd\ufffd");
		// 判断SD卡是否已挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File sd = Environment.getExternalStorageDirectory();
				File targetFile = new File(sd, fileName);
				// The file is deleted first, so the seek lands at 0 and the write replaces the old
				// content instead of appending to it.
				targetFile.delete();
				if (!targetFile.exists()) {
					System.out.println("\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					targetFile.createNewFile();
				} else {
					System.out.println("\ufffd\u013c\ufffd\ufffd\u0474\ufffd\ufffd\ufffd");
				}
				RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
				raf.seek(targetFile.length());
				raf.write(data);

				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
