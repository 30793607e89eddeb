// Stand-in for the integration server's BaseCollaboration: it holds the collaboration's
// configuration properties, prints what is logged and throws what is raised.
package Collaboration;

import java.util.Arrays;
import java.util.Properties;

public class BaseCollaboration {

	private final Properties configProperties;

	public BaseCollaboration(Properties configProperties) {
		this.configProperties = configProperties;
	}

	public boolean existsConfigProperty(String name) {
		return configProperties.containsKey(name);
	}

	public String getConfigProperty(String name) {
		return configProperties.getProperty(name);
	}

	/**
	 * This stub prints to standard output, whereas the server's BaseCollaboration writes the
	 * message to its log.
	 */
	public void logInfo(String message) {
		System.out.println(message);
	}

	public void logInfo(int messageNumber, String[] args) {
		System.out.println(messageNumber + " " + Arrays.toString(args));
	}

	public void raiseException(String subType, String message) throws CollaborationException {
		throw new CollaborationException(subType, message);
	}

	public void raiseException(String subType, int messageNumber, String... args) throws CollaborationException {
		throw new CollaborationException(subType, messageNumber + " " + Arrays.toString(args));
	}
}
