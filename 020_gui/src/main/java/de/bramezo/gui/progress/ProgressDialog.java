/*
 * Each started progress gets a panel holding a label and a bar, kept both in the progresses map
 * under its identifier and as a child of bars. started, update and finished all do their work
 * through runOnEventThread, so the map and the components are only touched on the event dispatch
 * thread. started adds the panel and grows the window. update only refreshes a panel that already
 * exists. finished removes the panel and shrinks the window, or hides it once no panel is left.
 * show and fitHeight are the shared steps that fill a panel from an event and size the window to
 * its bars.
 */
package de.bramezo.gui.progress;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import de.bramezo.util.progress.ProgressEvent;
import de.bramezo.util.progress.ProgressListener;

/**
 * Frameless window showing one bar with its message for every running progress (told apart by
 * the progress identifier). It shows itself when a progress starts and hides when the last one has
 * finished. Its width stays as set; its height follows the number of bars. Events may come from
 * any thread; the window changes on the event dispatch thread.
 */
public class ProgressDialog extends JWindow implements ProgressListener
{
	/**
	 * Created lazily by the synchronized getter, so concurrent first calls still share one window.
	 */
	private static ProgressDialog defaultInstance;

	private JPanel bars;
	/**
	 * Keyed by the event's progress identifier through equals and hashCode. An entry and its child
	 * of bars are always added together and removed together.
	 */
	private Map<Object, JPanel> progresses = new HashMap<Object, JPanel>();

	public static synchronized ProgressDialog getDefaultInstance()
	{
		if (defaultInstance == null)
		{
			defaultInstance = new ProgressDialog();
		}
		return defaultInstance;
	}

	private ProgressDialog()
	{
		// Zero rows means any number of rows in a single column with a 4 px gap, so every bar gets
		// the full width and the same height.
		bars = new JPanel(new GridLayout(0, 1, 0, 4));
		bars.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(UIManager.getColor("controlShadow")),
				BorderFactory.createEmptyBorder(4, 6, 4, 6)));
		getContentPane().add(bars);
	}

	@Override
	public void started(final ProgressEvent e)
	{
		runOnEventThread(new Runnable()
		{
			public void run()
			{
				// A second started event for an identifier that is already known reuses its panel
				// instead of adding another bar.
				JPanel progress = progresses.get(e.getProgressIdentifier());
				if (progress == null)
				{
					progress = new JPanel(new BorderLayout(0, 2));
					// The single space gives the label a line's height before any message arrives.
					// show reads the label as component 0 and the bar as component 1, so this add
					// order must stay.
					progress.add(new JLabel(" "), BorderLayout.NORTH);
					progress.add(new JProgressBar(), BorderLayout.CENTER);
					progresses.put(e.getProgressIdentifier(), progress);
					bars.add(progress);
				}
				show(progress, e);
				fitHeight();
				if (!isVisible())
				{
					// A window that has never been sized has width 0, so only the first showing
					// sets 400 px and centres it on the screen. Later showings keep the width and
					// location.
					if (getWidth() <= 1)
					{
						setSize(400, getHeight());
						setLocationRelativeTo(null);
					}
					setVisible(true);
				}
			}
		});
	}

	@Override
	public void update(final ProgressEvent e)
	{
		runOnEventThread(new Runnable()
		{
			public void run()
			{
				JPanel progress = progresses.get(e.getProgressIdentifier());
				// Updates for an identifier that was never started, or has already finished, are
				// dropped.
				if (progress != null)
				{
					show(progress, e);
				}
			}
		});
	}

	@Override
	public void finished(final ProgressEvent e)
	{
		runOnEventThread(new Runnable()
		{
			public void run()
			{
				JPanel progress = progresses.remove(e.getProgressIdentifier());
				if (progress != null)
				{
					bars.remove(progress);
				}
				// Even a finished event for an unknown identifier reaches this check.
				if (progresses.isEmpty())
				{
					setVisible(false);
				}
				else
				{
					fitHeight();
				}
			}
		});
	}

	private void show(JPanel progress, ProgressEvent e)
	{
		JLabel label = (JLabel) progress.getComponent(0);
		JProgressBar bar = (JProgressBar) progress.getComponent(1);
		if (e.getMessage() != null)
		{
			label.setText(e.getMessage());
		}
		// For example, min 0 and max 0 gives an indeterminate bar, while min 0 and max 100 with
		// current 40 shows 40 %. A null message keeps the previous text.
		bar.setIndeterminate(e.getMaxValue() <= e.getMinValue());
		bar.setMinimum(e.getMinValue());
		bar.setMaximum(e.getMaxValue());
		bar.setValue(e.getCurrentValue());
	}

	private void fitHeight()
	{
		// The preferred height covers all bars, their gaps and the border. The width is left as it
		// is, and validate lays out the bars for the new size.
		Dimension preferred = getContentPane().getPreferredSize();
		setSize(getWidth(), preferred.height);
		validate();
	}

	private static void runOnEventThread(Runnable r)
	{
		// On the event thread the work runs at once. From other threads it is queued, and
		// invokeLater keeps the order of events sent from the same thread.
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}
}
