package com.fenlaro.imgprocesing;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Byte-level scrambling of image files. The bytes at a few chosen offsets are bit-inverted and
 * everything else is copied unchanged.
 */
public class ImageProcessUtils {
	
	 /**
	  * Reads the whole file into memory. Returns null only when the file exceeds Integer.MAX_VALUE
	  * bytes, and throws if fewer bytes arrive than file.length() reported.
	  */
	 public static byte[] getBytesFromFile(File file) throws IOException {
	        InputStream is = new FileInputStream(file);

	        // Get the size of the file
	        long length = file.length();

	        // You cannot create an array using a long type.
	        // It needs to be an int type.
	        // Before converting to an int type, check
	        // to ensure that file is not larger than Integer.MAX_VALUE.
	        if (length > Integer.MAX_VALUE) {
	            // File is too large
	            return null;
	        }

	        // Create the byte array to hold the data
	        byte[] bytes = new byte[(int)length];

	        // Read in the bytes
	        int offset = 0;
	        int numRead = 0;
	        // read may return fewer bytes than asked for, so keep reading until the array is full
	        // or the stream ends.
	        while (offset < bytes.length
	               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
	            offset += numRead;
	        }

	        // Ensure all the bytes have been read in
	        if (offset < bytes.length) {
	            throw new IOException("Could not completely read file "+file.getName());
	        }

	        // Close the input stream and return bytes
	        is.close();
	        return bytes;
	 }
	 
	 /**
	  * Inverts the bytes at the first three offsets in mPositionDecode, which must hold at least
	  * three entries. Later entries are ignored, and offsets outside the data change nothing.
	  */
	 public static int[] decodeByte(byte imageByte[],int[] mPositionDecode){
		int mSizeOfBitmap = imageByte.length;
		int[] mArrayBitmapDecode = new int[mSizeOfBitmap];
		for(int i=0;i<mSizeOfBitmap;i++){
			
			if(i == mPositionDecode[0] || i == mPositionDecode[1] || i == mPositionDecode[2]){ 
				// The ~ widens to int, e.g. byte 0x12 gives -19, which toByteArray masks back to
				// 0xED.
				mArrayBitmapDecode[i] = (~(imageByte[i]));

			}else{
				mArrayBitmapDecode[i]= imageByte[i] ;	
			}
			
		}
		
		return mArrayBitmapDecode;
	 }
	 
	 public static byte[] toByteArray(int[] in) {
			
		 byte[] out = new byte[in.length];
		 
		 for (int i = 0; i < in.length; i++) {
			 out[i] = (byte) (in[i] & 0xff); 
		 }
		 
		 return out;
	}
	 
	 /**
	  * Same transformation as decodeByte. Inversion undoes itself, so decoding the encoded bytes
	  * with the same offsets restores the original.
	  */
	 public static int[] encodeByte(byte imageByte[],int[] mPositionDecode){
		int[] mArrayBitmapEncode = new int[imageByte.length];
		int mLength = imageByte.length;
		for(int i=0;i<mLength;i++){
			if(i==mPositionDecode[0] || i == mPositionDecode[1] || i==mPositionDecode[2]){
			mArrayBitmapEncode[i] = (~(imageByte[i]));

			}else{ 
				mArrayBitmapEncode[i]= imageByte[i];	
			}
		}
		return mArrayBitmapEncode;
	 }	

	 /**
	  * Unlike the coders, this checks every entry in mPositionDecode, not just the first three.
	  */
	 public static boolean checkByteDecodeOrEncode(int i,int[] mPositionDecode){
		 int size = mPositionDecode.length;
		 int mCheckPosition[] = mPositionDecode;
		 for (int k = 0; k < size; k++) {
			if (i == mCheckPosition[k]) {
				return (true);
			}
		 }
		return (false);
	 }
	 
