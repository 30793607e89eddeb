// Stand-in for the integration server's InterchangeExceptions, the base of its run-time exceptions.
package CxCommon.Exceptions;

public class InterchangeExceptions extends Exception {

	public InterchangeExceptions(String message) {
		super(message);
	}
}
