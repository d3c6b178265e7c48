/*
 * Shows a decision module's internal state in a window with four three-column tables and an info
 * panel. The tables cover the intention area, the process area's actions, the visible items with a
 * perceived flag, and the basic intentions with their most relevant activation interval. The
 * constructor first creates empty tables, then fills them from the module, adds the info panel and
 * lays everything out. After that, update() refreshes the view. Each refresh turns module fields
 * into flat vectors of three values per row and merges them into the existing rows by name,
 * instead of swapping in new table models.
 */
package telvaTor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;

import utils.Interval;

/**
 * Window that mirrors a DecisionModuleImpl; it reads the module's fields directly on every refresh
 * and never writes to them.
 */
public class DMSModuleViewer extends JFrame{

	private DecisionModuleImpl module = null;

	private JTable intArea = null;
	private DefaultTableModel intAreaModel = null;
	private JScrollPane intAreaSP = null;

	private JTable actArea = null;
	private DefaultTableModel actAreaModel = null;
	private JScrollPane actAreaSP = null;

	private JTable items = null;
	private DefaultTableModel itemsModel = null;
	private JScrollPane itemsSP = null;

	private JTable dayPlan = null;
	private DefaultTableModel dayPlanModel = null;
	private JScrollPane dayPlanSP = null;

	/**
	 * Column headers, shared by the models built in initializeTables and initializeTableModels.
	 */
	private Vector intAreaColNames = new Vector();
	private Vector actAreaColNames = new Vector();
	private Vector dayPlanColNames = new Vector();
	private Vector itemsColNames = new Vector();

	private JPanel infoPanel = null;

	/**
	 * The order matters: tables must exist before updateTables writes to them, and infoPanel must
	 * exist before initComponents lays it out. The closing pack() resizes the frame to the
	 * layout's preferred size, replacing the 640x480 set here.
	 */
	public DMSModuleViewer(DecisionModuleImpl module) {
		this.module = module;

		this.setTitle("DMS Module viewer");
		this.setSize(640, 480);
		this.setVisible(true);

		initializeTables();
		updateTables();
		initializeInformationPanel();
		initComponents();

	}

	/**
	 * Only valid after the constructor has finished, since infoPanel is dereferenced. When the
	 * module has no basic intentions, the day-plan table keeps its previous rows.
	 */
	public void update() {
		updateTables();
		this.repaint();
		infoPanel.repaint();
	}

	private void initComponents() {
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);

