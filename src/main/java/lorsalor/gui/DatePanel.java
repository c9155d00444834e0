package lorsalor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for a date and time in the order day, month, year, hour, minute, second. The text fields
 * are disabled, so the value changes only through the twelve arrow buttons, each adding or
 * subtracting one unit on the calendar.
 */
public class DatePanel extends JPanel
	implements
	ActionListener
	{
	/** Calendar instanz, die bearbeitet wird
	 */
	private Calendar calendar = null;

	private JTextField jTextField6;
	private JLabel jLabel4;
	private JButton jButton2;
	private JLabel jLabel1;
	private JButton jButton7;
	private JLabel jLabel3;
	private JTextField jTextField3;
	private JButton jButton8;
	private JLabel jLabel2;
	private JButton jButton1;
	private JButton jButton12;
	private JButton jButton11;
	private JButton jButton3;
	private JTextField jTextField5;
	private JButton jButton9;
	private JButton jButton10;
	private JButton jButton6;
	private JButton jButton5;
	private JPanel jPanel1;
	private JButton jButton4;
	private JTextField jTextField2;
	private JLabel jLabel6;
	private JTextField jTextField1;
	private JTextField jTextField4;
	private JLabel jLabel5;

	/** Erzeugt leeres Panel
	 */
	public DatePanel()
		{
		// The components must exist before the listeners are attached, otherwise the button fields
		// are still null here.
		initComponents();
		// Listener anbringen
		jButton1.addActionListener(this);
		jButton2.addActionListener(this);
		jButton3.addActionListener(this);
		jButton4.addActionListener(this);
		jButton5.addActionListener(this);
		jButton6.addActionListener(this);
		jButton7.addActionListener(this);
		jButton8.addActionListener(this);
		jButton9.addActionListener(this);
		jButton10.addActionListener(this);
		jButton11.addActionListener(this);
		jButton12.addActionListener(this);
		return;
		}
	/** Erzeugt ein neues Editor-Panel mit Initialwert
	 */
	public DatePanel(Calendar calendarValue)
		{
		this();
		// The calendar passed in is kept, not copied, so button presses change the caller's object
		// as well.
		setCalendar(calendarValue);
		return;
		}
	/** Erzeugt ein neues Editor-Panel mit Initialwert
	 */
	public DatePanel(Date dateValue)
		{
		this();
		setDate(dateValue);
		return;
		}
	/** Setzt den Kalender, der verwaltet wird. Eventuell frühere Daten
	 * gehen verloren.
	 */
	public void setCalendar(Calendar calendarValue)
		{
		// A null value is accepted; the fields then keep their previous text and the getters fall
		// back to the current time.
		calendar = calendarValue;
		updateDisplay();
		}
	/** Setzt das Datum, das bearbeitet wird. Eventuell frühere Daten
	 * gehen verloren.
	 */
	public void setDate(Date dateValue)
		{
		// Created lazily so that setDate and setTime also work on a panel built without a value.
		if (calendar == null)
			calendar = Calendar.getInstance();
		// Only the instant is taken over; the calendar keeps its own time zone, so the fields show
		// the date in that zone.
		calendar.setTimeInMillis(dateValue.getTime());
		updateDisplay();
		}
	/** Setzt die Zeit ( seit Jan 1, 1970, 00:00 in Millisekunden) in
	 * diesem Kalender
	 */
	public void setTime(long millisTime)
		{
		if (calendar == null)
			calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millisTime);
		updateDisplay();
		return;
		}
	/** Liefert den aktuellen Kalender, zum momentanen Anzeigewert
	 */
	public Calendar getCalendar()
		{
		return calendar;
		}
	/** Liefert das aktuelle Datum, beim Anzeigewert
	 */
	public Date getDate()
		{
		// With no calendar the current time is returned, so two calls can give different values.
		if (calendar != null)
			return calendar.getTime();
		return new Date();
		}
	/** Liefert den Anzeigewert als Millisekundenanzahl seit Jan 1, 1970, 00:00
	 */
	public long getTime()
		{
		if (calendar != null)
			return calendar.getTimeInMillis();
		return System.currentTimeMillis();
		}
	/** Aktualisiert die Anzeige, ohne Beachtung des Fokus usw.
	 */
	private void updateDisplay()
		{
		// With no calendar the fields keep the "00" placeholders set up in initComponents.
		if (calendar != null)
			{
			// Calendar.MONTH counts from zero, hence the plus one: January is shown as 1, December
			// as 12.
			int val[] =
					{
					calendar.get(Calendar.DATE),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND)
					};
			// Must stay in the same order as val, since both arrays are walked with the same
			// index.
			JTextField fields[] =
					{
					jTextField1, jTextField2, jTextField3,
					jTextField4, jTextField5, jTextField6
					};
			// Values are not zero padded, so 5 minutes shows as "5", not "05".
			for (int i = 0; i < val.length; i++)
				fields[i].setText("" + val[i]);
			}
		return;
		}
	/** Legt fest, ob bearbeitet werden darf, oder nicht
	 */
	public void setEditable(boolean editable)
		{
		// Only the buttons are toggled; the text fields are disabled once in initComponents and
		// stay so.
		JButton comps[] =
				{
				jButton1, jButton2, jButton3, jButton4,
				jButton5, jButton6, jButton7, jButton8,
				jButton9, jButton10, jButton11, jButton12,
				};
		for (int i = 0; i < comps.length; i++)
			{
			comps[i].setEnabled(editable);
			}
		return;
		}

	private void initComponents()
		{//GEN-BEGIN:initComponents
		java.awt.GridBagConstraints gridBagConstraints;
		
		jPanel1 = new javax.swing.JPanel();
		jTextField1 = new javax.swing.JTextField();
		jButton2 = new javax.swing.JButton();
		jButton1 = new javax.swing.JButton();
		jLabel2 = new javax.swing.JLabel();
		jTextField2 = new javax.swing.JTextField();
		jButton3 = new javax.swing.JButton();
		jButton4 = new javax.swing.JButton();
		jLabel3 = new javax.swing.JLabel();
		jTextField3 = new javax.swing.JTextField();
		jButton5 = new javax.swing.JButton();
		jButton6 = new javax.swing.JButton();
		jLabel4 = new javax.swing.JLabel();
		jTextField4 = new javax.swing.JTextField();
		jButton7 = new javax.swing.JButton();
		jButton8 = new javax.swing.JButton();
		jLabel5 = new javax.swing.JLabel();
		jTextField5 = new javax.swing.JTextField();
		jButton9 = new javax.swing.JButton();
		jButton10 = new javax.swing.JButton();
		jLabel6 = new javax.swing.JLabel();
		jTextField6 = new javax.swing.JTextField();
		jButton11 = new javax.swing.JButton();
		jButton12 = new javax.swing.JButton();
		jLabel1 = new javax.swing.JLabel();
		
		// CardLayout shows the first card added, jPanel1; jLabel1 is a second card that is never
		// shown, but its size still counts toward the preferred size.
		setLayout(new java.awt.CardLayout());
		
		setMinimumSize(new java.awt.Dimension(271, 28));
		jPanel1.setLayout(new java.awt.GridBagLayout());
		
		jTextField1.setColumns(2);
		jTextField1.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		jTextField1.setText("00");
		jTextField1.setToolTipText("Tag");
		jTextField1.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		// The year field gets weight 200 against 100 for the others, so it takes twice the extra
		// width.
		gridBagConstraints.weightx = 100.0;
		jPanel1.add(jTextField1, gridBagConstraints);
		
		jButton2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		jButton2.setToolTipText("- Tag");
		jButton2.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		jPanel1.add(jButton2, gridBagConstraints);
		
		jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		jButton1.setToolTipText("+ Tag");
		jButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jButton1, gridBagConstraints);
		
		jLabel2.setFont(new java.awt.Font("Dialog", 0, 18));
		jLabel2.setText(".");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jLabel2, gridBagConstraints);
		
		jTextField2.setColumns(2);
		jTextField2.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		jTextField2.setText("00");
		jTextField2.setToolTipText("Monat");
		jTextField2.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 100.0;
		jPanel1.add(jTextField2, gridBagConstraints);
		
		jButton3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		jButton3.setToolTipText("+ Monat");
		jButton3.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jButton3, gridBagConstraints);
		
		jButton4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		jButton4.setToolTipText("- Monat");
		jButton4.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		jPanel1.add(jButton4, gridBagConstraints);
		
		jLabel3.setFont(new java.awt.Font("Dialog", 0, 18));
		jLabel3.setText(".");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jLabel3, gridBagConstraints);
		
		jTextField3.setColumns(4);
		jTextField3.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		jTextField3.setText("0000");
		jTextField3.setToolTipText("Jahr");
		jTextField3.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 200.0;
		jPanel1.add(jTextField3, gridBagConstraints);
		
		jButton5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		jButton5.setToolTipText("+ Jahr");
		jButton5.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jButton5, gridBagConstraints);
		
		jButton6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		jButton6.setToolTipText("- Jahr");
		jButton6.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		jPanel1.add(jButton6, gridBagConstraints);
		
		jLabel4.setFont(new java.awt.Font("Dialog", 0, 18));
		jLabel4.setText("/");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jLabel4, gridBagConstraints);
		
		jTextField4.setColumns(2);
		jTextField4.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		jTextField4.setText("00");
		jTextField4.setToolTipText("Stunde");
		jTextField4.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 100.0;
		jPanel1.add(jTextField4, gridBagConstraints);
		
		jButton7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		jButton7.setToolTipText("+ Stunde");
		jButton7.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jButton7, gridBagConstraints);
		
		jButton8.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		jButton8.setToolTipText("- Stunde");
		jButton8.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		jPanel1.add(jButton8, gridBagConstraints);
		
		jLabel5.setFont(new java.awt.Font("Dialog", 0, 18));
		jLabel5.setText(":");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jLabel5, gridBagConstraints);
		
		jTextField5.setColumns(2);
		jTextField5.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		jTextField5.setText("00");
		jTextField5.setToolTipText("Minute");
		jTextField5.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 100.0;
		jPanel1.add(jTextField5, gridBagConstraints);
		
		jButton9.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		jButton9.setToolTipText("+ Minute");
		jButton9.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jButton9, gridBagConstraints);
		
		jButton10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		jButton10.setToolTipText("- Minute");
		jButton10.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		jPanel1.add(jButton10, gridBagConstraints);
		
		jLabel6.setFont(new java.awt.Font("Dialog", 0, 18));
		jLabel6.setText(":");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jLabel6, gridBagConstraints);
		
		jTextField6.setColumns(2);
		jTextField6.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		jTextField6.setText("00");
		jTextField6.setToolTipText("Sekunde");
		jTextField6.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 100.0;
		jPanel1.add(jTextField6, gridBagConstraints);
		
		jButton11.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		jButton11.setToolTipText("+ Sekunde");
		jButton11.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		jPanel1.add(jButton11, gridBagConstraints);
		
		jButton12.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		jButton12.setToolTipText("- Sekunde");
		jButton12.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		jPanel1.add(jButton12, gridBagConstraints);
		
		// Card names are used by CardLayout only when a card is picked by name.
		add(jPanel1, "jPanel1");
		
		jLabel1.setText("There is not enough space without me. See?!?");
		add(jLabel1, "jLabel1");
		
		}//GEN-END:initComponents
	/** Veränderte Feld behandeln.
	 */
	public void actionPerformed(ActionEvent e)
		{
		// Buttons are told apart by identity; each press runs exactly one add, then refreshes the
		// fields.
		Object comp = e.getSource();
		// Created lazily, as in setDate, for a panel built without a value.
		if (calendar == null)
			calendar = Calendar.getInstance();
		if (comp == jButton1)
			calendar.add(Calendar.DATE, +1);
		if (comp == jButton2)
			calendar.add(Calendar.DATE, -1);
		if (comp == jButton3)
			calendar.add(Calendar.MONTH, +1);
		// Stepping the month back from 31.3. gives the last day of February, as add clamps the
		// day.
		if (comp == jButton4)
			calendar.add(Calendar.MONTH, -1);
		if (comp == jButton5)
			calendar.add(Calendar.YEAR, +1);
		if (comp == jButton6)
			calendar.add(Calendar.YEAR, -1);
		if (comp == jButton7)
			calendar.add(Calendar.HOUR_OF_DAY, +1);
		if (comp == jButton8)
			calendar.add(Calendar.HOUR_OF_DAY, -1);
		if (comp == jButton9)
			calendar.add(Calendar.MINUTE, +1);
		if (comp == jButton10)
			calendar.add(Calendar.MINUTE, -1);
		if (comp == jButton11)
			calendar.add(Calendar.SECOND, +1);
		if (comp == jButton12)
			calendar.add(Calendar.SECOND, -1);
		updateDisplay();
		return;
		}
	/** Testet die Klasse
	 */
	public static void main(String ignore[])
		{
		// Stand-alone trial of the panel; it has no calendar until a button is pressed.
		javax.swing.JFrame frame = new javax.swing.JFrame();
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		DatePanel dp = new DatePanel();
		frame.getContentPane().add(dp);
		frame.pack();
		frame.show();
		return;
		}
	}
