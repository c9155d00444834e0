/*
 * Starts the program by creating the main window and showing it.
 */
package lorsalor;

import lorsalor.gui.MainFrame;

public class Main
{
   public static final String version = "0.1.1";

   public static void main( String[] argv )
   {
      MainFrame frame = new MainFrame();
      frame.show();
   }
}
