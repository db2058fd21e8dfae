/*
 * Remote contract for fetching an int; each call may throw RemoteException.
 */
package org.apache._0._2._1;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteInteger extends Remote {
	public int getInt() throws RemoteException;
}
