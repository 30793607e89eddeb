// Stand-in for the integration server's CwDBStoredProcedureParam: one parameter of a stored
// procedure call, IN (0) or OUT (1). An OUT parameter's value, whose class gives its SQL type,
// is replaced by what the procedure returns.
package CxCommon.CwDBConnection;

public class CwDBStoredProcedureParam {

	static final int PARAM_OUT = 1;

	final int paramType;
	Object value;

	public CwDBStoredProcedureParam(int paramType, Object value) {
		this.paramType = paramType;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
