/*
 * Shows the live state of a DecisionModuleImpl in a Swing panel. It holds four three-column tables
 * (intentions, process-area actions, visible items and the basic intentions as a day plan) and an
 * info panel. The transform methods flatten the module's collections into vectors of three cells
 * per row, and actualizeTable merges those vectors into the existing rows by matching names. The
 * one-argument constructor builds the tables, fills them, adds the info panel and only then lays
 * everything out, because the layout refers to all five components. update() repeats the fill from
 * the module's current state and repaints.
 */
package telvaTor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;

import utils.Interval;

public class DMSModuleViewerPane extends JPanel {
	/**
	 * Source of every displayed value; with the no-argument constructor it stays null and no
	 * tables, scroll panes or info panel are created.
	 */
	private DecisionModuleImpl module = null;

	// Intention area
	private JTable intArea = null;
	private DefaultTableModel intAreaModel = null;
	private JScrollPane intAreaSP = null;
	// Process area
	private JTable actArea = null;
	private DefaultTableModel actAreaModel = null;
	private JScrollPane actAreaSP = null;
	// Visible items
	private JTable items = null;
	private DefaultTableModel itemsModel = null;
	private JScrollPane itemsSP = null;
	// Day plan
	private JTable dayPlan = null;
	private DefaultTableModel dayPlanModel = null;
	private JScrollPane dayPlanSP = null;

	/**
	 * Column headers handed to each table's model; each gets three names because every transform
	 * emits three cells per row.
	 */
	private Vector intAreaColNames = new Vector();
	private Vector actAreaColNames = new Vector();
	private Vector dayPlanColNames = new Vector();
	private Vector itemsColNames = new Vector();

	private JPanel infoPanel = null;

	public DMSModuleViewerPane() {
		super();
	}

	/**
	 * The call order matters: initComponents adds the scroll panes and infoPanel to the layout, so
	 * they must already exist, and updateTables needs the tables built by initializeTables.
	 */
	public DMSModuleViewerPane(DecisionModuleImpl d) {
		super();
		this.module = d;
		this.setSize(640, 480);
		this.setVisible(true);
		this.initializeTables();
	 this.updateTables();
  	this.initializeInformationPanel();
		this.initComponents();
	}

	/**
	 * Works only on a pane built with a module, since infoPanel and the tables are created there.
	 */
	public void update(){
		this.updateTables();
		this.repaint();
		this.infoPanel.repaint();
	}

	/**
	 * Stacks three rows: the intention and process tables side by side, then the day plan and item
	 * tables, then the info panel. Left-hand components are fixed at 250 pixels wide, while
	 * right-hand tables may stretch.
	 */
	private void initComponents(){
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);

