package org.apache._0._2._1;

import org.apache._0._2.LogWrapper;
import org.branovio.core._7._0._1._1;

public class Test
{
	private static final LogWrapper log;
	private static boolean enabled = false;
	protected static final int VERSION = 1099;
	protected static final String TAG;

	static Class cachedClass;

	public static int counter;

	static {
		if( cachedClass == null ) { try {
			cachedClass = loadClass( decode( "" ) );
		} catch( _1 exc ) { throw exc; }; };
		log = LogWrapper._0_3(cachedClass);
		String name = decode( "" );
		TAG = new StringBuffer( decode( "" ) ).append( name ).
		append("").append(VERSION).toString();
	}

	// stored strings are XOR-ed with a five character key
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		for (int j = 0; j < chars.length; ++j)
		 chars[j] ^= "\u0063\u0074\u0063\u0006\u003a".charAt(j%5);
		return new String(chars).intern();
	}

	static Class loadClass(String name) {
   	try {
   		return Class.forName(name);
   	} catch (ClassNotFoundException ex) {
   		throw new
   		NoClassDefFoundError(ex.getMessage());
   	}
   }

}
