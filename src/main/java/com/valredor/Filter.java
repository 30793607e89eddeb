package com.valredor;

import Collaboration.BaseCollaboration;
import Collaboration.BusObj;
import Collaboration.BusObjArray;
import Collaboration.CollaborationException;

import java.util.StringTokenizer;
import java.util.Vector;

/** A utility class used for filtering business objects.
 */

public class Filter {

	private static final String copyright 
	= "(C) Copyright Sample Vendor 1997, 2003.";


    private BaseCollaboration baseCollab;
    public static final String sPassAll = "all";
    public static final String sFilterNone = "none";
    public static final String sComma = ",";
    public String sPConst = "PREQ_";

    /**
     * Constructor - Pass a reference to the BaseCollaboration used to 
     * process all criteria.
     */
    public Filter(BaseCollaboration baseCollab) {
        this.baseCollab = baseCollab;
    }
    
    /**
     * filterIncludes checks to see if the string is contained in the CSV list
     * @param input data to check
     * @param includeList criteria values to filter by, or "all" to pass everything
     * @return boolean
     *      true - match found
     *      false - did not match filter 
     */
    public final boolean filterIncludes(String input, String includeList) {
		// Input is compared against lowercased, trimmed tokens, so callers must pass it already
		// lowercased and trimmed. An empty list yields no tokens and so never passes.
		boolean pass = false;
		StringTokenizer st = new StringTokenizer(includeList, sComma);

		// The "all" keyword is matched ignoring case and surrounding blanks, but only when it is
		// the whole list, not one token among others.
		if (!includeList.trim().toLowerCase().equals(sPassAll)) {
			while (st.hasMoreTokens()) {
				String sCriterion = st.nextToken().trim();
				if (sCriterion.toLowerCase().equals(input)) {
					pass = true;
				}
			}
		} else {
			pass = true;
		}
		return pass;

	}    
    
