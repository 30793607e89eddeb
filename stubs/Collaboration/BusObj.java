// Stand-in for the integration server's BusObj: the collaboration's view of a BusinessObject.
// Child objects come back as BusObj and child arrays as BusObjArray, both over the same content.
package Collaboration;

import CxCommon.BusinessObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BusObj {

	private final BusinessObject content;

	public BusObj(BusinessObject content) {
		this.content = content;
	}

	public BusinessObject getContent() {
		return content;
	}

	public BusinessObject _getContent() {
		return content;
	}

	public String getType() {
		return content.getType();
	}

	public String getVerb() {
		return content.getVerb();
	}

	public Locale getLocale() {
		return content.getLocale();
	}

	public void setLocale(Locale locale) {
		content.setLocale(locale);
	}

	public boolean isNull(String attr) {
		return content.getAttrValue(attr) == null;
	}

	public Object get(String attr) {
		Object value = content.getAttrValue(attr);
		if (value instanceof BusinessObject) {
			return new BusObj((BusinessObject) value);
		}
		if (value instanceof List) {
			return new BusObjArray((List) value);
		}
		return value;
	}

	public String getString(String attr) {
		return (String) content.getAttrValue(attr);
	}

	public BusObj getBusObj(String attr) {
		return (BusObj) get(attr);
	}

	public BusObjArray getBusObjArray(String attr) {
		return (BusObjArray) get(attr);
	}

	/** A BusObj or BusObjArray value is stored as its content; null clears the attribute. */
	public void set(String attr, Object value) {
		if (value instanceof BusObj) {
			value = ((BusObj) value).content;
		} else if (value instanceof BusObjArray) {
			value = ((BusObjArray) value).elements;
		}
		content.setAttrValue(attr, value);
	}

	/** The key values, comma separated. */
	public String getKeys() {
		return String.join(",", keys(false));
	}

	/** The keys as name=value pairs. */
	public String keysToString() {
		return keys(true).toString();
	}

	private List<String> keys(boolean withNames) {
		List<String> keys = new ArrayList<String>();
		for (String attr : content.getAttrNames()) {
			if (content.isKey(attr)) {
				keys.add((withNames ? attr + "=" : "") + content.getAttrValue(attr));
			}
		}
		return keys;
	}
}
