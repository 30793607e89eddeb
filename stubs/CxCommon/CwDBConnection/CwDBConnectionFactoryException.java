// Stand-in for the integration server's CwDBConnectionFactoryException: no connection could be had.
package CxCommon.CwDBConnection;

public class CwDBConnectionFactoryException extends Exception {

	public CwDBConnectionFactoryException(String message) {
		super(message);
	}
}
