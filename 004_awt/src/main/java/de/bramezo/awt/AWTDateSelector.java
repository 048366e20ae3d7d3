/*
 * Shows a month as a grid of day buttons with week numbers, and lets the user pick a date and page
 * through months and years. One GregorianCalendar holds the selected date. setData rebuilds every
 * cell's label, colour and action command from it, and runs again after any change to the date,
 * month, year or day colour. Clicking the left or right half of the month or year header steps it
 * back or forward, and clicking a day stores that date and notifies the registered
 * ActionListeners. Construction must run createViews before setData, because setData fills the
 * cells that createViews makes.
 */
package de.bramezo.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

public class AWTDateSelector extends Panel implements ActionListener
{
	/**
	 * Holds the selected date. setData moves it while filling the grid, then restores it.
	 */
	private GregorianCalendar m_cal;
	private MyButton m_month;
	private MyButton m_year;
	private Panel m_dayPanel;
	/**
	 * Created on the first registration, so it stays null while nobody listens.
	 */
	private Vector m_listeners;

	static final String[] m_months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	static final String[] m_days = { "Su", "Mo", "Tu", "We", "Th", "Fr", "Sa" };

	/**
	 * The 48 grid cells below the day-name row, in the order they were added. Every index
	 * divisible by 8 is a week-number Label, and the other seven of each group of eight are day
	 * Buttons.
	 */
	private Vector m_components;
	/**
	 * The day Button currently shaded as selected, so its plain colour can be restored when
	 * another day is clicked.
	 */
	private Button m_lastSelected;
	
	private Color m_dayBackground = new Color(160, 160, 180);
	/**
	 * Shade for the days from neighbouring months that fill the first and last rows.
	 */
	private Color m_dayBackground2 = new Color(190, 180, 200);
		
	public AWTDateSelector()
	{
		this(new Date());
	}

	/**
	 * A null date leaves the calendar at the current time.
	 */
	public AWTDateSelector(Date date)
	{
		m_cal = new GregorianCalendar();
		if(date != null)
		{
			m_cal.setTime(date);
		}
		createViews();
		
		Color back = new Color(140, 160, 140);
		setMonthYearBackground(new Color(160, 160, 180) );
		setMonthYearForeground(new Color( 40, 20, 20) );
		setDayNameBackground(back);
		setDayNameForeground(new Color(40, 20, 20));
		setData();
	}
	
	public Dimension getPreferredSize()
	{
		return new Dimension(250, 220);
	}

	public void addActionListener(ActionListener l)
	{
		if(m_listeners == null)
		{
			m_listeners = new Vector();
		}
		m_listeners.addElement(l);
	}

	public void removeActionListener(ActionListener l)
	{
		if(m_listeners == null)
		{
			return;
		}
		m_listeners.removeElement(l);
	}

