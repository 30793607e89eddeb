// Stand-in for a JDBC driver's CLOB class that StateManagement recognises; no driver used here
// returns it.
package com.ibm.crossworlds.jdbc.base;

import java.sql.Clob;

public abstract class BaseClob implements Clob {
}
