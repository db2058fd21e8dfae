/*
 * Checks that Strings.toUtf8 gives the same bytes as the JDK's UTF-8 encoder and that fromUtf8
 * reverses it, and that unpaired surrogates raise IllegalStateException.
 */
package org.apache._0._2._0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class StringsTest
{
	@Test
	public void roundTripsOneToFourByteCharacters()
	{
		// Covers 1-, 2-, 3- and 4-byte encodings, and the final pair is U+10FFFF, the highest code
		// point.
		String text = "a\u00e9\u0416\u20ac\uD83D\uDE00\uDBFF\uDFFF";
		byte[] utf8 = Strings.toUtf8( text );
		assertArrayEquals( text.getBytes( StandardCharsets.UTF_8 ), utf8 );
		assertEquals( text, Strings.fromUtf8( utf8 ) );
	}

	@Test
	public void unpairedSurrogatesThrow()
	{
		assertThrows( IllegalStateException.class, () -> Strings.toUtf8( "a\uD800" ) );
		assertThrows( IllegalStateException.class, () -> Strings.toUtf8( "\uDC00a" ) );
	}
}
