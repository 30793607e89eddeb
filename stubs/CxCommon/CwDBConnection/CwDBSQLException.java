// Stand-in for the integration server's CwDBSQLException: an SQL statement or stored procedure failed.
package CxCommon.CwDBConnection;

public class CwDBSQLException extends Exception {

	public CwDBSQLException(String message) {
		super(message);
	}
}