		// infoPanel layout
		javax.swing.GroupLayout infoPanelLayout = new javax.swing.GroupLayout(infoPanel);
		// The panel's own GroupLayout holds only a gap, which gives it a preferred size of 300 in
		// each direction that can shrink to 0 or grow without bound.
		infoPanel.setLayout(infoPanelLayout);
		infoPanelLayout.setHorizontalGroup(
				infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 300, Short.MAX_VALUE)
		);
		infoPanelLayout.setVerticalGroup(
				infoPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 300, Short.MAX_VALUE)
		);

		// Horizontally, each band is a sequential row: a left pane fixed at 250, a related gap,
		// then a right pane starting at 250 that absorbs extra width.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(10)
				.addGroup(layout.createSequentialGroup()
						.addComponent(intAreaSP, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(actAreaSP, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
						.addContainerGap()
				)
				.addGroup(layout.createSequentialGroup()
						.addComponent(dayPlanSP, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(itemsSP, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
						.addContainerGap()
				)
				.addGroup(layout.createSequentialGroup()
						.addComponent(infoPanel, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
						.addContainerGap()
				)
		);
		// Vertically, the three bands are stacked in sequence, and within a band both panes share
		// one parallel group, so they sit side by side.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(10)
				.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(intAreaSP, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
								.addGap(10)
								.addComponent(actAreaSP, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
						)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(dayPlanSP, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
								.addGap(10)
								.addComponent(itemsSP, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
						)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(infoPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
						)
				)
		);

		pack();
	}

	private void initializeInformationPanel() {
		// The panel receives the same module, so its contents come from the same state the tables
		// show.
		infoPanel = new DMSModuleViewerInfo(module);
		this.add(infoPanel);
	}

	private void initializeTables() {
		// With these widths, the name column takes most of the roughly 200 pixels preferred for a
		// table.
		int firstColumnWidth = 150;
		int secondColumnWidth = 25;
		int thirdColumnWidth = 25;

		intAreaColNames.add("Name");
		intAreaColNames.add("Act");
		intAreaColNames.add("Parent");
		this.intAreaModel = new DefaultTableModel(null, intAreaColNames);
		this.intArea = new JTable(this.intAreaModel);
		// The sorter lets the user reorder rows by clicking a header; the day-plan table gets
		// none.
		intArea.setAutoCreateRowSorter(true);
		intArea.getColumnModel().getColumn(0).setPreferredWidth(firstColumnWidth);
		intArea.getColumnModel().getColumn(1).setPreferredWidth(secondColumnWidth);
		intArea.getColumnModel().getColumn(2).setPreferredWidth(thirdColumnWidth);
		this.intAreaSP = new JScrollPane();
		this.intAreaSP.setViewportView(intArea);
		this.intAreaSP.setBounds(0, 0, 400, 250);
		// Unregistering both the table and its header from the shared ToolTipManager turns off
		// tooltips on them.
		ToolTipManager.sharedInstance().unregisterComponent(this.intArea);
		ToolTipManager.sharedInstance().unregisterComponent(this.intArea.getTableHeader());

		actAreaColNames.add("Name");
		actAreaColNames.add("Act");
		actAreaColNames.add("Activity");
		this.actAreaModel = new DefaultTableModel(null, actAreaColNames);
		this.actArea = new JTable(this.actAreaModel);
		this.actArea.setAutoCreateRowSorter(true);
		this.actArea.getColumnModel().getColumn(0).setPreferredWidth(firstColumnWidth);
		this.actArea.getColumnModel().getColumn(1).setPreferredWidth(secondColumnWidth);
		this.actArea.getColumnModel().getColumn(2).setPreferredWidth(thirdColumnWidth);
		this.actAreaSP = new JScrollPane();
		this.actAreaSP.setViewportView(actArea);
		this.actAreaSP.setBounds(0, 0, 400, 250);
		ToolTipManager.sharedInstance().unregisterComponent(this.actArea);
		ToolTipManager.sharedInstance().unregisterComponent(this.actArea.getTableHeader());

		itemsColNames.add("Name");
		itemsColNames.add("Att");
		itemsColNames.add("Perc");
		this.itemsModel = new DefaultTableModel(null, itemsColNames);
		this.items = new JTable(this.itemsModel);
		this.items.setAutoCreateRowSorter(true);
		this.items.getColumnModel().getColumn(0).setPreferredWidth(firstColumnWidth);
		this.items.getColumnModel().getColumn(1).setPreferredWidth(secondColumnWidth);
		this.items.getColumnModel().getColumn(2).setPreferredWidth(thirdColumnWidth);
		this.itemsSP = new JScrollPane();
		this.itemsSP.setViewportView(items);
		this.itemsSP.setBounds(0, 0, 400, 250);
		ToolTipManager.sharedInstance().unregisterComponent(this.items);
		ToolTipManager.sharedInstance().unregisterComponent(this.items.getTableHeader());


		dayPlanColNames.add("Name");
		dayPlanColNames.add("Interval");
		dayPlanColNames.add("XY");
		this.dayPlanModel = new DefaultTableModel(null, dayPlanColNames);
		this.dayPlan = new JTable(this.dayPlanModel);
		this.dayPlan.getColumnModel().getColumn(0).setPreferredWidth(100);
		this.dayPlan.getColumnModel().getColumn(1).setPreferredWidth(125);
		this.dayPlan.getColumnModel().getColumn(2).setPreferredWidth(25);
		this.dayPlanSP = new JScrollPane();
		this.dayPlanSP.setViewportView(dayPlan);
		this.dayPlanSP.setBounds(0, 0, 400, 250);
		ToolTipManager.sharedInstance().unregisterComponent(this.dayPlan);
		ToolTipManager.sharedInstance().unregisterComponent(this.dayPlan.getTableHeader());
	}

	/**
	 * Builds fresh models from the module state; the day-plan model is only built when basic
	 * intentions exist.
	 */
	private void initializeTableModels() {
		Vector intAreaValues = transformIntentions(module.intentionArea);
		intAreaModel = new DefaultTableModel(intAreaValues, intAreaColNames);
		Vector actAreaValues = transformActions(module.perceptiveField.processArea);
		actAreaModel = new DefaultTableModel(actAreaValues, actAreaColNames);
		Vector itemsValues = transformItems(module.things.visibleItems);
		itemsModel = new DefaultTableModel(itemsValues, itemsColNames);
		module.log.info("initialized tables 1..3");

		if (module.basicIntentions == null) {
			return;
		}

		Vector dayPlanValues = transformDayPlan(module.basicIntentions, module.counter);
		dayPlanModel = new DefaultTableModel(dayPlanValues, dayPlanColNames);
		module.log.info("initialized table 4");
	}

	/**
	 * An item counts as perceived when the perceptive field's perceivedItems contains it.
	 */
	private boolean isItemPerceived(EItem item) {
		if (module.perceptiveField.perceivedItems.contains(item))
			return true;
		else
			return false;
	}

	private Vector transformIntentions(ArrayList<Intention> intentions) {
		// Result is flat: name, activity and parent for each intention in turn. Because index
		// always equals the current size, add(index, x) simply appends.
		Vector result = new Vector(3*intentions.size());
		int index = 0;
		for (Intention i : intentions) {
			result.add(index++, new String(i.getName()));
			result.add(index++, new String(Integer.toString(i.getActivity())));
			// With no ancestor action, or one without a name, the cell gets "None" followed by the
			// intention's string form, so it is never null.
			if (i.getAncestorAction() == null || i.getAncestorAction().name == null) {
				result.add(index++, "None" + i);
			} else {
				result.add(index++, new String(i.getAncestorAction().name));
			}
		}
			
		return result;
	}

	private Vector transformActions(ArrayList<Action> actions) {
		Vector result = new Vector(3*actions.size());
		int index = 0;
		for (Action a : actions) {
			result.add(index++, new String(a.name));
			result.add(index++, new String(Integer.toString(a.activity)));
			// The third value is the action's attention, shown under the "Activity" header.
			result.add(index++, new String(Integer.toString(a.attention)));
		}
			
		return result;
	}

	private Vector transformItems(HashMap<Long, EItem> items) {
		Vector result = new Vector(3*items.values().size());
		int index = 0;
		// The loop holds the map's lock, so code that changes visibleItems under the same lock
		// cannot alter it mid-iteration. The size read above only pre-sizes the vector.
		synchronized (items) {
			for (EItem a : items.values()) {
				result.add(index++, new String(a.name));
				result.add(index++, new String(Integer.toString(a.getAttractivity())));
				// This cell is a Boolean, unlike the string cells elsewhere.
				result.add(index++, Boolean.valueOf(isItemPerceived(a)));
			}
		}

		return result;

	}

	private Vector transformDayPlan(ArrayList<Intention> plan, int counter) {
		Vector result = new Vector(3*plan.size());
		int index = 0;
		int distance = GlobalParameters.LENGHT_OF_A_DAY;
		Interval toShow = null;
		int tmp;
		for (Intention i : plan) {
			result.add(index++, new String(i.getName()));
			
			toShow = null;
			// Resetting to one day length per intention means an interval is taken as nearest only
			// if its midpoint is strictly closer than that.
			distance = GlobalParameters.LENGHT_OF_A_DAY;
			
			// show the interval containing the counter, otherwise the one whose middle is nearest
			for (Interval intr : i.getActivationIntervals()) {
				// An interval containing the counter wins even over an earlier nearer pick, and
				// break ends the search.
				if (intr.isInInterval(counter)) {
					toShow = intr;
					break;
				} else {
					tmp = (intr.getLeftSide() + intr.getRightSide()) / 2;
					tmp = Math.abs(tmp - counter);
					// Strict comparison keeps the earlier interval on ties: with counter 50,
					// [10,20] has midpoint 15 and distance 35, and [80,90] has midpoint 85 and
					// distance 35, so [10,20] is shown.
					if (tmp < distance)
					{
						distance = tmp;
						toShow = intr;
					}
				}
			}
			// toShow is still null when the intention has no intervals, or when no midpoint lies
			// within one day length of the counter.
			if (toShow != null) {
				result.add(index++, new String(toShow.toString()));
			}
			else {
				result.add(index++, "None");
			}
			// The "XY" column holds the intention's activity.
			result.add(index++, new String(Integer.toString(i.getActivity())));
		}
		
		return result;
	}

	private void updateTables() {
		Vector intAreaValues = transformIntentions(module.intentionArea);
		actualizeTable(intArea, intAreaValues);

		Vector actAreaValues = transformActions(module.perceptiveField.processArea);
		actualizeTable(actArea, actAreaValues);

		Vector itemsValues = transformItems(module.things.visibleItems);
		actualizeTable(items, itemsValues);

		// Skipping this leaves the day-plan rows from the previous refresh untouched.
		if (module.basicIntentions == null) {
			return;
		}
		Vector dayPlanValues = transformDayPlan(module.basicIntentions, module.counter);
		actualizeTable(dayPlan, dayPlanValues);
	}

	/**
	 * Updates the table in place from a flat vector of rows, three values per row.
	 * Rows whose name is still present are updated, the others are overwritten or
	 * cleared, and remaining values are appended as new rows.
	 */
	private void actualizeTable(JTable table, Vector newValues) {
		// indices[i] marks row i: 0 means its name was found and the row was updated in place, and
		// 1 means the row is free to be overwritten.
		int rows = table.getRowCount();
		int indices[] = new int[rows];
		boolean substitute = false;
		
		for (int i = 0; i < rows; i++) {
			if (table.getValueAt(i, 0) != null) {
				substitute = true;
				for (int j = 0; j < newValues.size()/3; j++) {
					// Names are compared with the table cell's equals, so a row keeps its position
					// as long as its name appears in the new data.
					if (newValues.get(j*3) != null && table.getValueAt(i, 0).equals(newValues.get(j*3))) {
						indices[i] = 0;
						// Column 1 is checked with the table value's equals and column 2 with the
						// new value's; each cell is written only when it differs.
						if (!table.getValueAt(i, 1).equals(newValues.get(j*3+1))) {
							table.setValueAt(newValues.get(j*3+1), i, 1);
						}
						if (!newValues.get(j*3+2).equals(table.getValueAt(i, 2))) {
							table.setValueAt(newValues.get(j*3+2), i, 2);
						}
						substitute = false;
						// Removing three times at the same index drops the matched name and its
						// two values. This consumes the caller's vector, so each name matches at
						// most one row and whatever remains still needs a place.
						newValues.remove(j*3); newValues.remove(j*3); newValues.remove(j*3);
						break;
					}
				}
				if (substitute) {
					indices[i] = 1;
				}
			}
			else {
				indices[i] = 1;
			}
		}
		
		int j;
		// Free rows are refilled in order with the leftover triples. For example, with rows A and
		// B and new data B,3 and C,5: B is updated in place and C overwrites A. When values run
		// out, the remaining free rows are blanked, not removed, so the row count never shrinks.
		for (int i = 0; i < table.getRowCount(); i++) {
			if (indices[i] != 0) {
				if (newValues.isEmpty()) {
					if (table.getValueAt(i, 0) != null)
						table.setValueAt(null, i, 0);
					if (table.getValueAt(i, 1) != null)
						table.setValueAt(null, i, 1);
					if (table.getValueAt(i, 2) != null)
						table.setValueAt(null, i, 2);
				}
				else {
					table.setValueAt(newValues.get(0), i, 0);
					table.setValueAt(newValues.get(1), i, 1);
					table.setValueAt(newValues.get(2), i, 2);
					newValues.remove(0); newValues.remove(0); newValues.remove(0);
				}
			}
		}
		
		// Triples still left after all free rows are filled become new rows at the end. The cast
		// holds for every table built in initializeTables.
		for (j = 0; j < newValues.size()/3; j++) {
			((DefaultTableModel)table.getModel()).addRow(newValues.subList(j*3, j*3+3).toArray());
		}
	}
}
