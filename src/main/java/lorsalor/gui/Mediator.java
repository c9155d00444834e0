/*
 * Contract shared by the frame, the menu and the panels: queries for the frame, the database and
 * the confirmation flags, plain commands that act locally, and send variants that forward upward.
 */
package lorsalor.gui;

import javax.swing.JFrame;

import lorsalor.dbi.DBI;

public interface Mediator {
  
  JFrame getFrame();
  DBI getDB();
  boolean isConfirmConnect();
  boolean isConfirmDisconnect();
  boolean isConfirmInsert();
  boolean isConfirmUpdate();
  boolean isConfirmDelete();
  void quit();
  void init();
  void open();
  void close();
  
  void sendQuit();
  void sendInit();
  void sendOpen();
  void sendClose();
  
}
