/*
 * Holds one public static int field, changeable by any code.
 */
package org.apache._0._2._0;

public final class ASN1Encodable
{
	public static int _0_3;
}
