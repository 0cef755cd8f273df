/*
 * Exercises Cloud's listing and user calls directly, with no screen: each call returns a task id,
 * and finished polls until that task carries an answer. Paging by token, leaving out private
 * circuits, search in any case, popular order and error messages are checked against the backend's
 * data.
 */
package com.callato;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the community tab rests on, as the backend replacement answers them through Cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

	static Cloud.Task finished(int taskId) throws InterruptedException {
		Cloud cloud = ((CallaTo) RuntimeEnvironment.getApplication()).getCloud();
		// Polls at most 2000 times with 5 ms sleeps, roughly ten seconds, before failing; a null
		// from takeTask means no answer has come back yet.
		for (int i = 0; i < 2000; i++) {
			Cloud.Task task = cloud.takeTask(taskId);
			if (task != null)
				return task;
			Thread.sleep(5);
		}
		throw new AssertionError("no answer");
	}

	static List<String> titles(String query, int sortOrder, String pageToken) throws InterruptedException {
		Cloud.Page page = (Cloud.Page) finished(((CallaTo) RuntimeEnvironment.getApplication()).getCloud()
				.listCircuits(Explorer.EXPLORER_TAB_CLOUD, query, sortOrder, pageToken)).theResult;
		List<String> titles = new ArrayList<String>();
		for (Circuit circuit : page.theCircuits)
			titles.add(circuit.theTitle);
		return titles;
	}

	@Test
	public void pagesFollowTheirTokensAndLeaveOutPrivateCircuits() throws Exception {
		Cloud cloud = ((CallaTo) RuntimeEnvironment.getApplication()).getCloud();
		// With an empty query and sort order 0 the first page is full, and its token leads to a
		// last page of 2 circuits with no further token.
		Cloud.Page first = (Cloud.Page) finished(cloud.listCircuits(2, "", 0, null)).theResult;
		assertEquals(Cloud.PAGE_SIZE, first.theCircuits.size());
		Cloud.Page last = (Cloud.Page) finished(cloud.listCircuits(2, "", 0, first.theNextPageToken)).theResult;
		assertEquals(2, last.theCircuits.size());
		assertNull(last.theNextPageToken);
		assertEquals("Schmitt trigger", last.theCircuits.get(1).theTitle);
		// The query that matches the private sketch returns nothing, because private circuits are
		// never listed.
		assertTrue(titles("sketch", 0, null).isEmpty());
	}

	@Test
	public void searchMatchesTitleDescriptionAndUserNameInAnyCase() throws Exception {
		assertEquals(List.of("Full-wave rectifier"), titles("DIODE BRIDGE", 0, null));
		assertEquals(List.of("Half adder"), titles("hAlF", 0, null));
		// A partial user name matches as well: four circuits come back.
		assertEquals(4, titles("cyd", 0, null).size());
	}

	@Test
	public void popularSortsByBookmarksThenViews() throws Exception {
		// Sort order 1 is the popular order, read here from page token "9" onward.
		List<String> popular = titles("", 1, "9");
		assertEquals(List.of("Half adder", "LC tank", "Full-wave rectifier"), popular);
	}

	@Test
	public void anErrorAnswerCarriesTheServerMessage() throws Exception {
		Cloud.Task task = finished(((CallaTo) RuntimeEnvironment.getApplication()).getCloud().getUser("nobody", 0));
		assertEquals("No such user", task.theError);
		assertNull(task.theResult);
	}
}
