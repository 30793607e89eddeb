// Stand-in for the integration server's CxExecutionContext: named contexts handed to a map run.
package CxCommon;

import java.util.Hashtable;

public class CxExecutionContext {

	private final Hashtable contexts = new Hashtable();

	public void setContext(String name, Object context) {
		contexts.put(name, context);
	}
}
