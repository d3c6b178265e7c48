/*
 * Paints a text summary of the decision module's current state on each repaint, reading the module
 * itself at paint time and keeping no copy of its values.
 */
package telvaTor;

import atomicActions.AtomicAction;

import java.awt.Graphics;

import javax.swing.JPanel;

import utils.TimeUtils;

/**
 * Info panel of the viewers: the module's time of day, intention, action, atomic action and stress.
 */
@SuppressWarnings("serial")
public class DMSModuleViewerInfo extends JPanel {
	private final DecisionModuleImpl module;

	public DMSModuleViewerInfo(DecisionModuleImpl module) {
		this.module = module;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Intention, action and atomic action may each be null, for example before any action is
		// chosen; each then prints as none.
		Intention intention = module.getActualIntention();
		Action action = module.getActualAction();
		AtomicAction atomicAction = module.getActualAtomicAction();
		// Lines sit 20 pixels apart from y = 20, all at x = 10.
		g.drawString("Time: " + TimeUtils.counterToDate(module.getCounter()), 10, 20);
		g.drawString("Intention: " + (intention == null ? "none" : intention.getName()), 10, 40);
		g.drawString("Action: " + (action == null ? "none" : action.name), 10, 60);
		g.drawString("Atomic action: " + (atomicAction == null ? "none" : atomicAction.type), 10, 80);
		g.drawString("Stress: " + module.perceptiveField.stress, 10, 100);
	}
}
