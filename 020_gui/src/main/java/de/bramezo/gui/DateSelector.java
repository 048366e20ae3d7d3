/*
 * Keeps the chosen day in one GregorianCalendar and redraws the month grid from it whenever the
 * day or month changes. showMonth rebuilds the label and every day button, so each handler changes
 * the calendar first and then calls it. showDialog places this same panel inside a modal dialog
 * and returns the calendar's date only when OK was pressed.
 */
package de.bramezo.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ButtonGroup;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import de.bramezo.util.Localizer;

/**
 * A month calendar to pick a day: arrows step the month, a click on a day selects it.
 */
public class DateSelector extends JPanel
{
	private GregorianCalendar calendar = new GregorianCalendar();
	private JLabel monthLabel;
	private JPanel days;

	/**
	 * setDate must come before showMonth, and showMonth only after monthLabel and days exist,
	 * because it writes into both.
	 */
	public DateSelector(Date date)
	{
		super(new BorderLayout(0, 5));
		setDate(date);
		JPanel head = new JPanel(new BorderLayout());
		JButton previous = new JButton("<");
		JButton next = new JButton(">");
		previous.addActionListener(new MonthStep(-1));
		next.addActionListener(new MonthStep(1));
		monthLabel = new JLabel("", SwingConstants.CENTER);
		head.add(previous, BorderLayout.WEST);
		head.add(monthLabel, BorderLayout.CENTER);
		head.add(next, BorderLayout.EAST);
		add(head, BorderLayout.NORTH);
		days = new JPanel(new GridLayout(0, 7, 2, 2));
		add(days, BorderLayout.CENTER);
		showMonth();
	}

	private void setDate(Date date)
	{
		calendar.setTime(date != null ? date : new Date());
	}

	private Date getDate()
	{
		return calendar.getTime();
	}

	/**
	 * Shows the calendar in a modal dialog below a header with the html text and the image.
	 *
	 * @return the day chosen with OK, null when the dialog was cancelled or closed
	 */
	public Date showDialog(Window owner, Date date, String title, String html, Image image)
	{
		// Resets the panel to the given date, null meaning today, so an earlier pick does not
		// carry over.
		setDate(date);
		showMonth();
		final JDialog dialog = new JDialog(owner, title, JDialog.ModalityType.APPLICATION_MODAL);
		// A one-element array lets the OK listener hand the date out; setVisible blocks on the
		// modal dialog until it is disposed, then result[0] is read, left null by Cancel or
		// closing.
		final Date[] result = new Date[1];
		Localizer localizer = Localizer.getInstance("/localization/de.bramezo.gui");
		JButton ok = new JButton(localizer.getString("OK.text"));
		JButton cancel = new JButton(localizer.getString("CANCEL.text"));
		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				result[0] = getDate();
				dialog.dispose();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel content = new JPanel(new BorderLayout(0, 10));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(this, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(new TitledPanel(image, html, content));
		dialog.getRootPane().setDefaultButton(ok);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return result[0];
	}

	private void showMonth()
	{
		monthLabel.setText(new DateFormatSymbols().getMonths()[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.YEAR));
		days.removeAll();
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		int firstDay = calendar.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
		{
			// Short weekday names are indexed by the Calendar constants 1 to 7 from Sunday; with
			// Monday (2) first, i = 0 gives (2 - 1 + 0) % 7 + 1 = 2, Monday, and i = 6 gives 7 % 7
			// + 1 = 1, Sunday.
			JLabel label = new JLabel(weekdays[(firstDay - 1 + i) % 7 + 1], SwingConstants.CENTER);
			days.add(label);
		}
		// A clone, so setting day 1 does not move the selected day.
		GregorianCalendar first = (GregorianCalendar) calendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Empty cells before day 1: a month starting on Wednesday (4) with Monday (2) first gives
		// (4 - 2 + 7) % 7 = 2; the + 7 keeps Sunday (1) from going negative and gives 6.
		int offset = (first.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		for (int i = 0; i < offset; i++)
		{
			days.add(new JLabel());
		}
		ButtonGroup group = new ButtonGroup();
		int selected = calendar.get(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++)
		{
			final int d = day;
			JToggleButton button = new JToggleButton(String.valueOf(day), day == selected);
			button.setMargin(new java.awt.Insets(1, 1, 1, 1));
			if (day == selected)
			{
				Color color = UIManager.getColor("Tree.selectionBackground");
				button.setBackground(color);
			}
			button.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					// Setting only the day keeps month and year; rebuilding the grid makes the
					// pressed day the highlighted one.
					calendar.set(Calendar.DAY_OF_MONTH, d);
					showMonth();
				}
			});
			group.add(button);
			days.add(button);
		}
		// Needed after removeAll and add so the new buttons are laid out and painted.
		days.revalidate();
		days.repaint();
	}

	class MonthStep implements ActionListener
	{
		private int step;

		MonthStep(int step)
		{
			this.step = step;
		}

		@Override
		public void actionPerformed(ActionEvent evt)
		{
			// Calendar.add clamps the day when the new month is shorter, e.g. 31 January plus one
			// month gives the last day of February.
			calendar.add(Calendar.MONTH, step);
			showMonth();
		}
	}
}
