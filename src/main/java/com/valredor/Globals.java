package com.valredor;

import Collaboration.BaseCollaboration;
import Collaboration.BusObj;
import Collaboration.CollaborationException;

import CxCommon.BaseRunTimes.RunTimeEntityException;
import CxCommon.CxExecutionContext;
import CxCommon.Dtp.DtpMapService;
import CxCommon.Dtp.MapExeContext;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stores global values in a static table and runs maps.
 * 
 */
public class Globals {

	private static final String copyright 
		= "(C) Copyright Sample Vendor 1997, 2003.";

	private BaseCollaboration baseCollab;
	/**
	 * The table is static, so every Globals instance and caller shares it. Hashtable synchronizes
	 * each call but not sequences of calls, and rejects null names or values.
	 */
	private static Hashtable values = new Hashtable();
	
	public Globals(BaseCollaboration baseCollab) {
		this.baseCollab = baseCollab;
	}
	
	/** Associate specified object with a name.
	 *
	 */
	public static void set(String name, Object obj) {
		values.put(name, obj);
	}

	/** Return object associated with supplied name.
	 *
	 */
	public static Object get(String name) {
		return values.get(name);
	}

	/** Remove object associated with specified name from global hashtable.
	 *
	 */
	public static void remove(String name) {
		values.remove(name);
	}

	/** Returns enumeration of all names in global hashtable.
	 *
	 */
	public static Enumeration names() {
		return values.keys();
	}

    /** 
     * Pass the BusObj to the map service
     * @param sMapName - The actual map object to run
     * @param bo - The business object to run through the map
     * @return - The transformed BO based on the map implementation
     */
	public BusObj callMap(String sMapName, BusObj bo) throws CollaborationException {
        // The map receives a one-element array, and only the first output object is returned.
        BusObj[] busobj = new BusObj[]{bo};
        BusObj[] busobjOut = null;
        CxExecutionContext execcon = new CxExecutionContext();
        MapExeContext mapcon = new MapExeContext();
        execcon.setContext("MAPCONTEXT", mapcon);

        try {
	        mapcon.setGenericBO(bo.getContent());
            mapcon.setInitiator("SUBSCRIPTION_DELIVERY");
             
	        busobjOut = DtpMapService.runMap(sMapName, "CwMap", busobj, execcon);
        } catch (RunTimeEntityException e) {
        	baseCollab.raiseException("JavaException", "Map Failed:"+ e.getMessage());
        } catch (Exception oops) {
            baseCollab.raiseException("JavaException", oops.getMessage());
        }

        return busobjOut[0];
	}    

}
