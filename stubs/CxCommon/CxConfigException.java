// Stand-in for the integration server's CxConfigException: a configuration value is missing.
package CxCommon;

public class CxConfigException extends Exception {

	public CxConfigException(String message) {
		super(message);
	}
}
