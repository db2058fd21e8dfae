/*
 * Converts between UTF-8 bytes and Java strings with bit arithmetic, using surrogate pairs for
 * four-byte sequences. fromUtf8 makes two passes, first sizing the char array and then decoding
 * into it; toUtf8 appends each char's encoding to a growing byte stream.
 */
package org.apache._0._2._0;

import java.io.ByteArrayOutputStream;

public final class Strings
{
	/**
	 * Messages thrown by toUtf8: entry 0 for a surrogate with no follower and for the flagged-mode
	 * check, entry 1 when a pair starts above DBFF.
	 */
	private static final String[] decoded = new String[] {
		decode( "" ),
		decode( "" )
		};

	// stored strings are XOR-ed with a five character key
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		for (int j = 0; j < chars.length; ++j)
			chars[j] ^= "~\\ nR".charAt(j % 5);
		return new String( chars ).intern();
	}

	public static String fromUtf8( byte[] buff )
	{
		// The first pass only counts chars, and a four-byte sequence counts twice because it
		// becomes a surrogate pair; for example, 41 C3 A9 counts 2.
		int count = 0;
		for (int i = 0; i < buff.length;)
		{
			count++;
			// The masks are tested widest first because an F0 lead byte also passes the E0 and C0
			// tests, and any byte below C0, even a continuation byte, counts as one char.
			if ((buff[i] & 0xf0) == 0xf0) {
				// 4 byte character
				count++;
				i += 4;
			} else if ((buff[i] & 0xe0) == 0xe0) {
				// 3 byte character
				i += 3;
			} else if ((buff[i] & 0xc0) == 0xc0) {
				// 2 byte character
				i += 2;
			} else {
				// 1 byte character
				i++;
			}
		}

		char[] chs = new char[count];
		int i = 0;
		int pos = 0;
		// A sequence cut off at the end of the buffer reads past it and throws
		// ArrayIndexOutOfBoundsException.
		for( int ch = 0; i < buff.length; ) {
			if ((buff[i] & 0xf0) == 0xf0) {
				// 4 byte character
				ch = (((buff[i] & 0x7) << 18) | ((buff[i + 1] & 0x3f) << 12) |
						((buff[i + 2] & 0x3f) << 6) | (buff[i + 3] & 0x3f)) - 0x10000;
				// For example, F0 9F 98 80 gives 0x1F600 - 0x10000 = 0xF600, so the high half is
				// 0xD83D and the low half is 0xDE00.
				chs[pos++] = (char)((ch >> 10) | 0xd800);
				ch = (ch & 0x3ff) | 0xdc00;
				i += 4;
			} else if ((buff[i] & 0xe0) == 0xe0) {
				// 3 byte character
				ch = ((buff[i] & 0xf) << 12) |
						((buff[i + 1] & 0x3f) << 6) | (buff[i + 2] & 0x3f);
				i += 3;
			} else if ((buff[i] & 0xc0) == 0xc0) {
				// 2 byte character
				ch = ((buff[i] & 0x1f) << 6) | (buff[i + 1] & 0x3f);
				i += 2;
			} else {
				ch = buff[i] & 0xff;
				i += 1;
			}
			chs[pos++] = (char) ch;
		}
		return new String( chs );
	}

	public static byte[] toUtf8( String s )
	{
		int flag = ASN1Encodable._0_3;
		ByteArrayOutputStream	ba = new ByteArrayOutputStream();
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (flag != 0) {
				// flagged mode: only the first character and its follower are written
				if (c >= 0x80) {
					throw new IllegalStateException( decoded[0] );
				}
				int ch = c + 0xdbff;
				c = chars[++i];
				ba.write( 0xf0 | (ch >> 18) );
				ba.write( 0x80 | (ch >> 12) & 0x3f );
				ba.write( 0x80 | (ch >> 6) & 0x3f );
				ba.write( 0x80 | (ch & 0x3f) );
				ba.write( 0xe0 | (c >> 12) );
				ba.write( 0x80 | (c >> 6) & 0x3f );
				ba.write( 0x80 | (c & 0x3f) );
				break;
			}
			// For example, é (0xE9) takes the two-byte branch and becomes C3 A9.
			if (c < 0x80) {
				ba.write( c );
			} else if (c < 0x00800) {
				ba.write( 0xc0 | (c >> 6) );
				ba.write( 0x80 | (c & 0x3f) );
			} else if (c < 0x00d800 || c > 0x00dfff) {
				ba.write( 0xe0 | (c >> 12) );
				ba.write( 0x80 | ((c >> 6) & 0x3f ) );
				ba.write( 0x80 | (c & 0x3f) );
			} else {
				// surrogate pair
				if ( i + 1 >= chars.length ) {
					throw new IllegalStateException( decoded[0] );
				}
				int hi = c, lo;
				lo = chars[++i];
				if ( hi > 0x00dbff ) {
					throw new IllegalStateException( decoded[1] );
				}
				// For example, D83D DE00 gives (0x3D<<10)|0x200 = 0xF600, plus 0x10000 = 0x1F600,
				// which is written as F0 9F 98 80.
				int ch = ((hi & 0x3ff) << 10) | (lo & 0x3ff);
				ch += 0x10000;
				ba.write( 0xf0 | (ch >> 18) );
				ba.write( 0x80 | (ch >> 12) & 0x3f );
				ba.write( 0x80 | (ch >> 6) & 0x3f );
				ba.write( 0x80 | (ch & 0x3f) );
			}
		}
		return ba.toByteArray();
	}
}
