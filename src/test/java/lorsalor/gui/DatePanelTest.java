package lorsalor.gui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import junit.framework.TestCase;

/** The date panel's arrows, as the data field dialog's validity dates use them. */
public class DatePanelTest extends TestCase {

  /**
   * Searches nested containers depth-first by tool tip, and gives null when no button matches.
   */
  private static JButton arrow(Container root, String tip) {
    for (Component c : root.getComponents()) {
      if (c instanceof JButton && tip.equals(((JButton) c).getToolTipText())) return (JButton) c;
      if (c instanceof Container) {
        JButton b = arrow((Container) c, tip);
        if (b != null) return b;
      }
    }
    return null;
  }

  public void testArrowsStartFromNowOnAPanelWithoutAValue() throws Exception {
    DatePanel panel = new DatePanel();
    long before = System.currentTimeMillis();
    arrow(panel, "+ Tag").doClick();
    // a day later, less an hour where the clocks change
    assertTrue(panel.getTime() >= before + 23 * 3600000L);
    // The upper bound is taken after the click, so the time spent clicking cannot fail it.
    assertTrue(panel.getTime() <= System.currentTimeMillis() + 25 * 3600000L);
  }
}
