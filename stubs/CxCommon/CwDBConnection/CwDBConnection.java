// Stand-in for the integration server's CwDBConnection, over a java.sql.Connection that its
// caller opens. Rows of the last query are read with hasMoreRows and nextRow.
package CxCommon.CwDBConnection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class CwDBConnection {

	private final Connection connection;
	private Statement statement;
	private ResultSet rows;
	private boolean hasRow;

	public CwDBConnection(Connection connection) {
		this.connection = connection;
	}

	public void executeSQL(String query) throws CwDBSQLException {
		try {
			closeQuery();
			statement = connection.createStatement();
			if (statement.execute(query)) {
				rows = statement.getResultSet();
				hasRow = rows.next();
			}
		} catch (SQLException e) {
			throw new CwDBSQLException(e.getMessage());
		}
	}

	public boolean hasMoreRows() {
		return hasRow;
	}

	public Vector nextRow() throws CwDBSQLException {
		try {
			Vector row = new Vector();
			int columns = rows.getMetaData().getColumnCount();
			for (int i = 1; i <= columns; i++) {
				row.add(rows.getObject(i));
			}
			hasRow = rows.next();
			return row;
		} catch (SQLException e) {
			throw new CwDBSQLException(e.getMessage());
		}
	}

	/** Calls {call name(?,...)}, one placeholder a parameter. */
	public void executeStoredProcedure(String procName, Vector params) throws CwDBSQLException {
		StringBuilder call = new StringBuilder("{call ").append(procName).append('(');
		for (int i = 0; i < params.size(); i++) {
			call.append(i == 0 ? "?" : ",?");
		}
		try {
			closeQuery();
			CallableStatement procedure = connection.prepareCall(call.append(")}").toString());
			statement = procedure;
			for (int i = 0; i < params.size(); i++) {
				CwDBStoredProcedureParam param = (CwDBStoredProcedureParam) params.get(i);
				if (param.paramType == CwDBStoredProcedureParam.PARAM_OUT) {
					procedure.registerOutParameter(i + 1, param.value instanceof Integer ? Types.INTEGER : Types.VARCHAR);
				} else {
					procedure.setObject(i + 1, param.value);
				}
			}
			procedure.execute();
			for (int i = 0; i < params.size(); i++) {
				CwDBStoredProcedureParam param = (CwDBStoredProcedureParam) params.get(i);
				if (param.paramType == CwDBStoredProcedureParam.PARAM_OUT) {
					param.value = procedure.getObject(i + 1);
				}
			}
		} catch (SQLException e) {
			throw new CwDBSQLException(e.getMessage());
		}
	}

	public void beginTransaction() throws CwDBConnectionException {
		try {
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new CwDBConnectionException(e.getMessage());
		}
	}

	public void commit() throws CwDBTransactionException, CwDBConnectionException {
		try {
			connection.commit();
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			throw new CwDBTransactionException(e.getMessage());
		}
	}

	private void closeQuery() throws SQLException {
		hasRow = false;
		if (statement != null) {
			statement.close();
		}
	}
}
