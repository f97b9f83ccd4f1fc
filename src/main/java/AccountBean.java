/*
 * Serves a fixed in-memory table of account names and balances; setSessionContext must run before
 * getBalance, which uses the stored context to check the caller's role and identity.
 */
import java.util.Vector;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Very simple session bean.
 */
public class AccountBean implements SessionBean 
{
  private final String AccountBean_java_sourceCodeID =
    "$Id: @(#)28  1.2 src/amwls/demo/Bank/jar/AccountBean/jar/AccountBean.java, pdwls.examples, amwls600, 050303a 05/03/01 22:44:37 @(#) $";

    /**
     * Row 0 holds names, row 1 their balances at the same index.
     */
    String [][] accounts = {{"Banker1","Banker2","Banker3","Banker4"},
        {"124.89","247.58","359.35","465.67"}};
        /**
         * Bounds both loops; must not exceed either row's length.
         */
        int accountNumber = 4;
        SessionContext  _ctx = null;
        public void setSessionContext(SessionContext ctx)
        {
            _ctx = ctx;
        }
        public Vector listAccounts()
        {
            Vector vt = new Vector();
            for (int i = 0; i < accountNumber; i += 1)
                vt.add(accounts[0][i]);
            return vt;
        }
        /**
         * Returns "-1" without EJBRole, "0" if the principal differs from name or no row matches;
         * e.g. principal banker2 asking for Banker2 gets 247.58, case ignored.
         */
        public String getBalance(String name)
        {
            String balance = "-1";    
	/** Assign a bad value to balance similar to error **/
            if ( _ctx.isCallerInRole( "EJBRole" ))
            {
                balance="0";
                if (_ctx.getCallerPrincipal().getName().equalsIgnoreCase(name))
                {
	/** if the callerPrincipal matches to name **/
                    for (int i = 0; i < accountNumber; i++)
                    {
	/** search the List for the name **/
                        if (accounts[0][i].equalsIgnoreCase(name)) 
	/** if found, take their balance **/
                            balance = accounts[1][i];
                    }
                }
            }
            return balance;
        }
        /**
         * No state beyond the table, so callbacks do nothing.
         */
        public void ejbActivate()
        {}
        public void ejbLoad()
        {}
        public void ejbPassivate()
        {}
        public void ejbRemove()
        {}
        public void ejbCreate()
        {}
}
