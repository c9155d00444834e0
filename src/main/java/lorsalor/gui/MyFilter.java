/*
 * File chooser filter accepting directories and files whose name ends, case-insensitively, in a
 * dot plus the extension; for example, "XML" accepts "a.Xml" and is described as "... (*.xml)".
 */
package lorsalor.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class MyFilter extends FileFilter {
  private String extension = null;
  private String description = null;
  
  public MyFilter(String extension, String description) {
    super();
    this.extension = extension.toLowerCase();
    this.description = description;
  }
  
  public boolean accept(File F) {
    return (F.getName().toLowerCase().endsWith("." + this.extension) || F.isDirectory());
  }
  
  public String getDescription() { return this.description + " (*." + this.extension + ")"; }
}
