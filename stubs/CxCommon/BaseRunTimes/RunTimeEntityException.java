// Stand-in for the integration server's RunTimeEntityException: a run-time entity, such as a
// map, cannot be found or run.
package CxCommon.BaseRunTimes;

import CxCommon.Exceptions.InterchangeExceptions;

public class RunTimeEntityException extends InterchangeExceptions {

	public RunTimeEntityException(String message) {
		super(message);
	}
}
