// Stand-in for the DB2 JDBC driver's CLOB class that StateManagement recognises; no driver used
// here returns it.
package COM.ibm.db2.jdbc.app;

import java.sql.Clob;

public abstract class DB2Clob implements Clob {
}
