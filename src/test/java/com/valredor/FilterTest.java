/*
 * Tests Filter over a BaseCollaboration built from property pairs. It covers list matching in
 * filterIncludes and filterExcludes, the words ALL and NONE, pruning of child objects along a
 * dotted path by recurseFilter, and the exceptions it raises. It also checks the order in which
 * recursePreReqs places a request and its PREQ_ prerequisites.
 */
package com.valredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Collaboration.BaseCollaboration;
import Collaboration.BusObj;
import Collaboration.CollaborationException;
import CxCommon.BusinessObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class FilterTest {

	/**
	 * The arguments are name and value pairs, so an odd count would end in
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Filter filter(String... properties) {
		Properties config = new Properties();
		for (int i = 0; i < properties.length; i += 2) {
			config.setProperty(properties[i], properties[i + 1]);
		}
		return new Filter(new BaseCollaboration(config));
	}

	private static BusinessObject line(String status) {
		BusinessObject line = new BusinessObject("Line");
		line.setAttrValue("status", status);
		return line;
	}

	/** An order with a child array of four lines, one unset, and a shipment child holding a carrier child. */
	private static BusObj order() {
		BusinessObject order = new BusinessObject("Order");
		order.setVerb("Create");
		order.setAttrValue("id", "7");
		order.addKey("id");
		// A growable list, so that pruning can remove items from it; line(null) gives a line whose
		// status is unset.
		order.setAttrValue("lines", new ArrayList<BusinessObject>(Arrays.asList(line("open"), line("closed"), line(null), line("open"))));
		BusinessObject ship = new BusinessObject("Ship");
		ship.setAttrValue("carrier", line("closed"));
		order.setAttrValue("ship", ship);
		return new BusObj(order);
	}

	@Test
	public void includesAndExcludesByList() {
		Filter filter = filter();
		// Items are expected to be trimmed and compared without regard to case, so "a, B ,c" holds
		// "b".
		assertTrue(filter.filterIncludes("b", "a, B ,c"));
		assertFalse(filter.filterIncludes("d", "a,b"));
		assertFalse(filter.filterExcludes("b", "a, B"));
		assertTrue(filter.filterExcludes("d", "a,b"));
	}

	@Test
	public void allAndNoneWorkOnlyAsTheWholeList() {
		Filter filter = filter();
		// ALL and NONE are expected to count only when they are the whole trimmed list, in any
		// case; inside a longer list they are ordinary items.
		assertTrue(filter.filterIncludes("x", " ALL "));
		assertFalse(filter.filterIncludes("x", "all,b"));
		assertTrue(filter.filterExcludes("none", " None "));
		assertFalse(filter.filterExcludes("none", "none,b"));
	}

	@Test
	public void recurseFilterDropsFilteredChildrenAndKeepsAncestors() throws CollaborationException {
		Filter filter = filter();
		BusObj order = order();
		// With "open" included, both the closed line and the line with no status are expected to
		// go, leaving two open lines in their old order.
		assertFalse(filter.recurseFilter(order, "lines.status", false, "open", "none"));
		List lines = (List) order.getContent().getAttrValue("lines");
		assertEquals(Arrays.asList(line("open"), line("open")), lines);

		// The carrier is expected to be cleared while its parent ship stays set.
		assertFalse(filter.recurseFilter(order, "ship.carrier.status", false, "all", "closed"));
		assertTrue(order.getBusObj("ship").isNull("carrier"));
		assertFalse(order.isNull("ship"));
	}

	@Test
	public void recurseFilterRaisesWhenLoggingOrGivenNoObject() {
		Filter filter = filter();
		try {
			// With logging on, the closed carrier failing "open" is expected to raise rather than
			// be removed.
			filter.recurseFilter(order(), "ship.carrier.status", true, "open", "none");
			fail("a filtered value with logging on must raise");
		} catch (CollaborationException e) {
			assertEquals("ObjectException", e.getSubType());
		}
		try {
			filter.recurseFilter(null, "status", false, "all", "none");
			fail("a null object must raise");
		} catch (CollaborationException e) {
			assertEquals("ObjectException", e.getSubType());
		}
	}

	@Test
	public void recursePreReqsPlacesEachRequestAheadOfItsPrerequisites() throws CollaborationException {
		// A needs B and B needs C, so searched fills as A, B, C. In both checks the returned
		// number is the index where A ends up.
		Filter filter = filter("PREQ_A", "B", "PREQ_B", "C");
		Vector searched = new Vector();
		assertEquals(0, filter.recursePreReqs("A", searched));
		assertEquals(Arrays.asList("A", "B", "C"), searched);

		// When B is already listed, A is expected to go in just ahead of it rather than at the
		// end.
		Vector listed = new Vector(Arrays.asList("X", "B"));
		assertEquals(1, filter("PREQ_A", "B").recursePreReqs("A", listed));
		assertEquals(Arrays.asList("X", "A", "B"), listed);
	}
}