	private void fireActionEvent()
	{
		if(m_listeners == null)
		{
			return;
		}
		// The event carries no date, so listeners read it with getDate, which already returns the
		// new selection.
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "DATE SELECTED");
		for(int i=0; i < m_listeners.size(); i++)
		{
			ActionListener l = (ActionListener)m_listeners.elementAt(i);
			l.actionPerformed(e);
		}
	}

	public Date getDate()
	{
		return m_cal.getTime();
	}

	public void setDate(Date date)
	{
		// Null selects the current time rather than failing.
		if(date == null)
		{
			date = new Date();
		}
		m_cal.setTime(date);
		setData();
	}

	/**
	 * Walks the calendar back from the first of the month to the Sunday before it, then steps one
	 * day per Button across six rows, so 42 days always show. If the first falls on a Wednesday,
	 * DAY_OF_WEEK is 4, so three steps back reach the Sunday and the first three buttons show the
	 * previous month's last days.
	 */
	private void setData()
	{
		int month = m_cal.get(Calendar.MONTH);
		m_month.setText(m_months[month]);
		int year = m_cal.get(Calendar.YEAR);
		m_year.setText(""+year);
		// Remember the day before moving the calendar, so it can be restored at the end.
		int day = m_cal.get(m_cal.DAY_OF_MONTH);
		m_cal.set(Calendar.DAY_OF_MONTH, 1);
		m_cal.setFirstDayOfWeek(Calendar.SUNDAY);
		int d = m_cal.get(Calendar.DAY_OF_WEEK);
		for(; d > 1; d--)
		{
			m_cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		for(int i=0; i < m_components.size(); i++)
		{
			if(i % 8 == 0)
			{
				// Each week label takes WEEK_OF_YEAR from the Sunday that starts its row.
				int week = m_cal.get(Calendar.WEEK_OF_YEAR);
				Label l = (Label)m_components.elementAt(i);
				l.setText("" + week );
			}
			else
			{
				d = m_cal.get(Calendar.DAY_OF_MONTH);
				int m = m_cal.get(Calendar.MONTH);
				int y = m_cal.get(Calendar.YEAR);
				Button bt = (Button)m_components.elementAt(i);
				bt.setLabel("" + d );
				if(m != month)
				{
					bt.setBackground(m_dayBackground2);
				}
				else
				{
					bt.setBackground(m_dayBackground);
				}
				// Only a day in the shown month gets the selected shade, so the same day number
				// from a neighbouring month stays plain.
				if(day == d && m == month)
				{
					bt.setBackground(new Color(160, 140, 140)); 
					m_lastSelected = bt;
				}
				// Encodes the cell's date for actionPerformed. The month is Calendar's zero-based
				// value, so the 5th of the third month reads "y.2.5".
				bt.setActionCommand(y + "." + m + "." + d);
				m_cal.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		// Puts the calendar back on the selected date after the walk through the grid.
		m_cal.set(year, month, day);
		repaint();
	}


	public void setMonthYearBackground(Color col)
	{
		m_month.setBackground(col);
		m_year.setBackground(col);
	}

	public void setMonthYearForeground(Color col)
	{
		m_month.setForeground(col);
		m_year.setForeground(col);
	}

	public void setDayNameBackground(Color col)
	{
		setBackground(col);
		m_dayPanel.setBackground(col);
	}

	public void setWeekBackground(Color col)
	{
		for(int i=0; i < m_components.size(); i++)
		{
			Component c = (Component)m_components.elementAt(i);
			if(c instanceof Label)
			{
				c.setBackground(col);
			}
		}
	}

	public void setWeekForeground(Color col)
	{
		for(int i=0; i < m_components.size(); i++)
		{
			Component c = (Component)m_components.elementAt(i);
			if(c instanceof Label)
			{
				c.setForeground(col);
			}
		}
	}


	/**
	 * Derives the neighbouring-month shade by lightening each channel and capping it at 255. For
	 * example, (160,160,180) gives (190,180,200), and a red of 240 caps at 255.
	 */
	public void setDayBackground(Color col)
	{
		m_dayBackground = col;
		Color dcol = m_dayBackground;
		int r = dcol.getRed() + 30;
		int g = dcol.getGreen() + 20;
		int b = dcol.getBlue() + 20;
		r = (r < 255) ? r : 255;
		g = (g < 255) ? g : 255;
		b = (b < 255) ? b : 255;
		m_dayBackground2 = new Color(r, g, b);
		// Rebuild the grid so the new shades apply, since setData assigns them on every call.
		setData();
	}

	public void setDayForeground(Color col)
	{
		for(int i=0; i < m_components.size(); i++)
		{
			Component c = (Component)m_components.elementAt(i);
			if(c instanceof Button)
			{
				c.setForeground(col);
			}
		}
	}

	public void setDayNameForeground(Color col)
	{
		m_dayPanel.setForeground(col);
	}

	/**
	 * Parses the "year.month.day" command written by setData. The old selection gets the plain
	 * shade if the header shows the calendar's month, and otherwise the neighbouring-month shade.
	 * The grid is not rebuilt here; only the calendar date and the highlighted button change.
	 */
	public void actionPerformed(ActionEvent e)
	{
		StringTokenizer tokenizer = new StringTokenizer(e.getActionCommand(), ".");
		int y = Integer.parseInt(tokenizer.nextToken());
		int m = Integer.parseInt(tokenizer.nextToken());
		int d = Integer.parseInt(tokenizer.nextToken());
		int bm = m_cal.get(Calendar.MONTH);
		Button bt = (Button)e.getSource();
		if(m_months[bm].equals(m_month.m_label.getText()))
		{
			m_lastSelected.setBackground(m_dayBackground);
		}
		else
		{
			m_lastSelected.setBackground(m_dayBackground2);
		}
		m_lastSelected = bt;
		m_lastSelected.setBackground(new Color(160, 140, 140)); 
		
		m_cal.set(y, m, d);
		fireActionEvent();
	}
	
	/**
	 * Builds a 7 x 8 grid. A blank corner and seven day names form the first row, then six rows
	 * each hold one week label and seven day buttons. Each day button reports to this panel's
	 * actionPerformed.
	 */
	private void createViews()
	{
		m_components = new Vector();
		setLayout(new BorderLayout());
		Panel monthYear = new Panel();
		monthYear.setLayout(new GridLayout(1, 2, 0, 0));
		MyMouseListener list = new MyMouseListener();
		m_month = new MyButton();
		m_month.addMouseListener(list);
		monthYear.add(m_month);
		m_year = new MyButton();
		m_year.addMouseListener(list);
		monthYear.add(m_year);

		m_dayPanel = new Panel();
		m_dayPanel.setLayout(new GridLayout(7, 8, 0, 0));
		Label label = new Label();
		m_dayPanel.add(label);

		label = new Label(m_days[0], Label.CENTER);
		m_dayPanel.add(label);

		label = new Label(m_days[1], Label.CENTER);
		m_dayPanel.add(label);

		label = new Label(m_days[2], Label.CENTER);
		m_dayPanel.add(label);

		label = new Label(m_days[3], Label.CENTER);
		m_dayPanel.add(label);

		label = new Label(m_days[4], Label.CENTER);
		m_dayPanel.add(label);

		label = new Label(m_days[5], Label.CENTER);
		m_dayPanel.add(label);

		label = new Label(m_days[6], Label.CENTER);
		m_dayPanel.add(label);

		// 48 cells make six rows of eight, matching the week/day split that setData reads through
		// i % 8.
		for(int i=0; i < 48; i++)
		{
			if(i % 8 == 0)
			{
				label = new Label(" ", Label.CENTER);
				m_dayPanel.add(label);
				m_components.addElement(label);
			}
			else
			{
				Button bt = new Button("");
				m_dayPanel.add(bt);
				bt.addActionListener(this);
				m_components.addElement(bt);
			}
		}
		add("Center", m_dayPanel);
		add("North", monthYear);
	}
	
	/**
	 * Opens the selector in a frame for a quick manual check.
	 */
	public static void main(String[] args)
	{
		Frame f = new Frame();
		f.setSize(400, 400);
		f.add(new AWTDateSelector());
		f.show();
	}
	
	/**
	 * Both header buttons share one instance and are told apart by event source. Setting MONTH or
	 * YEAR one past its range relies on the calendar's lenient default to roll over, so month 11
	 * plus one becomes month 0 of the next year.
	 */
	class MyMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			Object o = e.getSource();
			if(o == m_month)
			{
				if(isRightClicked(e))
				{
					int m = m_cal.get(Calendar.MONTH);
					m_cal.set(Calendar.MONTH, m + 1);
				}
				else
				{
					int m = m_cal.get(Calendar.MONTH);
					m_cal.set(Calendar.MONTH, m - 1);
				}
			}
			if(o == m_year)
			{
				if(isRightClicked(e))
				{
					int m = m_cal.get(Calendar.YEAR);
					m_cal.set(Calendar.YEAR, m + 1);
				}
				else
				{
					int m = m_cal.get(Calendar.YEAR);
					m_cal.set(Calendar.YEAR, m - 1);
				}
			}
			setData();
		}
		
		/**
		 * True when the click lands in the right half of the component, where the forward arrow is
		 * drawn.
		 */
		private boolean isRightClicked(MouseEvent e)
		{
			Component c = (Component)e.getSource();
			Dimension dim = c.getSize();
			if(e.getX() > dim.width / 2)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * A label between two triangle arrows, with no layout manager. setBounds sizes the label and
	 * builds the arrow polygons, so paint depends on setBounds having run first.
	 */
	static class MyButton extends Panel
	{
		private Label m_label;
		private int m_arrowWidth = 10;
		private int m_arrowHeight = 10;
		private int m_space = 3;
		private Polygon m_leftArrow;
		private Polygon m_rightArrow;
		
		public MyButton()
		{
			setLayout(null);
			m_label = new Label(" ", Label.CENTER);
			add(m_label);
			// The label starts after a 3-pixel gap, a 10-pixel arrow and another gap: 2*3 + 10 =
			// 16.
			m_label.setLocation(m_space * 2 + m_arrowWidth, 0);
		}
		
		/**
		 * The left arrow points left between x = 3 and 13. The right arrow starts 3 pixels past
		 * the label's right edge (19 + label width) and points right to 29 + label width, which
		 * leaves 3 pixels before the panel edge.
		 */
		private void createPolys()
		{
			Dimension dim = m_label.getSize();
			int y = (dim.height - m_arrowHeight) / 2;
			m_leftArrow = new Polygon();
			m_leftArrow.addPoint(m_space + m_arrowWidth, y);
			m_leftArrow.addPoint(m_space + m_arrowWidth, y + m_arrowHeight);
			m_leftArrow.addPoint(m_space, y + m_arrowHeight/2);
			
			m_rightArrow = new Polygon();
			m_rightArrow.addPoint(3 * m_space + m_arrowWidth + dim.width, y);
			m_rightArrow.addPoint(3 * m_space + m_arrowWidth + dim.width, y + m_arrowHeight);
			m_rightArrow.addPoint(3 * m_space + 2 * m_arrowWidth + dim.width, y + m_arrowHeight/2);
		}
		
		public void setText(String text)
		{
			m_label.setText(text);
		}

		public Dimension getPreferredSize()
		{
			Dimension dim = m_label.getPreferredSize();
			dim.width += 4 * m_space + 2 * m_arrowWidth;
			return dim;
		}
		
		public void setBounds(int x, int y, int w, int h)
		{
			super.setBounds(x, y, w, h);
			// Reserves four gaps and two arrows, 32 pixels in total, so a 120-wide button gets an
			// 88-wide label.
			int wd = w - 4 * m_space - 2 * m_arrowWidth;
			m_label.setSize(wd, h);
			createPolys();
		}
		
		public void paint(Graphics g)
		{
			super.paint(g);
			// The arrows take the label's foreground colour, so setMonthYearForeground colours
			// them too.
			g.setColor(m_label.getForeground());
			g.fillPolygon(m_leftArrow);
			g.fillPolygon(m_rightArrow);
		}
	}
}
