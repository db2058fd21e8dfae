/*
 * Remote object that holds a random integer and serves it over RMI. Its constructor and equals
 * both read the shared Test.counter, so their results depend on how many DateRMI objects were
 * built earlier.
 */
package org.apache._0._2._1;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache._1._4.ProjectComponent;

public class IntegerRMI extends UnicastRemoteObject
	implements Remote, Serializable, RemoteInteger
{
	private int value;

	public IntegerRMI() throws RemoteException {
		super();
		// a set counter toggles the shared flag
		if( Test.counter != 0 ) {
			ProjectComponent._0_3 = !ProjectComponent._0_3;
		}
		// Rounding makes the range 0 to 1000000 inclusive.
		value = (int)Math.round( Math.random() * 1000000 );
	}

	public int getInt() throws RemoteException {
		return value;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if( !(obj instanceof RemoteInteger) ) {
			return false;
		}
		try {
			RemoteInteger n = (RemoteInteger)obj;
			// While the counter is non-zero, the result depends only on this value's low bit and
			// ignores the other object.
			if( Test.counter != 0 ) {
				return (value & 0x01) != 0;
			}
			return this.value == n.getInt();
		} catch( RemoteException e ) {
			return false;
		}
	}
}