    /**
     * filterExcludes checks to see if the string is contained in the CSV list, if found return false
     * @param input data to check
     * @param excludeList criteria values to exclude, or "none" to exclude nothing
     * @return boolean 
     * 		true - correct value - no exclusion
     * 		false - exclusion match found 
     */
    public final boolean filterExcludes(String input, String excludeList) {
		// An empty exclude list yields no tokens, so every input passes. The "none" keyword also
		// works only as the whole list.
		boolean pass = true;
		StringTokenizer st = new StringTokenizer(excludeList, sComma);

		if (!excludeList.trim().toLowerCase().equals(sFilterNone)) {
			while (st.hasMoreTokens()) {
				String sCriterion = st.nextToken().trim();
				if (sCriterion.toLowerCase().equals(input)) {
					pass = false;
                }
			}
		} else {
			pass = true;
		}
		return pass;
	}
    /**
     * Locates a dot delimited attribute within the bus obj passed. The dot 
     * delimited string is examined and traversed down the business object tree;
     * child objects whose value is filtered out are removed from their parent.
	 * @param bo business object to check
	 * @param attr dot delimited attribute path
	 * @param logging true to raise an exception when the value is filtered out
	 * @param sfilter values to include
     * @param exfilter values to exclude 
     * @return boolean
     * 		true - the leaf value is filtered out, false otherwise
	 */
    public final boolean recurseFilter(BusObj bo, String attr, boolean logging, String sfilter, String exfilter ) 
        throws CollaborationException {
        int dot = 0;
        String attrName, subPath;
        boolean nope = false;
        
        // A leading dot gives 0, not a split, so the whole path is then read as one attribute.
        dot = attr.indexOf('.');
		String[] bArgs = new String[4];
        
        if (bo == null) {
            baseCollab.raiseException("ObjectException", "Filter.recurseFilter(): Null Business Object reference");
        }
        if (dot > 0) {
            attrName = attr.substring(0,dot);
            subPath = attr.substring(dot+1,attr.length());

            if(!bo.isNull(attrName)){

                Object o = bo.get(attrName);

                if (o instanceof BusObjArray) {
                	BusObjArray boa = bo.getBusObjArray(attrName);
            		// Walking backwards keeps the indexes of unvisited elements valid after
            		// removeElementAt. With three elements, removing index 2 leaves 0 and 1 in
            		// place.
            		for (int i = boa.size()-1; i >= 0; i--) {
            			
            			if(recurseFilter(boa.elementAt(i),subPath,logging,sfilter,exfilter)){
                            // Logged before removal, while the child is still in the array: child
                            // type, child keys, parent type, parent keys.
                            bArgs[0] = boa.elementAt(i).getType();
                            bArgs[1] = boa.elementAt(i).getKeys();
                            bArgs[2] = bo.getType();
                            bArgs[3] = bo.getKeys();
                            baseCollab.logInfo(2020, bArgs);
            				
                            boa.removeElementAt(i);
            			}
            		}
                }
                if(o instanceof BusObj) {
                	BusObj bo2 = bo.getBusObj(attrName);
                	
                	if(recurseFilter(bo2,subPath,logging,sfilter,exfilter)) {
                        bArgs[0] = bo2.getType();
                        bArgs[1] = bo2.getKeys();
                        bArgs[2] = bo.getType();
                        bArgs[3] = bo.getKeys();
                        baseCollab.logInfo(2020, bArgs);
                		bo.set(attrName, null);
                		
                	}
                }
            }

        } else {
            String value = bo.getString(attr);

            // An unset value is read as empty and filtered like any other value.
            value = (value == null) ? "" : value.toLowerCase().trim();
            // A value is filtered out when it is missing from the include list or present in the
            // exclude list.
            nope = !filterIncludes(value, sfilter) || !filterExcludes(value, exfilter);
            if (nope && logging) {
                baseCollab.raiseException("ObjectException", 
					3000, 
					bo.getType(),
                    bo.getVerb(), 
					bo.keysToString(), 
					attr,
					value);
            }
        }
        // Only a leaf call can return true. So only the object holding the leaf attribute is
        // dropped, from its direct parent, and ancestors stay even if left empty.
        return nope;
    }
    /**
     * Performs a depth first search through the configured prerequisites
     * (PREQ_ properties) of a request and places the request in the searched
     * list ahead of its prerequisites, unless it is already listed.
     * @param required
     * 		name of the request
     * @param searched
     * 		ordered list of requests collected so far
     * @return int 
     * 		position value of the request in the list
     * @throws CollaborationException
     * 		
     */
    public final int recursePreReqs(String required, Vector searched) throws CollaborationException {
        // 999 marks that no prerequisite position was found, so positions at or above it would be
        // read as none.
        int recurred = 999;
        int returnVal;
        // The property name uses the upper-cased request, but the list lookup below uses the name
        // as given.
        String sReq = sPConst+required.toUpperCase();
        
        baseCollab.logInfo(sReq);
        
        if (baseCollab.existsConfigProperty(sReq)) {
            String sRecursable = baseCollab.getConfigProperty(sReq);
            StringTokenizer recursor = new StringTokenizer(sRecursable, sComma); 
	    	
            // PREQ_ chains must not loop. Prerequisites are visited before the list is checked, so
            // a cycle recurses until the stack overflows.
            while (recursor.hasMoreTokens()) {
                int ret = recursePreReqs(recursor.nextToken().trim(), searched);
                if(ret < recurred) recurred = ret;
	        }
        }
        
        // With an empty list and PREQ_A = "B", B is appended and its index 0 is returned, so A is
        // inserted at index 0, giving [A, B]. An already-listed request keeps its place and
        // returns its index.
        if ((returnVal = searched.indexOf(required)) == -1) {
            if (recurred == 999) {
                searched.addElement(required);
                return searched.size() - 1;
            } else {
                searched.insertElementAt(required, recurred);
                return recurred;
            }
        } else {
            return returnVal;
        }
    }
}
