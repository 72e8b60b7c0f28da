/*
 * Converts primitive values to and from fixed-length byte arrays. Short, int, long, float and
 * double writes put the least significant byte at index 0, while the char pair puts the high byte
 * first. Float and double go through their IEEE 754 bit patterns, reusing the int and long
 * routines. Readers take a start offset and read exactly 2, 4 or 8 bytes from it.
 */
package com.tornerio.utils;

import java.nio.ByteOrder;

/**
 * 1、用于存在于内存中的数据与byte[]类型的互转换<br>
 * 2、小端数据
 */
public class ByteArrayConveterLitterEndien {   
	/**
	 * 将字符转换为字节数组长度为2
	 * @param src 源字符
	 * @return 字节数组
	 */
	public static byte[] getByteArray(char src) {    
	    byte[] b = new byte[2];    
	    // High byte goes first: 'A' (0x0041) becomes {0x00, 0x41}.
	    b[0] = (byte) ((src & 0xff00) >> 8);    
	    b[1] = (byte) (src & 0xff); 
	    return b;    
	}
	
	/**
	 * 字节数组还原为字符型变量
	 * @param b 源字节数
	 * @param offset 位移量
	 * @return char 返回还原的字符型变量
	 */
    public static char getChar(byte[] b, int offset) {    
      // A byte is sign-extended when promoted to int, so each part is masked after shifting:
      // {0x12, (byte)0xAB} gives 0x1200 | 0xAB = 0x12AB.
      return (char) ((b[offset] << 8) & 0xff00 | b[offset+1] & 0xff);
	}
    /**
	 * 将短整型变量转换为字节数组长度为2
	 * @param src 源字节数
	 * @return 字节数组
	 */
	public static byte[] getByteArray(short src) {    
	    byte[] b = new byte[2];    
	    // Low byte at index 0: 0x1234 becomes {0x34, 0x12}.
	    b[1] = (byte) ((src & 0xff00) >> 8);    
	    b[0] = (byte) (src & 0xff);  
	    
	    return b;    
	}
	/**
	 * 将短整型数组转换为字节数组，长度为 2*src.length;
	 * @param src 源数组
	 * @return 字节数组
	 */
	public static byte[] getByteArray(short[] src) {
		// Element i fills index 2i with its low byte and 2i+1 with its high byte, so {0x0102,
		// 0x0304} becomes {0x02, 0x01, 0x04, 0x03}; an empty source gives an empty array.
		byte[] b = new byte[2 * src.length];
		for (int i = 0; i < src.length; i ++) {
			b[2 * i + 1] = (byte) ((src[i] & 0xff00) >> 8);
			b[2 * i ] = (byte) (src[i] & 0xff);  
		}
		return b;
	}
	/**
	 * 字节数组还原为短整型变量
	 * @param b 源字节数
	 * @param offset 位移量
	 * @return short  返回还原的短整型变量
	 */
    public static short getShort(byte[] b, int offset) {    
      return (short) ((b[offset] << 8) & 0xff00 | b[offset +1] & 0xff);    
	}

    /**
	 * 将整型变量转换为字节数组，字节数组长度为4
	 * @param src 源数组
	 * @return 字节数组
	 */
	public static byte[] getByteArray(int src) {    
	    byte[] b = new byte[4];    
	    // For 0x12345678 the result is {0x78, 0x56, 0x34, 0x12}.
	    b[3] = (byte) ((src & 0xff000000) >> 24);    
	    b[2] = (byte) ((src & 0xff0000) >> 16);    
	    b[1] = (byte) ((src & 0xff00) >> 8);    
	    b[0] = (byte) (src & 0xff);
	    
	    return b;    
	}
	/**
	 * 字节数组还原为整型变量
	 * @param b 源字节数组
	 * @param offset 位移量 
	 * @return
	 */
	public static int getInt(byte[] b, int offset) {    
      // Reads offset through offset+3, so the array must hold four bytes from offset or an
      // ArrayIndexOutOfBoundsException is thrown; the masks strip sign extension, e.g. (byte)0x80
      // at offset contributes 0x80, not 0xFFFFFF80.
      return (int) (((b[offset + 3] << 24) & 0xff000000  )
    		  | ((b[offset + 2] << 16) & 0xff0000) 
    		  | ((b[offset + 1] << 8) & 0xff00) 
    		  | ((b[offset + 0]) & 0xff)
    		  );   
	}
	/**
	 * 将float类型的变量转换为字节数组，字节数组长度为4
	 * @param value 源值
	 * @return 字节数组
	 */
	public static byte[] getByteArray(float value) {   
	    // Serialises the raw IEEE 754 bits, so 1.0f (0x3F800000) becomes {0x00, 0x00, 0x80, 0x3F}
	    // and getFloat reverses it exactly, NaN payloads included.
	    int intBits =  Float.floatToIntBits(value);    
	    return getByteArray(intBits);    
	}
	
