// Stand-in for the integration server's CxContext. Its configuration is read from Java system
// properties named section.attribute, e.g. -DDB_CONNECTIVITY.DBMS=DB2; the global locale is the
// JVM's default locale.
package CxCommon;

import java.util.Locale;

public class CxContext {

	public static final Config config = new Config();

	public static Locale getGlobalLocale() {
		return Locale.getDefault();
	}

	public static class Config {

		public String getAttrValue(String section, String attr) throws CxConfigException {
			String value = System.getProperty(section + "." + attr);
			if (value == null) {
				throw new CxConfigException("No configuration value " + section + "." + attr);
			}
			return value;
		}
	}
}
