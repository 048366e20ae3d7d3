/*
 * Draws a progress bar for progress events. started and update copy the event's minimum, maximum
 * and current value into fields, finished moves current to the maximum, and each then calls
 * repaint. paint fills the done share of the inner width in the bar colour and the rest in the
 * background, writes the percentage centred when asked, and draws the border.
 */
package de.bramezo.awt;

import de.bramezo.awt.border.EtchedBorder;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.util.progress.ProgressEvent;
import de.bramezo.util.progress.ProgressListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A horizontal bar that fills as the progress it listens to goes on (WaitDialog loads it by name).
 */
public class AWTProgressBar extends PreferredSizePanel implements ProgressListener
{
	private boolean m_showPercent;
	private int m_width;
	/**
	 * Min, current and max stay 0 until the first event, so the range is 0 and paint shows an
	 * empty bar and "0 %".
	 */
	private int m_min;
	private int m_current;
	private int m_max;
	private Color m_barColor;

	private Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");

	/**
	 * @param showPercent whether the percentage done is written on the bar
	 * @param width the preferred width in pixels
	 */
	public AWTProgressBar(boolean showPercent, int width)
	{
		m_showPercent = showPercent;
		m_width = width;
		setFont(new Font(config.getString("textFont.name"), config.getInt("textFont.style"), config.getInt("textFont.size")));
		setForeground(new Color(config.getInt("black")));
		m_barColor = new Color(config.getInt("primaryColor2"));
		setBorder(new EtchedBorder());
	}

	public Dimension getPreferredSize()
	{
		Insets insets = getInsets();
		// Text height plus 4 spare pixels plus the insets; a font 15 pixels high inside the
		// EtchedBorder's 2-pixel insets gives 15 + 4 + 2 + 2 = 23.
		int height = getFontMetrics(getFont()).getHeight() + 4;
		return new Dimension(m_width, height + insets.top + insets.bottom);
	}

	public void started(ProgressEvent e)
	{
		update(e);
	}

	public void update(ProgressEvent e)
	{
		m_min = e.getMinValue();
		m_max = e.getMaxValue();
		m_current = e.getCurrentValue();
		repaint();
	}

	public void finished(ProgressEvent e)
	{
		m_current = m_max;
		repaint();
	}

	/**
	 * Overrides AWT's update, which clears the background before painting; paint fills every inner
	 * pixel itself.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		Dimension dim = getSize();
		Insets insets = getInsets();
		int width = dim.width - insets.left - insets.right;
		int height = dim.height - insets.top - insets.bottom;
		int range = m_max - m_min;
		// Multiplies in long so width times progress cannot overflow int: width 200, min 0, max
		// 50, current 20 give 200 * 20 / 50 = 80 pixels; a range of 0 or less gives 0.
		int done = range <= 0 ? 0 : (int) ((long) width * (m_current - m_min) / range);
		g.setColor(getBackground());
		g.fillRect(insets.left + done, insets.top, width - done, height);
		g.setColor(m_barColor);
		g.fillRect(insets.left, insets.top, done, height);
		if(m_showPercent)
		{
			// The same fraction in whole percent, truncated: 100 * 20 / 50 = 40, written "40 %".
			String text = (range <= 0 ? 0 : 100L * (m_current - m_min) / range) + " %";
			FontMetrics fm = g.getFontMetrics(getFont());
			g.setFont(getFont());
			g.setColor(getForeground());
			// x centres the text's width; y places the baseline so the font's line height is
			// centred vertically.
			g.drawString(text, insets.left + (width - fm.stringWidth(text)) / 2, insets.top + (height - fm.getHeight()) / 2 + fm.getAscent());
		}
		paintBorder(g);
	}
}