	/**
	 * 将长整型数据转换为字节数组，字节数组长度为8
	 * @param src 源值
	 * @return 字节数组
	 */
	public static byte[] getByteArray(long src) {    
	    byte[] b = new byte[8];    
	    // The narrowing cast keeps only the low eight bits of each shifted value, so
	    // 0x0102030405060708L becomes {0x08, 0x07, ..., 0x01}.
	    b[7] = (byte) ((src >> 56) & (byte)0xff );    
	    b[6] = (byte) ((src >> 48) & (byte)0xff );    
	    b[5] = (byte) ((src >> 40) & (byte)0xff );    
	    b[4] = (byte) ((src >> 32) & (byte)0xff );    
	    b[3] = (byte) ((src >> 24) & (byte)0xff );    
	    b[2] = (byte) ((src >> 16) & (byte)0xff );    
	    b[1] = (byte) ((src >> 8) & (byte)0xff );    
	    b[0] = (byte) (src & (byte)0xff );    
	    
	    return b;    
	}
	/**
	 * 将字节数组还原为浮点型变量
	 * @param b 源字节数组
	 * @param offset 偏移量
	 * @return 浮点型变量
	 */
	public static float getFloat(byte[] b, int offset) {    
	    return Float.intBitsToFloat(getInt(b, offset));    
	}
	/**
	 * 将字节数组还原为长整型变量
	 * @param b 源字节数组
	 * @param offset 偏移量
	 * @return 长整型变量
	 */
	public static long getLong(byte[] b, int offset) {    
	    // Each byte is widened to long with sign extension, shifted into place and masked to its
	    // own eight bits before the OR; needs eight bytes from offset.
	    return (long) (((long) b[offset + 7] << 56L) & 0xff00000000000000l |
	    		  ((long) b[offset + 6] << 48L) & 0xff000000000000l|
	    		  ((long) b[offset + 5] << 40L) & 0xff0000000000l|
	    		  ((long) b[offset + 4] << 32L) & 0xff00000000l|
	    		  ((long) b[offset + 3] << 24L) & 0xff000000l|
	    		  ((long) b[offset + 2] << 16L) & 0xff0000l|
	    		  ((long) b[offset + 1] << 8L) & 0xff00l|
	    		  (long) (b[offset] & 0xffl));    
	}
	
	/**
	 * 将浮点数转换成位数组
	 * @param value 源值
	 * @return 字节数组
	 */
	public static byte[] getByteArray(double value) {   
	    // Same layout as the long form, on the double's IEEE 754 bit pattern, so getDouble
	    // restores the exact value.
	    long longBits =  Double.doubleToLongBits(value);    
	    return getByteArray(longBits);    
	}
	
	/**
	 * 将字节数组还原成浮点型变量
	 * @param b
	 * @param offset
	 * @return
	 */
	public static double getDouble(byte[] b, int offset) {    
	    return Double.longBitsToDouble(getLong(b, offset));    
	}	

	/**
	 * Prints the platform byte order; with no argument it lists the accepted type names, otherwise
	 * it prints the value returned after converting to bytes and back for each value the chosen
	 * loop visits.
	 */
	public static void main(String[] args) {
		System.out.println(ByteOrder.nativeOrder());
		if (args.length < 1) {
			System.out.println("enter 'char' test method about char");
			System.out.println("enter 'short' test method about short");
			System.out.println("enter 'int' test method about int");
			System.out.println("enter 'float' test method about float");
			System.out.println("enter 'long' test method about long");
			System.out.println("enter 'double' test method about double");
		} else {
			if (args[0].equals("char")) {
				for (char i  = Character.MIN_VALUE; i < Character.MAX_VALUE; i ++) {
					System.out.println(getChar(getByteArray(i), 0));
				}
			} else if (args[0].equals("short")) {
				for (short i  = Short.MIN_VALUE; i < Short.MAX_VALUE; i ++) {
					System.out.println(getShort(getByteArray(i), 0));
				}
			} else if (args[0].equals("int")) {
				for (int i  = Integer.MIN_VALUE; i < Integer.MAX_VALUE; i ++) {
					System.out.println(getInt(getByteArray(i), 0));
				}
			} else if (args[0].equals("float")){
				for (float i = Float.MIN_VALUE; i < Float.MAX_VALUE; i += 1.1111F) {
					System.out.println(getFloat(getByteArray(i), 0));
				}
			} else if (args[0].equals("long")) {
				for (long i = Long.MIN_VALUE; i < Long.MAX_VALUE ; i ++) {
					System.out.println(getLong(getByteArray(i), 0));
				}
			} else if (args[0].equals("double")) {
				for (double i = Double.MIN_VALUE; i < Double.MAX_VALUE ; i += 1.111) {
					System.out.println(getDouble(getByteArray(i), 0));
				}				
			}
		}
	}
}
