// Stand-in for the integration server's BusinessObject: a type, a verb, a locale, ordered
// attributes whose values are String, BusinessObject or a List of BusinessObject, and the names
// of its key attributes.
package CxCommon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class BusinessObject implements BusinessObjectInterface {

	private final String type;
	private String verb;
	private Locale locale = CxContext.getGlobalLocale();
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private final Set<String> keys = new HashSet<String>();

	public BusinessObject(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getVerb() {
		return verb;
	}

	public void setVerb(String verb) {
		this.verb = verb;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Set<String> getAttrNames() {
		return attributes.keySet();
	}

	public Object getAttrValue(String name) {
		return attributes.get(name);
	}

	public void setAttrValue(String name, Object value) {
		attributes.put(name, value);
	}

	public boolean isKey(String name) {
		return keys.contains(name);
	}

	public void addKey(String name) {
		keys.add(name);
	}

	/** Equal content: type, verb, attributes in order and keys; the locale is not compared. */
	public boolean equals(Object other) {
		if (!(other instanceof BusinessObject)) {
			return false;
		}
		BusinessObject bo = (BusinessObject) other;
		return type.equals(bo.type) && Objects.equals(verb, bo.verb) && keys.equals(bo.keys)
			&& new ArrayList<Object>(attributes.entrySet()).equals(new ArrayList<Object>(bo.attributes.entrySet()));
	}

	public int hashCode() {
		return Objects.hash(type, verb, attributes);
	}
}
