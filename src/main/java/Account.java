import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * This is an interface which a client uses to communicate with 
 * the target session bean (AccountBean).
 */
public interface Account extends EJBObject {
    /**
     * Retrieve the names of all of the accounts in our table.
     */
     public Vector listAccounts() throws RemoteException;
     /**
      * Find the balance of the account that has the given name.
      */
     public String getBalance(String userName) throws RemoteException;
}
