/*
 * Remote object that records its creation time and serves it over RMI, comparing equal to any
 * RemoteDate whose remote date matches.
 */
package org.apache._0._2._1;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;

import org.apache._1._4.ProjectComponent;

public class DateRMI extends UnicastRemoteObject
	implements Remote, Serializable, RemoteDate
{
	private Date date;

	public DateRMI() throws RemoteException {
		super();
		date = new Date();
		// Creation bumps the shared Test.counter only while the flag is set.
		if( ProjectComponent._0_3 ) {
			Test.counter++;
		}
	}

	public Date getDate() throws RemoteException {
		return date;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if( !(obj instanceof RemoteDate) ) {
			return false;
		}
		// A remote call that fails counts as unequal rather than propagating.
		try {
			RemoteDate d = (RemoteDate)obj;
			return date.equals( d.getDate() );
		} catch( RemoteException e ) {
			return false;
		}
	}
}
