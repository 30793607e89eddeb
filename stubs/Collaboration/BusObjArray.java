// Stand-in for the integration server's BusObjArray: a live view of a child array of a
// BusinessObject, so a removal shows in the parent.
package Collaboration;

import CxCommon.BusinessObject;

import java.util.List;

public class BusObjArray {

	final List<BusinessObject> elements;

	BusObjArray(List<BusinessObject> elements) {
		this.elements = elements;
	}

	public int size() {
		return elements.size();
	}

	public BusObj elementAt(int index) {
		return new BusObj(elements.get(index));
	}

	public void removeElementAt(int index) {
		elements.remove(index);
	}
}
