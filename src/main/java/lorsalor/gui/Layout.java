package lorsalor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * GridBagLayout with static helpers for adding components and fixing their size.
 */
public class Layout extends GridBagLayout {

  /**
   * Add a component to a container laid out by a Layout.
   * @param parent The container.
   * @param c The component to add.
   * @param gridx Column of the cell.
   * @param gridy Row of the cell.
   * @param gridwidth Number of columns the component spans.
   * @param gridheight Number of rows the component spans.
   * @param top Inset above.
   * @param left Inset on the left.
   * @param bottom Inset below.
   * @param right Inset on the right.
   * @param weightx Share of extra width.
   * @param weighty Share of extra height.
   * @param fill GridBagConstraints fill value.
   * @param anchor GridBagConstraints anchor value.
   */
  public static void add(Container parent, Component c,
                         int gridx, int gridy, int gridwidth, int gridheight,
                         int top, int left, int bottom, int right,
                         int weightx, int weighty, int fill, int anchor) {
    // GridBagConstraints takes anchor before fill, the reverse of this method's parameter order,
    // so they change places in this call. The int weights widen to double, and internal padding is
    // always 0.
    parent.add(c, new GridBagConstraints(gridx, gridy, gridwidth, gridheight,
                                         weightx, weighty, anchor, fill,
                                         new Insets(top, left, bottom, right), 0, 0));
  }

  /**
   * Fix the size of a component: minimum, preferred and maximum are all set to size.
   */
  public static void setSize(Component c, Dimension size) {
    // All three sizes are set because GridBagLayout falls back to the minimum size when the
    // preferred one does not fit.
    c.setMinimumSize(size);
    c.setPreferredSize(size);
    c.setMaximumSize(size);
  }
}