	/**
	 * Writes the result under the input file's name in mDirectoryOutput. mkdir creates only the
	 * last directory level, and I/O failures are logged rather than thrown.
	 */
	public static void encodeImage(String mNameFile, String mDirectoryInput,
	        String mDirectoryOutput, int[] mPositionDecode) {
	    try {
	        // --input
	        File mFile = new File(mDirectoryInput + "/" + mNameFile);

	        // --output
	        File mOutput = new File(mDirectoryOutput);
	        if(!mOutput.exists()) {
	            mOutput.mkdir();
	        }

	        // --get data to byte
	        byte[] mByteEncode = ImageProcessUtils.getBytesFromFile(mFile);
	        if(mByteEncode != null){
	            int[] mEncodedDate = ImageProcessUtils.encodeByte(mByteEncode, mPositionDecode);

	            File newfile = new File(mDirectoryOutput, mFile.getName());
	            FileOutputStream fos = new FileOutputStream(newfile);
	            fos.write(ImageProcessUtils.toByteArray(mEncodedDate));
	            fos.close();
	        }   
	    } catch (IOException ex) {
	        Logger
	        .getLogger(ImageProcessUtils.class.getName()).log(
	                Level.SEVERE, null, ex);
	    }
	}

	public static void decodeImage(String mNameFile, String mDirectoryInput,
	        String mDirectoryOutput, int[] mPositionDecode) {
	    try {
	        // input
	        File mFile = new File(mDirectoryInput + "/" + mNameFile);

	        // output 
	        File mOutput = new File(mDirectoryOutput);
	        if (!mOutput.exists()) {
	            mOutput.mkdir();
	        }

	        // get data to byte
	        byte[] mByteDecode = ImageProcessUtils.getBytesFromFile(mFile);
	        if (mByteDecode != null){
	            int[] mDecodedDate = ImageProcessUtils.decodeByte(mByteDecode,mPositionDecode);

	            File newfile = new File(mDirectoryOutput, mFile.getName());
	            FileOutputStream fos = new FileOutputStream(newfile);
	            fos.write(ImageProcessUtils.toByteArray(mDecodedDate));
	            fos.close();
	        }
	    } catch (IOException ex) {
	        Logger
	        .getLogger(ImageProcessUtils.class.getName()).log(
	                Level.SEVERE, null, ex);
	    }
	}
	
	/**
	 * Decodes in memory and returns null when reading fails.
	 */
	public static InputStream decodeImage(File mFile,  int[] mPositionDecode) {
        InputStream is = null;
        try {
            byte[] mEncodeByte = ImageProcessUtils
                    .getBytesFromFile(mFile);
            byte[] mDecodeByte = ImageProcessUtils.toByteArray(ImageProcessUtils
                    .decodeByte(mEncodeByte, mPositionDecode));
            is = new ByteArrayInputStream(mDecodeByte);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
	
	public static InputStream decodeImage(InputStream inputStream, int[] mPositionDecode) {
		InputStream is = null;
        try {
        	byte[] mEncodeByte = readBytes(inputStream);
            
            byte[] mDecodeByte = ImageProcessUtils.toByteArray(ImageProcessUtils
                    .decodeByte(mEncodeByte, mPositionDecode));
            is = new ByteArrayInputStream(mDecodeByte);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
	}
	
	 /**
	  * Reads until end of stream, 1024 bytes at a time. The stream is left open for the caller.
	  */
	 public static byte[] readBytes(InputStream inputStream) throws IOException {
		  // this dynamically extends to take the bytes you read
		  ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		  // this is storage overwritten on each iteration with bytes
		  int bufferSize = 1024;
		  byte[] buffer = new byte[bufferSize];

		  // we need to know how may bytes were read to write them to the byteBuffer
		  int len = 0;
		  while ((len = inputStream.read(buffer)) != -1) {
		    byteBuffer.write(buffer, 0, len);
		  }

		  // and then we can return your byte array.
		  return byteBuffer.toByteArray();
		}
}
