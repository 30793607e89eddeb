// Stand-in for the integration server's CwDBTransactionException: a transaction could not be ended.
package CxCommon.CwDBConnection;

public class CwDBTransactionException extends Exception {

	public CwDBTransactionException(String message) {
		super(message);
	}
}
