/*
 * Factory whose create returns the remote Account reference clients call.
 */
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Account.
 */
public interface AccountHome extends EJBHome {
    public Account create() throws RemoteException, CreateException; 
}
