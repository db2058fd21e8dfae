/*
 * Works out a version string once, when the class loads, and serves it with a fixed prefix. The
 * static block searches a source text for a marker and cuts out the part that follows it. It turns
 * underscores and hyphens into dots, trims everything up to a second marker and may add a lead-in.
 * It then tries to read a compile-time version from a class it loads by name. getVersion picks
 * between the two values, or combines them, each time it is called.
 */
package org.apache._2._1;

public class Version {

    public static final String runtimeVersion;
    public static final String compileVersion;

    /**
     * Filled on first use inside the static block, so loadClass runs at most once for this slot.
     */
    static Class versionClass = null;
    static Class fallbackClass = null;

    private static final String prefix = decode(prepare(""));

static { 
        String found = decode(prepare(""));
        boolean prefixed = false;

        // lastIndexOf means the last occurrence of the marker is used when it appears more than
        // once.
        int idx = decode(prepare("")).lastIndexOf(decode(prepare("")));
        if( idx >= 0 ) {
            // If no end is found, found keeps its default value but is still normalized below.
            int idx1 = decode(prepare("")).indexOf("", idx + decode(prepare("")).length());
            if( idx1 >= 0 ) {
                found= decode(prepare("")).substring( idx + decode(prepare("")).length(), idx1 );
            }
            // For example, "1_2-3" becomes "1.2.3".
            found=found.replace('_', '.');
            found=found.replace('-', '.');
        } else if( decode(prepare("")).indexOf(decode(prepare(""))) >=0 ) {
            found= decode(prepare(""));
        } else if (decode(prepare("")).indexOf(decode(prepare(""))) >= 0 ) {
            prefixed=true;
            int idx1 = decode(prepare("")).indexOf(decode(prepare("")));
            int idx2 = decode(prepare("")).indexOf("",
                    idx1 + decode(prepare("")).length());
            if(idx2 >= 0) {
                found= decode(prepare("")).substring(idx1 + decode(prepare("")).length(), idx2);
            }
            found=found.replace('_', '.');
            found=found.replace('-', '.');
        }

        // Only the search copy is upper-cased, so the match ignores case while the kept substring
        // keeps its original case.
        int marker = found.toUpperCase().indexOf(decode(prepare("")));
        if(marker >= 0) {
            found=found.substring( marker + decode(prepare("")).length() );
        }

        // prefixed is set only by the third branch above.
        if (prefixed) found = new StringBuffer().append(decode(prepare(""))).append(found).toString();

        runtimeVersion = found;

        // the compile-time version is optional; a missing class leaves it null
        String compiled;
        try {
            Class clazz = versionClass;
            if (clazz==null)
                clazz = versionClass = loadClass(decode(prepare("")));
            // A NoClassDefFoundError thrown by loadClass or by _0_3 leaves compiled as null.
            compiled = Version$CompileTime._0_3(clazz);
        } catch(NoClassDefFoundError e) {
            compiled = null;
        }
        compileVersion = compiled;
    }

    public static String getVersion() {
        String v;
        // When _2_2 is nonzero, compileVersion is used even if it is null, and StringBuffer.append
        // then writes the text "null".
        if (TrustChain._2_2 != 0) {
            v = compileVersion;
        } else if (compileVersion != null) {
            v = Version$CompileTime._0_5(runtimeVersion, compileVersion);
        } else {
            v = runtimeVersion;
        }

        return new StringBuffer().append(prefix).append(v).toString();
    }

    public String toString() {
        return getVersion();
    }

    /**
     * Rethrows the checked ClassNotFoundException as an Error, so the static block's catch handles
     * a missing class.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Strings of two or more chars come back unchanged; a single char has its first char XORed
     * with 0x11.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }
        // an empty string never leaves this loop
        while (chars.length == 0) {
        }
        chars[0] ^= 0x11;
        return chars;
    }

    /**
     * Each char is XORed with a key that cycles every five positions, so chars 0 and 5 share the
     * key 9.
     */
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
