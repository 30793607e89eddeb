// Stand-in for the integration server's MapExeContext: what a map run is told about its caller.
package CxCommon.Dtp;

import CxCommon.BusinessObject;

public class MapExeContext {

	private BusinessObject genericBO;
	private String initiator;

	public void setGenericBO(BusinessObject genericBO) {
		this.genericBO = genericBO;
	}

	public void setInitiator(String initiator) {
		this.initiator = initiator;
	}
}
