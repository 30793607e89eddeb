// Stand-in for the integration server's BOFormatException: text that cannot be turned into a
// business object, or a business object that cannot be turned into text.
package CxCommon;

public class BOFormatException extends Exception {

	public BOFormatException(String message) {
		super(message);
	}
}