		// Gives the info panel a GroupLayout made of one flexible gap that prefers 300 pixels in
		// each direction.
		GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
		infoPanel.setLayout(infoPanelLayout);
		infoPanelLayout.setHorizontalGroup(
				infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 300, Short.MAX_VALUE)
				);
		infoPanelLayout.setVerticalGroup(
				infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 300, Short.MAX_VALUE)
				);

		// Horizontal axis: a parallel group of three sequential rows, so components in the same
		// row sit next to each other.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(10)
				.addGroup(
						layout.createSequentialGroup().addComponent(intAreaSP, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(actAreaSP, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
						.addContainerGap()
				).addGroup(
						layout.createSequentialGroup()
						.addComponent(dayPlanSP, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(itemsSP, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
						.addContainerGap()
				).addGroup(
						layout.createSequentialGroup()
						.addComponent(infoPanel, GroupLayout.PREFERRED_SIZE, 250, GroupLayout.PREFERRED_SIZE)
						.addContainerGap()
				)
		);
		// Vertical axis: a sequence of three parallel groups, so each row's components share a
		// vertical band and the rows follow one another downward.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(10)
				.addGroup(
						layout.createSequentialGroup()
						.addGroup(
								layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(intAreaSP, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
								.addGap(10)
								.addComponent(actAreaSP, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
						).addGroup(
								layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(dayPlanSP, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
								.addGap(10)
								.addComponent(itemsSP, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
						).addGroup(
								layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(infoPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
						)
				)
		);
	}

	/**
	 * Must run before initComponents, which refers to infoPanel in both layouts.
	 */
	private void initializeInformationPanel(){
		infoPanel = new DMSModuleViewerInfo(module);
		this.add(infoPanel);
	}

	/**
	 * Initializes the tables
	 */
	private void initializeTables(){
		// Preferred widths for the name column and the two narrow value columns of the first three
		// tables; the day plan table uses its own widths.
		int firstColumnWidth = 150;
		int secondColumnWidth = 25;
		int thirdColumnWidth = 25;

		// Intention Area introductory part
		this.intAreaColNames.add("Name");
		this.intAreaColNames.add("Act");
		this.intAreaColNames.add("Parent");
		// Starts with zero rows; actualizeTable later fills it in place instead of replacing the
		// model.
		this.intAreaModel = new DefaultTableModel(null, intAreaColNames);
		this.intArea = new JTable(intAreaModel);
		// Lets the user sort by clicking a header; actualizeTable addresses cells by view row
		// index, which the table maps to model rows.
		this.intArea.setAutoCreateRowSorter(true);
		this.intArea.getColumnModel().getColumn(0).setPreferredWidth(firstColumnWidth);
		this.intArea.getColumnModel().getColumn(1).setPreferredWidth(secondColumnWidth);
		this.intArea.getColumnModel().getColumn(2).setPreferredWidth(thirdColumnWidth);
		this.intAreaSP = new JScrollPane();
		this.intAreaSP.setViewportView(intArea);
		this.intAreaSP.setBounds(0, 0, 400, 250);
		// Removes the table and its header from tooltip handling, so hovering shows no tooltips.
		ToolTipManager.sharedInstance().unregisterComponent(this.intArea);
		ToolTipManager.sharedInstance().unregisterComponent(this.intArea.getTableHeader());

		// Action Area introductory part
		this.actAreaColNames.add("Name");
		this.actAreaColNames.add("Act");
		this.actAreaColNames.add("Activity");
		this.actAreaModel = new DefaultTableModel(null, this.actAreaColNames);
		this.actArea = new JTable(actAreaModel);
		this.actArea.setAutoCreateRowSorter(true);
		this.actArea.getColumnModel().getColumn(0).setPreferredWidth(firstColumnWidth);
		this.actArea.getColumnModel().getColumn(1).setPreferredWidth(secondColumnWidth);
		this.actArea.getColumnModel().getColumn(2).setPreferredWidth(thirdColumnWidth);
		this.actAreaSP = new JScrollPane();
		this.actAreaSP.setViewportView(this.actArea);
		this.actAreaSP.setBounds(0, 0, 400, 250);
		ToolTipManager.sharedInstance().unregisterComponent(this.actArea);
		ToolTipManager.sharedInstance().unregisterComponent(this.actArea.getTableHeader());

		// Items Area introductory part
		this.itemsColNames.add("Name");
		this.itemsColNames.add("Att");
		this.itemsColNames.add("Perc");
		this.itemsModel = new DefaultTableModel(null, this.itemsColNames);
		this.items = new JTable(this.itemsModel);
		this.items.setAutoCreateRowSorter(true);
		this.items.getColumnModel().getColumn(0).setPreferredWidth(firstColumnWidth);
		this.items.getColumnModel().getColumn(1).setPreferredWidth(secondColumnWidth);
		this.items.getColumnModel().getColumn(2).setPreferredWidth(thirdColumnWidth);
		this.itemsSP = new JScrollPane();
		this.itemsSP.setViewportView(this.items);
		this.itemsSP.setBounds(0, 0, 400, 250);
		ToolTipManager.sharedInstance().unregisterComponent(this.items);
		ToolTipManager.sharedInstance().unregisterComponent(this.items.getTableHeader());

		// DayPlan introductory part
		this.dayPlanColNames.add("Name");
		this.dayPlanColNames.add("Interval");
		this.dayPlanColNames.add("XY");
		this.dayPlanModel = new DefaultTableModel(null, this.dayPlanColNames);
		this.dayPlan = new JTable(this.dayPlanModel);
		// Unlike the other three tables, the day plan gets no row sorter and a wider interval
		// column (125).
		this.dayPlan.getColumnModel().getColumn(0).setPreferredWidth(100);
		this.dayPlan.getColumnModel().getColumn(1).setPreferredWidth(125);
		this.dayPlan.getColumnModel().getColumn(2).setPreferredWidth(25);
		this.dayPlanSP = new JScrollPane();
		this.dayPlanSP.setViewportView(this.dayPlan);
		this.dayPlanSP.setBounds(0, 0, 400, 250);
		ToolTipManager.sharedInstance().unregisterComponent(this.dayPlan);
		ToolTipManager.sharedInstance().unregisterComponent(this.dayPlan.getTableHeader());
	}

	/**
	 * Initializes the models of all four tables
	 */
	private void initializeTableModels(){
		Vector intAreaValues = this.transformIntentions(module.intentionArea);
		intAreaModel = new DefaultTableModel(intAreaValues,intAreaColNames);
		Vector actAreaValues = this.transformActions(this.module.perceptiveField.processArea);
		actAreaModel = new DefaultTableModel(actAreaValues,actAreaColNames);
		Vector itemsValues = this.transformItems(this.module.things.visibleItems);
		itemsModel = new DefaultTableModel(itemsValues,itemsColNames);
		this.module.log.info("initialized tables 1..3");
		if(this.module.basicIntentions == null) return;
		Vector dayPlanValues = this.transformDayPlan(this.module.basicIntentions,this.module.counter);
		dayPlanModel = new DefaultTableModel(dayPlanValues,dayPlanColNames);
		this.module.log.info("initialized table 4");
	}


	/**
	 * Tests, if item is in perception area
	 */
	private boolean isItemPerceived(EItem item){
		// Membership is decided by the collection's contains, so it depends on how EItem defines
		// equality.
		if(this.module.perceptiveField.perceivedItems.contains(item)) return true;
		return false;
	}

	/**
	 * Transforms Intentions to Vector for Intention table
	 */
	private Vector transformIntentions(ArrayList<Intention> intentions){
		// Produces name, activity as text, and the ancestor action's name (or "None") for each
		// intention. For example, two intentions give six entries.
		Vector result = new Vector(3*intentions.size());
		int index = 0;
		for(Intention i : intentions){
			result.add(index++,new String(i.getName()));
			result.add(index++,new String(Integer.toString(i.getActivity())));
			if(i.getAncestorAction() != null){
				result.add(index++,new String(i.getAncestorAction().name));
			}
			else result.add(index++,"None");
		}
		return result;
	}

	/**
	 * Transforms Actions to Vector for Actions table
	 */
	private Vector transformActions(ArrayList<Action> actions){
		// Produces name, activity and attention per action; the third column, headed "Activity",
		// therefore shows the attention value.
		Vector result = new Vector(3*actions.size());
		int index = 0;
		for(Action action : actions){
			result.add(index++,new String(action.name));
			result.add(index++,new String(Integer.toString(action.activity)));
			result.add(index++,new String(Integer.toString(action.attention)));
		}
		return result;
	}

	/**
	 * Transforms Items to Vector for Items table
	 */
	private Vector transformItems(HashMap<Long,EItem> items){
		// The third cell is a Boolean rather than text, telling whether the item is currently in
		// the perceived set.
		Vector result = new Vector(3*items.values().size());
		int index = 0;
		// Iteration over the map's values happens while holding the map's monitor, so code that
		// also locks on the map cannot change it mid-loop.
		synchronized (items) {
			for(EItem item : items.values()){
				result.add(index++,new String(item.name));
				result.add(index++,new String(Integer.toString(item.getAttractivity())));
				result.add(index++,Boolean.valueOf(isItemPerceived(item)));
			}
		}
		return result;
	}

	/**
	 * Transforms DayPlan to Vector for DayPlan table
	 */
	private Vector transformDayPlan(ArrayList<Intention> plan, int counter){
		// Per intention, it emits the name, one activation interval and the activity (shown under
		// "XY").
		Vector result = new Vector(3*plan.size());

		int index = 0;
		int distance = GlobalParameters.LENGHT_OF_A_DAY;
		Interval toShow = null;

		for(Intention i : plan){
			result.add(index++,new String(i.getName()));
			toShow = null;
			// Reset for each intention so that a previous intention's best match never carries
			// over.
			distance = GlobalParameters.LENGHT_OF_A_DAY;
			for(Interval intr : i.getActivationIntervals()){
				// An interval containing the current counter wins at once. Otherwise, the interval
				// whose integer midpoint lies closest to counter is kept; ties keep the earlier
				// one. Example: with counter 100, [10,30] has midpoint 20 at distance 80 and
				// [150,170] has midpoint 160 at distance 60, so [150,170] is shown.
				if(intr.isInInterval(counter)){
					toShow = intr;
					break;
				}else{
					int tmp = (intr.getLeftSide() + intr.getRightSide())/2;
					tmp = Math.abs(tmp-counter);
					if(tmp<distance){
						distance = tmp;
						toShow = intr;
					}
				}
			}

			// "None" appears when there are no intervals or when every midpoint is at least a
			// day's length away.
			if(toShow != null){
				result.add(index++, new String(toShow.toString()));
			}else result.add(index++, "None");
			result.add(index++,new String(Integer.toString(i.getActivity())));
		}
		return result;
	}

	/**
	 * Updates table contents
	 */
	private void updateTables(){

		// 1st table
		Vector intAreaValues = this.transformIntentions(module.intentionArea);
		this.actualizeTable(this.intArea, intAreaValues);
		// 2nd table
		Vector actAreaValues = this.transformActions(this.module.perceptiveField.processArea);
		this.actualizeTable(this.actArea, actAreaValues);
		// 3rd table
		Vector itemsValues = this.transformItems(this.module.things.visibleItems);
		this.actualizeTable(this.items, itemsValues);
    // 4th table
		if(this.module.basicIntentions == null) return;
		Vector dayPlanValues = this.transformDayPlan(this.module.basicIntentions, this.module.counter);
		this.actualizeTable(this.dayPlan, dayPlanValues);
	}

	/**
	 * Updates the rows of a table. newValues holds three values per row (one per column).
	 * Rows whose name is found among the new values are updated, the other rows are
	 * replaced by the remaining new values or cleared, and what is left is appended as new rows.
	 * @param table
	 */
	private void actualizeTable(JTable table, Vector newValues){
		// Consumes newValues: matched and reused triples are removed from it. Rows are never
		// deleted. Unmatched rows are either reused or blanked, so the row count only grows.
		// Example: with rows A and B and new values B', C, D, row B is updated in place, row A is
		// overwritten with C, and D is appended.
		int rows = table.getRowCount();
		int i,j;
		int[] subIndices;
		boolean substitute;

		// Per existing row, 0 means it was matched by name and 1 means it is free for reuse. The
		// array has one entry per row present before the merge.
		subIndices = new int[rows];

		for(i = 0; i < rows; i++){
			substitute = false;
			// look for the row's name among the new values
			if(table.getValueAt(i, 0) != null){
				substitute = true;
				for(j = 0; j < newValues.size()/3; j++){
					// Only the first matching triple is used and then removed, so two rows with
					// the same name match two different triples.
					if(newValues.get((j*3)) != null && table.getValueAt(i, 0).equals(newValues.get(j*3))){
						//set value
						subIndices[i] = 0;
						substitute = false;
						if(!table.getValueAt(i, 1).equals(newValues.get((j*3)+1))){
							table.setValueAt(newValues.get((j*3)+1), i, 1);
						}
						if(!newValues.get((j*3)+2).equals(table.getValueAt(i, 2))){
							table.setValueAt(newValues.get((j*3)+2), i, 2);
						}
						//remove from newValues
						newValues.remove(j*3);
						newValues.remove(j*3);
						newValues.remove(j*3);
						break;
					}
				}
				if(substitute) {
					subIndices[i] = 1;
				}
			}else{
				subIndices[i] = 1;
			}
		}
		j = 0;
		// The row count is unchanged here, since only setValueAt has run, so it still matches
		// subIndices.
		for(i = 0; i < table.getRowCount(); i++){
			if(subIndices[i] != 0){
				// When no new values remain, the free row's cells are nulled but the row stays, as
				// an empty line.
				if(newValues.isEmpty()){
					if(table.getValueAt(i, 0) != null) {
						table.setValueAt(null, i, 0);
					}
					if(table.getValueAt(i, 1) != null) {
						table.setValueAt(null, i, 1);
					}
					if(table.getValueAt(i, 2) != null) {
						table.setValueAt(null, i, 2);
					}
				}
				//substitute Name
				else{
					// Fills a free row with the first remaining triple, and then drops that triple
					// from the front of the vector.
					table.setValueAt(newValues.get(0), i, 0);
					table.setValueAt(newValues.get(1), i, 1);
					table.setValueAt(newValues.get(2), i, 2);
					newValues.remove(0);
					newValues.remove(0);
					newValues.remove(0);
				}
			}
		}
		// Whatever triples remain had no matching or reusable row, so each becomes a new row at
		// the end of the model.
		for(j = 0; j < newValues.size()/3; j++){
			((DefaultTableModel)table.getModel()).addRow(newValues.subList(j*3, (j*3)+3).toArray());
		}
	}
}
