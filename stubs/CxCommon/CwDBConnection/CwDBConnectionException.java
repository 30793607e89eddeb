// Stand-in for the integration server's CwDBConnectionException: the connection failed.
package CxCommon.CwDBConnection;

public class CwDBConnectionException extends Exception {

	public CwDBConnectionException(String message) {
		super(message);
	}
}
