/*
 * Checks that the DMS viewer window and its pane both show the running decision module. After 430
 * ticks each must hold four tables, told apart by their second and third column names. Their first
 * columns list the planned intentions, the intention area and the visible items. It also checks
 * that the packed pane stacks the day plan below the intention area. Finally, a row updated to
 * equal activity and attention must show both new values.
 */
package telvaTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bot.Bot;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;

import org.junit.Test;

public class DMSModuleViewerTest {

	/**
	 * Walks the component tree depth first and keys each table by column names 1 and 2 joined, for
	 * example ActParent. A later table with the same key replaces an earlier one.
	 */
	private static void tables(Component component, Map<String, JTable> found) {
		if (component instanceof JTable) {
			JTable table = (JTable) component;
			found.put(table.getColumnName(1) + table.getColumnName(2), table);
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				tables(child, found);
			}
		}
	}

	/**
	 * Collects the distinct non-null cells of column 0, so blank cells never count as names.
	 */
	private static Set<Object> names(JTable table) {
		Set<Object> result = new HashSet<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			if (table.getValueAt(row, 0) != null) {
				result.add(table.getValueAt(row, 0));
			}
		}
		return result;
	}

	@Test
	public void theViewerShowsTheRunningModule() throws Exception {
		TestBots world = new TestBots();
		Bot bot = world.start(null);
		DecisionModuleImpl dms = bot.getDMS();
		DMSModuleViewer viewer = new DMSModuleViewer(dms);
		DMSModuleViewerPane pane = new DMSModuleViewerPane(dms);
		world.run(bot, 430);
		Map<String, JTable> tables = new HashMap<>();
		for (Container shown : List.of(viewer, pane)) {
			tables.clear();
			tables(shown, tables);
			assertEquals(Set.of("ActParent", "ActActivity", "AttPerc", "IntervalXY"), tables.keySet());
			// Both views are refreshed before their rows are read, so each shows the module's
			// state after the run.
			viewer.update();
			pane.update();
			Set<Object> plan = new HashSet<>();
			dms.basicIntentions.forEach(i -> plan.add(i.getName()));
			assertEquals(plan, names(tables.get("IntervalXY")));
			Set<Object> area = new HashSet<>();
			dms.intentionArea.forEach(i -> area.add(i.getName()));
			assertEquals(area, names(tables.get("ActParent")));
			Set<Object> visible = new HashSet<>();
			dms.things.visibleItems.values().forEach(i -> visible.add(i.name));
			assertEquals(visible, names(tables.get("AttPerc")));
			DMSModuleViewerInfo info = (DMSModuleViewerInfo) Arrays.stream(shown instanceof DMSModuleViewer
					? viewer.getContentPane().getComponents() : pane.getComponents())
					.filter(c -> c instanceof DMSModuleViewerInfo).findFirst().get();
			// Painting into an off-screen 300 by 200 image only has to finish without an
			// exception.
			info.paint(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
		}
		// packed, the pane lays out its rows: the day plan stands below the intention area
		pane.setSize(pane.getPreferredSize());
		pane.doLayout();
		// These are the components two levels above each table, whose positions the pane's layout
		// decides.
		Component intentions = tables.get("ActParent").getParent().getParent();
		Component dayPlan = tables.get("IntervalXY").getParent().getParent();
		assertEquals(intentions.getX(), dayPlan.getX());
		assertTrue(dayPlan.getY() > intentions.getY());

		// a row whose new activity equals its new attention gets both
		Action probe = new Action();
		probe.name = "Probe";
		probe.activity = 5;
		probe.attention = 3;
		// Clearing the process area leaves the probe as row 0 of the action table.
		dms.perceptiveField.processArea.clear();
		dms.perceptiveField.processArea.add(probe);
		// The first update shows 5 and 3, and the second must replace both with 7.
		viewer.update();
		probe.activity = 7;
		probe.attention = 7;
		viewer.update();
		tables.clear();
		tables(viewer, tables);
		JTable actions = tables.get("ActActivity");
		// The cells are compared as strings, so the table holds text rather than numbers.
		assertEquals(List.of("Probe", "7", "7"), new ArrayList<>(List.of(actions.getValueAt(0, 0), actions.getValueAt(0, 1), actions.getValueAt(0, 2))));
		assertTrue(viewer.isVisible());
		viewer.dispose();
	}
}
