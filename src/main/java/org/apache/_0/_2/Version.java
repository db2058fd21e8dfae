/*
 * Computes a version string once, during class initialization. It looks for a marker in a source
 * string, keeps the text after it and turns underscores and hyphens into dots. It then tries to
 * read an optional compile time version through a class loaded by name. getVersion chooses between
 * these two values based on TrustChain.mode and always puts prefix in front.
 */
package org.apache._0._2;

/**
 * Builds the version string from scrambled constants and, when available,
 * the compile time version.
 */

public class Version {
	public static final String version;
	public static final String compileTimeVersion;

	static Class compileTimeClass;
	static Class secondaryClass;

	private static final String prefix = unscramble(scramble(""));

	static {
		String found = unscramble(scramble(""));
		boolean prefixed = false;
		int start = unscramble(scramble("")).lastIndexOf(unscramble(scramble("")));
		if (start >= 0) {
			int end = unscramble(scramble("")).indexOf("",
					start + unscramble(scramble("")).length());
			if (end >= 0) {
				found = unscramble(scramble(""))
						.substring(start + unscramble(scramble("")).length(), end);
			}
			// Both separators become dots, so a text such as 1_2-3 reads 1.2.3.
			found = found.replace('_', '.').replace('-', '.');
		} else {
			if (unscramble(scramble(""))
					.indexOf(unscramble(scramble(""))) >= 0) {
				found = unscramble(scramble(""));
			} else {
				if (unscramble(scramble(""))
						.indexOf(unscramble(scramble(""))) >= 0) {
					// Only this fallback branch sets prefixed, which later adds an extra leading
					// string to version.
					prefixed = true;
					start = unscramble(scramble(""))
							.indexOf(unscramble(scramble("")));
					int end = unscramble(scramble(""))
							.indexOf("", start + unscramble(scramble("")).length());
					if (end >= 0) {
						found = unscramble(scramble(""))
								.substring(start + unscramble(scramble("")).length(), end);
					}
					found = found.replace('_', '.').replace('-', '.');
				}
			}
		}
		// Only the lookup uses the upper-cased text; the cut is taken from found in its original
		// case.
		start = found.toUpperCase().indexOf(unscramble(scramble("")));
		if (start >= 0) {
			found = found.substring(start + unscramble(scramble("")).length());
		}

		if (prefixed) {
			version = new StringBuffer().append(unscramble(scramble(""))).append(found).toString();
		} else {
			version = found;
		}

		// the compile time version is optional; a missing class leaves it null
		String compiled;
		try {
			// loadClass turns ClassNotFoundException into NoClassDefFoundError, so the catch below
			// covers both a failed lookup and a missing class.
			if (compileTimeClass == null) {
				compileTimeClass = loadClass(unscramble(scramble("")));
			}
			compiled = Version$CompileTime.readVersion(compileTimeClass);
		} catch (NoClassDefFoundError e) {
			compiled = null;
		}
		compileTimeVersion = compiled;
	}

	public static String getVersion() {
		int mode = TrustChain.mode;
		String str;
		// Any nonzero mode returns compileTimeVersion alone; if it is null, StringBuffer appends
		// the text null.
		if (mode != 0) {
			str = compileTimeVersion;
		} else if (compileTimeVersion != null) {
			str = Version$CompileTime.resolveWith(version, compileTimeVersion);
		} else {
			str = version;
		}

		return new StringBuffer().append(prefix).append(str).toString();
	}

	public String toString() {
		return getVersion();
	}

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static char[] scramble(String txt) {
		char[] out = txt.toCharArray();
		int len = out.length;
		// Inputs of two or more characters come back unchanged; only a single character is XORed
		// with '#'.
		if (len >= 2) {
			return out;
		}
		// an empty input never leaves this loop
		while (len == 0) {
		}
		out[0] ^= '#';
		return out;
	}

	private static String unscramble(char[] ca) {
		int len = ca.length;
		int i = 0;
		do {
			// Each character is XORed in place with one of five values picked by its index modulo
			// 5, so the array passed in is changed.
			ca[i] ^= new char[]{34, 60, 68, 5, 35}[(i % 5)];
			i++;
		} while (i < len);
		return new String(ca).intern();
	}
}
