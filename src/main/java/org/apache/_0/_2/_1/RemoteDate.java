/*
 * Remote contract for fetching a Date; each call may throw RemoteException.
 */
package org.apache._0._2._1;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

public interface RemoteDate extends Remote {
	public Date getDate() throws RemoteException;
}
