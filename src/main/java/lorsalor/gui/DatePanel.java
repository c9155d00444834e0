/*
 * Shows a Calendar's day, month, year, hour, minute and second in six disabled text fields, each
 * with an up and a down arrow button that adds or subtracts one unit of that field. A value enters
 * through setCalendar, setDate or setTime and leaves through getCalendar, getDate or getTime. The
 * calendar field is the shared state: every button press goes through actionPerformed, which
 * changes that calendar and then calls updateDisplay to rewrite all six fields. Until a value is
 * set or a button is pressed, the fields keep their placeholder zeros, getCalendar returns null,
 * and getDate and getTime report the current moment.
 */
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
 * The panel is its own ActionListener, so one handler serves all twelve arrow buttons and tells
 * them apart by comparing the event source with each button field.
 */
public class DatePanel extends JPanel
	implements
	ActionListener
	{
	/** Calendar instanz, die bearbeitet wird
	 */
	private Calendar calendar = null;

	/**
	 * All of these are created and placed in initComponents; none is usable before that call,
	 * which is why the constructor runs it first.
	 */
	private JTextField secondField;
	private JLabel dateTimeSeparator;
	private JButton dayDownButton;
	private JLabel sizeLabel;
	private JButton hourUpButton;
	private JLabel monthYearSeparator;
	private JTextField yearField;
	private JButton hourDownButton;
	private JLabel dayMonthSeparator;
	private JButton dayUpButton;
	private JButton secondDownButton;
	private JButton secondUpButton;
	private JButton monthUpButton;
	private JTextField minuteField;
	private JButton minuteUpButton;
	private JButton minuteDownButton;
	private JButton yearDownButton;
	private JButton yearUpButton;
	private JPanel fieldPanel;
	private JButton monthDownButton;
	private JTextField monthField;
	private JLabel minuteSecondSeparator;
	private JTextField dayField;
	private JTextField hourField;
	private JLabel hourMinuteSeparator;

	/** Erzeugt leeres Panel
	 */
	public DatePanel()
		{
		// Must come before the addActionListener calls, because the button fields are still null
		// until initComponents creates them and the calls below would throw NullPointerException.
		initComponents();
		// Listener anbringen
		dayUpButton.addActionListener(this);
		// Every button registered here reaches actionPerformed; a button added to the layout but
		// not registered here never changes the calendar.
		dayDownButton.addActionListener(this);
		monthUpButton.addActionListener(this);
		monthDownButton.addActionListener(this);
		yearUpButton.addActionListener(this);
		yearDownButton.addActionListener(this);
		hourUpButton.addActionListener(this);
		hourDownButton.addActionListener(this);
		minuteUpButton.addActionListener(this);
		minuteDownButton.addActionListener(this);
		secondUpButton.addActionListener(this);
		secondDownButton.addActionListener(this);
		return;
		}
	/** Erzeugt ein neues Editor-Panel mit Initialwert
	 */
	public DatePanel(Calendar calendarValue)
		{
		// this() builds and wires the components before setCalendar, because updateDisplay writes
		// straight into the text fields.
		this();
		setCalendar(calendarValue);
		return;
		}
	/** Erzeugt ein neues Editor-Panel mit Initialwert
	 */
	public DatePanel(Date dateValue)
		{
		// dateValue must not be null, since setDate calls dateValue.getTime() without a check.
		this();
		setDate(dateValue);
		return;
		}
	/** Setzt den Kalender, der verwaltet wird. Eventuell frühere Daten
	 * gehen verloren.
	 */
	public void setCalendar(Calendar calendarValue)
		{
		// Stores the given instance itself, so later button presses change the caller's Calendar
		// object, and getCalendar hands that same object back; with null, updateDisplay does
		// nothing and the fields keep their previous text.
		calendar = calendarValue;
		updateDisplay();
		}
	/** Setzt das Datum, das bearbeitet wird. Eventuell frühere Daten
	 * gehen verloren.
	 */
	public void setDate(Date dateValue)
		{
		// A calendar in the default time zone and locale is created only when none exists; an
		// existing one, perhaps passed in through setCalendar, is overwritten in place, and its
		// time zone decides the hour shown.
		if (calendar == null)
			calendar = Calendar.getInstance();
		// Only the instant is copied; the displayed fields are then recomputed from it in the
		// calendar's own time zone.
		calendar.setTimeInMillis(dateValue.getTime());
		updateDisplay();
		}
	/** Setzt die Zeit ( seit Jan 1, 1970, 00:00 in Millisekunden) in
	 * diesem Kalender
	 */
	public void setTime(long millisTime)
		{
		// Same lazy creation as in setDate, so setTime also works on a panel built with the
		// no-argument constructor.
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
		// May be null when nothing was set and no button was pressed; otherwise it is the live
		// instance the buttons modify.
		return calendar;
		}
	/** Liefert das aktuelle Datum, beim Anzeigewert
	 */
	public Date getDate()
		{
		// With no calendar, the fallback below is the moment of the call and is not stored, so two
		// calls can return different values.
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
		// Same fallback as getDate, as milliseconds; nothing is stored, so the panel still has no
		// calendar afterwards.
		return System.currentTimeMillis();
		}
	/** Aktualisiert die Anzeige, ohne Beachtung des Fokus usw.
	 */
	private void updateDisplay()
		{
		// Without a calendar nothing is written, so the fields keep their "00"/"0000" placeholders
		// or their last shown text.
		if (calendar != null)
			{
			// Calendar.MONTH counts from 0, so the +1 shows March (MONTH 2) as 3; HOUR_OF_DAY
			// gives 0 to 23, so 2 pm shows as 14.
			int val[] =
					{
					calendar.get(Calendar.DATE),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND)
					};
			// The order here must match the val array index by index; reordering only one of the
			// two puts values in the wrong boxes.
			JTextField fields[] =
					{
					dayField, monthField, yearField,
					hourField, minuteField, secondField
					};
			// "" + val[i] gives plain decimal without padding, so minute 7 shows as "7", not "07",
			// and the placeholders are replaced by shorter text.
			for (int i = 0; i < val.length; i++)
				fields[i].setText("" + val[i]);
			}
		return;
		}
	/** Legt fest, ob bearbeitet werden darf, oder nicht
	 */
	public void setEditable(boolean editable)
		{
		// Only the buttons are toggled; the text fields stay disabled from initComponents in both
		// cases, so setEditable(false) leaves no way to change the value from the panel.
		JButton comps[] =
				{
				dayUpButton, dayDownButton, monthUpButton, monthDownButton,
				yearUpButton, yearDownButton, hourUpButton, hourDownButton,
				minuteUpButton, minuteDownButton, secondUpButton, secondDownButton,
				};
		for (int i = 0; i < comps.length; i++)
			{
			comps[i].setEnabled(editable);
			}
		return;
		}

	/**
	 * Builds every component, sets its look and adds it to fieldPanel in left-to-right order, then
	 * adds fieldPanel and sizeLabel as the two cards of this panel.
	 */
	private void initComponents()
		{//GEN-BEGIN:initComponents
		java.awt.GridBagConstraints gridBagConstraints;
		
		// gridx is never set below, so GridBagLayout places each component by the order of the add
		// calls; the add order here decides the visual order of fields, arrows and separators.
		fieldPanel = new javax.swing.JPanel();
		dayField = new javax.swing.JTextField();
		dayDownButton = new javax.swing.JButton();
		dayUpButton = new javax.swing.JButton();
		dayMonthSeparator = new javax.swing.JLabel();
		monthField = new javax.swing.JTextField();
		monthUpButton = new javax.swing.JButton();
		monthDownButton = new javax.swing.JButton();
		monthYearSeparator = new javax.swing.JLabel();
		yearField = new javax.swing.JTextField();
		yearUpButton = new javax.swing.JButton();
		yearDownButton = new javax.swing.JButton();
		dateTimeSeparator = new javax.swing.JLabel();
		hourField = new javax.swing.JTextField();
		hourUpButton = new javax.swing.JButton();
		hourDownButton = new javax.swing.JButton();
		hourMinuteSeparator = new javax.swing.JLabel();
		minuteField = new javax.swing.JTextField();
		minuteUpButton = new javax.swing.JButton();
		minuteDownButton = new javax.swing.JButton();
		minuteSecondSeparator = new javax.swing.JLabel();
		secondField = new javax.swing.JTextField();
		secondUpButton = new javax.swing.JButton();
		secondDownButton = new javax.swing.JButton();
		sizeLabel = new javax.swing.JLabel();
		
		// CardLayout shows the first card added, fieldPanel; sizeLabel is a second card that is
		// never shown, but its size still counts toward the preferred size.
		setLayout(new java.awt.CardLayout());
		
		// Only the minimum is fixed here; the preferred size still comes from the card layout and
		// its larger card.
		setMinimumSize(new java.awt.Dimension(271, 28));
		fieldPanel.setLayout(new java.awt.GridBagLayout());
		
		// Two columns set the field's preferred width; disabling it greys it and blocks typing,
		// but setText from updateDisplay still works.
		dayField.setColumns(2);
		dayField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		dayField.setText("00");
		dayField.setToolTipText("Tag");
		dayField.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		// Two-digit fields get weight 100 and the year field 200, so extra horizontal space is
		// shared in proportion to digit count: the year gets twice the share of any other field.
		gridBagConstraints.weightx = 100.0;
		fieldPanel.add(dayField, gridBagConstraints);
		
		// The image must be on the classpath at this path; otherwise getResource returns null and
		// building the ImageIcon fails, so the panel cannot be constructed.
		dayDownButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		dayDownButton.setToolTipText("- Tag");
		// A zero margin keeps each button as small as its icon, so the up button in row 1 and the
		// down button in row 2 fit beside a field that spans both rows.
		dayDownButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		fieldPanel.add(dayDownButton, gridBagConstraints);
		
		dayUpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		dayUpButton.setToolTipText("+ Tag");
		dayUpButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(dayUpButton, gridBagConstraints);
		
		// Separators span both rows and are anchored SOUTHWEST, so the larger 18-point dot sits
		// low between the two fields it separates.
		dayMonthSeparator.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		dayMonthSeparator.setText(".");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(dayMonthSeparator, gridBagConstraints);
		
		monthField.setColumns(2);
		monthField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		monthField.setText("00");
		monthField.setToolTipText("Monat");
		monthField.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 100.0;
		fieldPanel.add(monthField, gridBagConstraints);
		
		monthUpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		monthUpButton.setToolTipText("+ Monat");
		monthUpButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(monthUpButton, gridBagConstraints);
		
		monthDownButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		monthDownButton.setToolTipText("- Monat");
		monthDownButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		fieldPanel.add(monthDownButton, gridBagConstraints);
		
		monthYearSeparator.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		monthYearSeparator.setText(".");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(monthYearSeparator, gridBagConstraints);
		
		// Four columns and "0000" leave room for a four-digit year, where the other fields use
		// two.
		yearField.setColumns(4);
		yearField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		yearField.setText("0000");
		yearField.setToolTipText("Jahr");
		yearField.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 200.0;
		fieldPanel.add(yearField, gridBagConstraints);
		
		yearUpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		yearUpButton.setToolTipText("+ Jahr");
		yearUpButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(yearUpButton, gridBagConstraints);
		
		yearDownButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		yearDownButton.setToolTipText("- Jahr");
		yearDownButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		fieldPanel.add(yearDownButton, gridBagConstraints);
		
		dateTimeSeparator.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		// The slash marks the change from the date part to the time part; the two colons further
		// on separate hours, minutes and seconds.
		dateTimeSeparator.setText("/");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(dateTimeSeparator, gridBagConstraints);
		
		hourField.setColumns(2);
		hourField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		hourField.setText("00");
		hourField.setToolTipText("Stunde");
		hourField.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 100.0;
		fieldPanel.add(hourField, gridBagConstraints);
		
		hourUpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		hourUpButton.setToolTipText("+ Stunde");
		hourUpButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(hourUpButton, gridBagConstraints);
		
		hourDownButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		hourDownButton.setToolTipText("- Stunde");
		hourDownButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		fieldPanel.add(hourDownButton, gridBagConstraints);
		
		hourMinuteSeparator.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		hourMinuteSeparator.setText(":");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(hourMinuteSeparator, gridBagConstraints);
		
		minuteField.setColumns(2);
		minuteField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		minuteField.setText("00");
		minuteField.setToolTipText("Minute");
		minuteField.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 100.0;
		fieldPanel.add(minuteField, gridBagConstraints);
		
		minuteUpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		minuteUpButton.setToolTipText("+ Minute");
		minuteUpButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(minuteUpButton, gridBagConstraints);
		
		minuteDownButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		minuteDownButton.setToolTipText("- Minute");
		minuteDownButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		fieldPanel.add(minuteDownButton, gridBagConstraints);
		
		minuteSecondSeparator.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		minuteSecondSeparator.setText(":");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(minuteSecondSeparator, gridBagConstraints);
		
		secondField.setColumns(2);
		secondField.setHorizontalAlignment(javax.swing.JTextField.CENTER);
		secondField.setText("00");
		secondField.setToolTipText("Sekunde");
		secondField.setEnabled(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 100.0;
		fieldPanel.add(secondField, gridBagConstraints);
		
		secondUpButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.up.gif")));
		secondUpButton.setToolTipText("+ Sekunde");
		secondUpButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		fieldPanel.add(secondUpButton, gridBagConstraints);
		
		secondDownButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/lorsalor/gui/images/arrow.down.gif")));
		secondDownButton.setToolTipText("- Sekunde");
		secondDownButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
		fieldPanel.add(secondDownButton, gridBagConstraints);
		
		add(fieldPanel, "jPanel1");
		
		// The label is never shown, so changing this text or its font changes only the panel's
		// preferred width.
		sizeLabel.setText("There is not enough space without me. See?!?");
		add(sizeLabel, "jLabel1");
		
		}//GEN-END:initComponents
	/** Veränderte Feld behandeln.
	 */
	public void actionPerformed(ActionEvent e)
		{
		// Sources are compared by identity with each button field, not by action command or
		// tooltip.
		Object comp = e.getSource();
		// Created lazily, as in setDate, for a panel built without a value.
		if (calendar == null)
			calendar = Calendar.getInstance();
		// At most one of these independent tests matches; an unknown source changes nothing but
		// still triggers the redraw below.
		if (comp == dayUpButton)
			calendar.add(Calendar.DATE, +1);
		if (comp == dayDownButton)
			calendar.add(Calendar.DATE, -1);
		// Calendar.add keeps the day as close as possible when a month is shorter: for a
		// GregorianCalendar, January 31 plus one month gives February 28, or 29 in a leap year.
		if (comp == monthUpButton)
			calendar.add(Calendar.MONTH, +1);
		if (comp == monthDownButton)
			calendar.add(Calendar.MONTH, -1);
		if (comp == yearUpButton)
			calendar.add(Calendar.YEAR, +1);
		if (comp == yearDownButton)
			calendar.add(Calendar.YEAR, -1);
		// HOUR_OF_DAY carries into the date: 23:00 plus one hour gives 0:00 on the next day, and
		// the day, month and year fields change with it.
		if (comp == hourUpButton)
			calendar.add(Calendar.HOUR_OF_DAY, +1);
		if (comp == hourDownButton)
			calendar.add(Calendar.HOUR_OF_DAY, -1);
		if (comp == minuteUpButton)
			calendar.add(Calendar.MINUTE, +1);
		if (comp == minuteDownButton)
			calendar.add(Calendar.MINUTE, -1);
		// Seconds carry the same way: 59 plus one gives 0 in the next minute.
		if (comp == secondUpButton)
			calendar.add(Calendar.SECOND, +1);
		if (comp == secondDownButton)
			calendar.add(Calendar.SECOND, -1);
		// All six fields are rewritten because a single carry, such as a second step past
		// midnight, can change every field at once.
		updateDisplay();
		return;
		}
	/** Testet die Klasse
	 */
	public static void main(String ignore[])
		{
		// Stand-alone trial of the panel; it has no calendar until a button is pressed.
		javax.swing.JFrame frame = new javax.swing.JFrame();
		// Closing the window ends the whole JVM, which suits only this stand-alone trial.
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		// The first button press creates a calendar at the current time and then applies its step,
		// so day up shows tomorrow at the current clock time.
		DatePanel dp = new DatePanel();
		frame.getContentPane().add(dp);
		// pack sizes the frame to the preferred size, which includes the width of the hidden
		// sizeLabel card.
		frame.pack();
		frame.show();
		return;
		}
	}
