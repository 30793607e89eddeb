/*
 * Tests the static name and value store of Globals, and callMap. callMap runs a map registered
 * with DtpMapService and returns its first output, and it is expected to turn any failure, an
 * unknown map name included, into a JavaException.
 */
package com.valredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Collaboration.BaseCollaboration;
import Collaboration.BusObj;
import Collaboration.CollaborationException;
import CxCommon.BusinessObject;
import CxCommon.Dtp.DtpMapService;

import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

public class GlobalsTest {

	/**
	 * An empty configuration is enough, as callMap is not expected to read any setting.
	 */
	private final Globals globals = new Globals(new BaseCollaboration(new Properties()));

	@Test
	public void sharesNamedValues() {
		// The store is static and shared by every test in the run, so the value is removed again
		// at the end.
		Globals.set("region", "EMEA");
		assertEquals("EMEA", Globals.get("region"));
		assertTrue(Collections.list(Globals.names()).contains("region"));
		Globals.remove("region");
		assertNull(Globals.get("region"));
	}

	@Test
	public void callMapReturnsTheFirstOutput() throws CollaborationException {
		BusObj out = new BusObj(new BusinessObject("Invoice"));
		// The map returns two outputs, and callMap must return the first one as the same instance,
		// not a copy.
		DtpMapService.registerMap("OrderToInvoice", input -> new BusObj[] {out, input[0]});
		assertSame(out, globals.callMap("OrderToInvoice", new BusObj(new BusinessObject("Order"))));
	}

	@Test
	public void failingMapRaisesJavaException() {
		DtpMapService.registerMap("Broken", input -> { throw new IllegalStateException("no invoice"); });
		// An unregistered name and a map that throws must both come back as the same sub-type.
		for (String map : new String[] {"NotRegistered", "Broken"}) {
			try {
				globals.callMap(map, new BusObj(new BusinessObject("Order")));
				fail(map + " must raise");
			} catch (CollaborationException e) {
				assertEquals("JavaException", e.getSubType());
			}
		}
	}
}
