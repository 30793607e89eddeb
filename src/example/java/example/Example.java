/*
 * Runs one pass over the library's parts in a fixed order: it prunes an order's lines with Filter,
 * lists prerequisite requests, shares a value and calls a registered map through Globals, and
 * fills an HtValue. It then writes, reads and deletes a state row and a stored business object
 * through StateManagement. The database steps only work once setDBConnection has been given an
 * open JDBC connection, and each later call reuses the process id and document id of the first.
 */
package example;

import Collaboration.BaseCollaboration;
import Collaboration.BusObj;
import CxCommon.BusinessObject;
import CxCommon.CwDBConnection.CwDBConnection;
import CxCommon.Dtp.DtpMapService;
import com.valredor.Filter;
import com.valredor.Globals;
import com.valredor.HtValue;
import com.valredor.StateManagement;
import com.valredor.DataHandlers.DataHandler;

import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * Plays a collaboration's part with the library's classes. The server's API comes from stubs/;
 * the database is the PostgreSQL cluster that stubs/database.sh starts (port PGPORT, 5433 unless
 * set), used through the DB_CONNECTIVITY.DBMS=DB2 path.
 */
public class Example {

	/**
	 * Each line is keyed by its number, and its status is the attribute that recurseFilter reaches
	 * below through the path "lines.status".
	 */
	private static BusinessObject line(String number, String status) {
		BusinessObject line = new BusinessObject("OrderLine");
		line.setAttrValue("number", number);
		line.addKey("number");
		line.setAttrValue("status", status);
		return line;
	}

	public static void main(String[] args) throws Exception {
		Properties config = new Properties();
		// These settings chain INVOICE to ORDER and ORDER to CUSTOMER; FilterTest expects a
		// request ahead of its prerequisites, which here would print [INVOICE, ORDER, CUSTOMER].
		config.setProperty("PREQ_INVOICE", "ORDER");
		config.setProperty("PREQ_ORDER", "CUSTOMER");
		BaseCollaboration collaboration = new BaseCollaboration(config);

		BusinessObject content = new BusinessObject("Order");
		content.setVerb("Create");
		content.setAttrValue("id", "1001");
		content.addKey("id");
		// A growable ArrayList, so that a removal through the BusObjArray view can change this
		// list in place; the list from Arrays.asList alone has a fixed size.
		content.setAttrValue("lines", new ArrayList<BusinessObject>(Arrays.asList(
			line("1", "open"), line("2", "cancelled"), line("3", "open"))));
		BusObj order = new BusObj(content);

		Filter filter = new Filter(collaboration);
		System.out.println("'open' passes include 'open,shipped': " + filter.filterIncludes("open", "open,shipped"));
		System.out.println("'open' passes exclude 'none': " + filter.filterExcludes("open", "none"));
		filter.recurseFilter(order, "lines.status", false, "all", "cancelled");
		System.out.println("lines left after excluding cancelled: " + order.getBusObjArray("lines").size());

		Vector requests = new Vector();
		filter.recursePreReqs("INVOICE", requests);
		System.out.println("requests in order: " + requests);

		Globals.set("region", "EMEA");
		System.out.println("shared value region: " + Globals.get("region"));

		// The map gets its inputs as an array and returns an array; GlobalsTest expects callMap to
		// hand back only the first output.
		DtpMapService.registerMap("OrderToInvoice", in -> {
			BusinessObject invoice = new BusinessObject("Invoice");
			invoice.setAttrValue("order", in[0].getString("id"));
			return new BusObj[] {new BusObj(invoice)};
		});
		BusObj invoice = new Globals(collaboration).callMap("OrderToInvoice", order);
		System.out.println("map output: " + invoice.getType() + " for order " + invoice.getString("order"));

		HtValue ack = new HtValue();
		ack.setBO(order);
		ack.setThread(Thread.currentThread());
		ack.setFlag(1);
		System.out.println("ack held: " + ack.getBO().getType() + ", flag " + ack.getFlag());

		String port = System.getenv().getOrDefault("PGPORT", "5433");
		StateManagement state = new StateManagement();
		state.setDBConnection(new CwDBConnection(
			DriverManager.getConnection("jdbc:postgresql://localhost:" + port + "/postgres", "postgres", "")));
		// The time in the id keeps the rows of separate runs apart in the shared database.
		String processId = "example-" + System.currentTimeMillis();
		// The row is written inside a transaction; StateManagementTest expects another connection
		// not to see it until commit.
		state.beginTransaction();
		state.saveState(processId, "doc-1", "Create", "Order", 1, 0, System.currentTimeMillis());
		state.commit();
		System.out.println("state row saved in one transaction and committed");
		System.out.println("retry count saved: " + state.retrieveState(processId, "doc-1", "Create", 1));
		// This moves the row from state 1 to state 2 with a retry count of 1, so the read after it
		// must ask for state 2.
		state.updateState(processId, "doc-1", "Create", "Order", 2, 1);
		System.out.println("retry count after update: " + state.retrieveState(processId, "doc-1", "Create", 2));
		state.deleteState(processId, "doc-1", "Create", 2);
		System.out.println("state row deleted");

		// DataHandler's text leaves the locale out, yet StateManagementTest expects recoverBO to
		// return it, so the print below checks it apart from equals, which ignores the locale.
		order.setLocale(Locale.GERMANY);
		state.persistBO(processId, "doc-1", "Create", "Order", order);
		BusObj recovered = state.recoverBO(processId, "doc-1", "Order");
		System.out.println("recovered " + recovered.getType() + " " + recovered.keysToString() + " in "
			+ recovered.getLocale() + ", equal to the saved one: " + recovered.getContent().equals(content));
		// If the recovered content equals the saved order, the text begins
		// "Order|Create|2|id|K|S|1001|lines|N|A|2|OrderLine|\N|2|number|K|S|1|status|N|S|open|".
		// Here "\N" is the line's null verb.
		System.out.println("its text: " + DataHandler.createHandler(null, "text/delimited", null).getStringFromBO(recovered.getContent(), null));
		// The change goes into the shared content, and updateBO stores it under the verb Update,
		// so the recovery after it reads 1002.
		order.set("id", "1002");
		state.updateBO(processId, "doc-1", "Update", "Order", order);
		System.out.println("id after update: " + state.recoverBO(processId, "doc-1", "Order").getString("id"));
		state.deleteBO(processId, "doc-1", "Order");
		System.out.println("business object deleted");
	}
}
