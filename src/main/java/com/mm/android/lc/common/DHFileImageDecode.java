/*
 * Hooks into the image loader's file decoding step. A cached file that starts with a fixed
 * four-byte marker is decrypted with the device key into a sibling file ending in .dh, and that
 * file replaces the original; any other file is returned unchanged.
 */
package com.mm.android.lc.common;

import com.dh.mm.android.client.ProtocolHelper;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DHFileImageDecode implements FileImageDecoder {

	private String key;
	private static final String TEMP_IMAGE_POSTFIX = ".dh";
	
	public DHFileImageDecode(String key) {
		super();
		this.key = key;
	}
	
	@Override
	public File fileImageDecode(File imageFile) {
		if (imageFile != null) {
			byte[] header = new byte[4];
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(imageFile);
				// Only the first four bytes are read; if the file is shorter, the missing header
				// bytes stay zero.
				fis.read(header);
				if(Analyze4DH.bytes2Int(header) == Analyze4DH.Image4DH){
					fis.close();
					File dhImage = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
					if(dhImage.exists()){
						dhImage.deleteOnExit();
					}
					int isok = ProtocolHelper.PicDecrypt(dhImage.getAbsolutePath(), imageFile.getAbsolutePath(), key);
					// A zero result deletes the encrypted source and returns the decrypted copy;
					// any other result returns the original file.
					if(isok == 0){
						imageFile.delete();
						imageFile = dhImage;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return imageFile;
	}

	static class Analyze4DH {
		public static final int Image4DH = 1447118916;

		public static int bytes2Int(byte bytes[]) {
			if (bytes == null || bytes.length < 4) {
				return 0;
			}
			int value = 0;
			// Little-endian: bytes[0] is the lowest byte, so {1,0,0,0} gives 1 and {0,1,0,0} gives
			// 256.
			for (int i = 0; i < 4; i++) {
				int shift = i * 8;
				value += (bytes[i] & 0xFF) << shift;
			}
			return value;
		}
	}
}
