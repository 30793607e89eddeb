/*
 * Integration tests against the local PostgreSQL database. Each test opens its own connections and
 * keys its rows by a process id taken from nanoTime, so runs do not collide. They cover when an
 * uncommitted row becomes visible, the life of a state row, a stored business object's round trip
 * with its locale, and refused calls. setDbms must run first, because the persist path reads the
 * DB_CONNECTIVITY.DBMS setting.
 */
package com.valredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import Collaboration.BusObj;
import Collaboration.CollaborationException;
import CxCommon.BusinessObject;
import CxCommon.CwDBConnection.CwDBConnection;
import CxCommon.CwDBConnection.CwDBConnectionException;
import CxCommon.CwDBConnection.CwDBConnectionFactoryException;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

/** Runs against the database that stubs/database.sh starts (port PGPORT, 5433 unless set). */
public class StateManagementTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own process id.
	 */
	private final String processId = "P" + System.nanoTime();

	/**
	 * Each call opens a separate JDBC session, which the visibility check needs in order to read
	 * from outside the open transaction.
	 */
	private static StateManagement connected() throws Exception {
		String port = System.getenv().getOrDefault("PGPORT", "5433");
		StateManagement state = new StateManagement();
		state.setDBConnection(new CwDBConnection(
			DriverManager.getConnection("jdbc:postgresql://localhost:" + port + "/postgres", "postgres", "")));
		return state;
	}

	private static BusinessObject child(String type, String value) {
		BusinessObject child = new BusinessObject(type);
		child.setAttrValue("value", value);
		return child;
	}

	/**
	 * A call that does not raise reaches fail, whose AssertionError is not one of the caught
	 * types, so the test fails.
	 */
	private static void assertRaises(String what, Call call) throws Exception {
		try {
			call.run();
			fail(what + " must raise");
		} catch (CollaborationException | CwDBConnectionException | CwDBConnectionFactoryException expected) {
		}
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * This is set again before each test, because the last test clears it to check the refusal.
	 */
	@Before
	public void setDbms() {
		System.setProperty("DB_CONNECTIVITY.DBMS", "DB2");
	}

	@Test
	public void stateRowsAreSavedInATransactionUpdatedReadAndDeleted() throws Exception {
		StateManagement state = connected();
		StateManagement other = connected();
		state.beginTransaction();
		state.saveState(processId, "D1", "Create", "Order", 1, 0, 1.5);
		// The second session must not see the row until the first one commits.
		assertRaises("a row not yet committed", () -> other.retrieveState(processId, "D1", "Create", 1));
		state.commit();
		assertEquals(0, other.retrieveState(processId, "D1", "Create", 1));

		// The row moves from state 1 to state 2 with a retry count of 3, so the later reads must
		// ask for state 2.
		state.updateState(processId, "D1", "Create", "Order", 2, 3);
		assertEquals(3, state.retrieveState(processId, "D1", "Create", 2));
		state.deleteState(processId, "D1", "Create", 2);
		assertRaises("a deleted row", () -> state.retrieveState(processId, "D1", "Create", 2));
	}

	@Test
	public void businessObjectsArePersistedUpdatedRecoveredAndDeleted() throws Exception {
		StateManagement state = connected();
		BusinessObject order = new BusinessObject("Order");
		order.setVerb("Create");
		// The delimiter and escape in the id, the empty, null and literal "\N" values, and the
		// child's "dock|2" check that the stored text keeps each of them apart.
		order.setAttrValue("id", "a|b\\c");
		order.addKey("id");
		order.setAttrValue("empty", "");
		order.setAttrValue("missing", null);
		order.setAttrValue("note", "\\N");
		order.setAttrValue("ship", child("Ship", "dock|2"));
		order.setAttrValue("lines", new ArrayList<BusinessObject>(Arrays.asList(child("Line", "1"), child("Line", null))));
		BusObj bo = new BusObj(order);
		// The locale is not in the stored text and equals ignores it, so the test checks it
		// separately.
		bo.setLocale(Locale.CANADA_FRENCH);

		state.persistBO(processId, "D2", "Create", "Order", bo);
		BusObj recovered = state.recoverBO(processId, "D2", "Order");
		assertEquals(order, recovered.getContent());
		assertEquals(Locale.CANADA_FRENCH, recovered.getLocale());

		// The change goes into the content of bo, and updateBO replaces the stored object with it
		// under the verb Update.
		bo.set("note", "changed");
		state.updateBO(processId, "D2", "Update", "Order", bo);
		assertEquals("changed", state.recoverBO(processId, "D2", "Order").getString("note"));

		state.deleteBO(processId, "D2", "Order");
		assertRaises("recoverBO of a deleted object", () -> state.recoverBO(processId, "D2", "Order"));
	}

	@Test
	public void callsWithoutAConnectionOrWithBadArgumentsAreRefused() throws Exception {
		StateManagement state = new StateManagement();
		// A null connection is refused, and the calls after it show that the object stays unusable
		// with no connection.
		assertRaises("a null connection", () -> state.setDBConnection(null));
		assertRaises("saveState with no connection", () -> state.saveState(processId, "D3", "Create", "Order", 1, 0, 0));
		assertRaises("beginTransaction with no connection", () -> state.beginTransaction());

		StateManagement connected = connected();
		assertRaises("a null verb", () -> connected.updateState(processId, "D3", null, "Order", 1, 0));
		assertRaises("a negative state", () -> connected.retrieveState(processId, "D3", "Create", -1));
		assertRaises("recoverBO of an object never saved", () -> connected.recoverBO(processId, "D3", "Order"));

		// connected() still works without the setting; only persistBO is expected to refuse.
		System.clearProperty("DB_CONNECTIVITY.DBMS");
		StateManagement noDbms = connected();
		assertRaises("persistBO with no DBMS setting",
			() -> noDbms.persistBO(processId, "D3", "Create", "Order", new BusObj(new BusinessObject("Order"))));
	}
}
