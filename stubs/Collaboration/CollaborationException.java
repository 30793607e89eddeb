// Stand-in for the integration server's CollaborationException: an exception of a sub-type
// (such as "ObjectException" or "JavaException") with a message.
package Collaboration;

public class CollaborationException extends Exception {

	private final String subType;

	public CollaborationException(String subType, String message) {
		super(message);
		this.subType = subType;
	}

	public String getSubType() {
		return subType;
	}
}
