package lorsalor.gui;

import java.awt.Frame;

import javax.swing.JOptionPane;

/** Dialog zur Anzeige von Fehlermeldungen.
 */
public final class ExceptionDialog extends JOptionPane
	{
	/** Dialog anzeigen mit beliebigem Titel / Nachricht Inhalt
	 */
	public ExceptionDialog(Frame frame, String title, String errorMessage)
		{
		// The dialog is shown and waited for inside the constructor; the object built is not
		// itself displayed.
		JOptionPane.showConfirmDialog(
			frame,
			errorMessage,
			title,
			JOptionPane.DEFAULT_OPTION,
			JOptionPane.ERROR_MESSAGE
			);
		}
	/** Dialog anzeigen
	 */
	public ExceptionDialog(Frame frame, String errorMessage)
		{
		this(frame, "Program Error", errorMessage);
		}
	/** Dialog anzeigen, Titel ist der Klassenname der Exception,
	 * danach Stack-Trace ausgeben
	 */
	public ExceptionDialog(Frame frame, Exception E)
		{
		// The simple class name is the part after the last dot, e.g. "java.io.IOException" gives
		// "IOException". The message may be null.
		this(
			frame,
			E.getClass().toString().substring(
				E.getClass().toString().lastIndexOf('.')+1),
			E.getMessage()
			);
		E.printStackTrace();
		return;
		}
	}
