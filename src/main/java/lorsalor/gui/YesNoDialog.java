/*
 * Asks the user a yes/no question in a modal dialog over the given frame.
 */
package lorsalor.gui;

import java.awt.Frame;

import javax.swing.JOptionPane;

public final class YesNoDialog extends JOptionPane {
	private Frame owner = null;
	private String message = null;

	public YesNoDialog(final Frame parent, final String question) {
		owner = parent;
		message = question;
	}

	/**
	 * Returns true only for Yes; No or closing the dialog gives false.
	 */
	public boolean run() {
		return (JOptionPane.showConfirmDialog(owner, message, "Please confirm...", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
	}
}
