/*
 * Shows a modal AWT dialog with a message rendered as HTML in a scroll pane, above a row of
 * buttons picked by an option type. Each button carries its option code as its action command; a
 * click stores that code as an Integer in value and disposes the dialog, while closing the window
 * stores null. showOptionDialog builds the dialog and blocks in the modal show() until it is
 * dismissed. It then turns value into an int, mapping null or any non-Integer to CLOSED_OPTION.
 * setValue also moves focus to the button whose code matches, and windowOpened applies it again
 * once the window is showing.
 */
package de.bramezo.awt;

import de.bramezo.awt.border.EmptyBorder;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.util.Localizer;
import de.bramezo.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class MessageDialog extends Dialog implements ActionListener, WindowListener
{
	/**
	 * Put into value by the constructor and then replaced by setValue(initialValue); as a
	 * non-Integer it would read as CLOSED_OPTION.
	 */
	public static final Object UNINITIALIZED_VALUE;
	public static final int DEFAULT_OPTION = -1;
	public static final int YES_NO_OPTION = 0;
	public static final int YES_NO_CANCEL_OPTION = 1;
	public static final int OK_CANCEL_OPTION = 2;

	/**
	 * YES_OPTION and OK_OPTION share code 0, so a result of 0 means YES or OK depending on the
	 * option type the dialog was built with.
	 */
	public static final int YES_OPTION = 0;
	public static final int NO_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	public static final int OK_OPTION = 0;
	public static final int CLOSED_OPTION = -1;
	/**
	 * Holds the Integer code of the pressed button, null after the window was closed, or the
	 * initial value until either happens.
	 */
	private Object value;
	private Panel buttonPanel;
	private Configuration config = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.awt");
	static
	{
		UNINITIALIZED_VALUE = "uninitializedValue";
	}
	/**
	 * Builds a single-OK dialog and shows it at once; because the dialog is modal, this
	 * constructor returns only after the dialog is dismissed.
	 */
	public MessageDialog(Frame parent, String title, Object message)
	{
		this(parent, message, title, DEFAULT_OPTION, null);
		show();
	}
	public MessageDialog(Frame parent, Object message, String title, int optionType, Object initialValue)
	{
		super(parent, title, true);
		setLayout(new BorderLayout());
		// The message must not be null, since toString is called on it.
		String text = message.toString();
		value = UNINITIALIZED_VALUE;
		// Newlines become <br> so that line breaks in plain text survive HTML rendering, e.g.
		// "a\nb" becomes "a<br>b".
		HTMLPanel hpanel = new HTMLPanel(Utilities.replace(text, "\n", "<br>"));
		hpanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		final HTMLPanel ppanel = hpanel;
		// The preferred size is taken from the HTML panel so pack() sizes the dialog to the whole
		// message, not to the scroll pane's own default.
		ScrollPane spane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED)
		{
			public Dimension getPreferredSize()
			{
				return ppanel.getPreferredSize();
			}
		};
		spane.add(hpanel);
		add(spane, BorderLayout.CENTER);
		buttonPanel = new Panel();
		add(buttonPanel, BorderLayout.SOUTH);
		if(optionType == DEFAULT_OPTION)
		{
			buttonPanel.add(createButton("OK", OK_OPTION));
		}
		else if(optionType == OK_CANCEL_OPTION)
		{
			buttonPanel.add(createButton("OK", OK_OPTION));
			buttonPanel.add(createButton("CANCEL", CANCEL_OPTION));
		}
		else if(optionType == YES_NO_OPTION)
		{
			buttonPanel.add(createButton("YES", YES_OPTION));
			buttonPanel.add(createButton("NO", NO_OPTION));
		}
		else if(optionType == YES_NO_CANCEL_OPTION)
		{
			buttonPanel.add(createButton("YES", YES_OPTION));
			buttonPanel.add(createButton("NO", NO_OPTION));
			buttonPanel.add(createButton("CANCEL", CANCEL_OPTION));
		}
		else
		{
			// Any option type other than the four constants is rejected.
			throw new RuntimeException("Unknown option type");
		}
		// This must run after the buttons exist, because setValue searches buttonPanel for the
		// button to focus.
		setValue(initialValue);
		pack();
		// The parent must be non-null because its size caps the dialog width.
		Dimension pdim = parent.getSize();
		Dimension dim = getSize();
		// If the packed dialog is wider than its parent, it drops to a fixed 400x300 and the
		// scroll pane scrolls. Otherwise it is padded by 10 pixels each way, e.g. 350x120 under a
		// 1000-wide parent becomes 360x130.
		if(dim.width > pdim.width)
		{
			dim.width = 400;
			dim.height = 300;
			setSize(dim);
		}
		else
		{
			setSize(dim.width + 10, dim.height + 10);
		}
		AWTUtilities.setLocationRelativeToParent(this);
		addWindowListener(this);
		Color col = new Color(config.getInt("secondaryColor3")); 
		if(col != null)
		{
			this.setBackground(col);
		}
	}
	/**
	 * Looks up the key in the Localizer and falls back to the key itself when no translation
	 * exists. The code is stored as a decimal string, e.g. CANCEL_OPTION as "2", which
	 * actionPerformed parses back.
	 */
	protected Button createButton(String text, int value)
	{
		Localizer localizer = Localizer.getInstance("localization/de.bramezo.awt");
		String localtext = localizer.getString(text, new String[]{});
		if(localtext == null) localtext = text;
		Button b = new Button(localtext);
		b.setActionCommand(value+ "");
		b.addActionListener(this);
		Color col = new Color(config.getInt("controlColor")); 
		if(col != null)
		{
			b.setBackground(col);
		}
		Font f = new Font(config.getString("controlTextFont.name"), 
				config.getInt("controlTextFont.style"), 
				config.getInt("controlTextFont.size"));
		if(f == null)
		{
			f = new Font("Helvetica", Font.PLAIN, 12);
			b.setFont(f);
		}
		return b;
	}
	public void actionPerformed(ActionEvent event)
	{
		// Disposing ends the modal show() that showOptionDialog is blocked in.
		value = new Integer(event.getActionCommand());
		dispose();
	}
	public void windowOpened(WindowEvent e)
	{
		// Repeats the focus request now that the window is visible.
		setValue(value);
	}
	public void windowClosed(WindowEvent e)
	{
		
	}
	public void windowClosing(WindowEvent e)
	{
		// Null here is what showOptionDialog reports as CLOSED_OPTION.
		value = null;
		dispose();
	}
	public void windowIconified(WindowEvent e)
	{
		
	}
	public void windowDeiconified(WindowEvent e)
	{
		
	}
	public void windowActivated(WindowEvent e)
	{
		
	}
	public void windowDeactivated(WindowEvent e)
	{
		
	}
	/**
	 * Focuses the first button whose action command equals the Integer's string, e.g. Integer 1 in
	 * a YES_NO_CANCEL dialog focuses NO; other values are only stored. Every child of buttonPanel
	 * is cast to Button.
	 */
	public void setValue(Object newValue)
	{
		value = newValue;
		if(newValue instanceof Integer)
		{
			String v = newValue.toString();
			for(int i = 0; i < buttonPanel.getComponentCount(); i++)
			{
				Button b = (Button)buttonPanel.getComponent(i);
				if(b.getActionCommand().equals(v))
				{
					b.requestFocus();
					return;
				}
			}
		}
	}
	public Object getValue()
	{
		return(value);
	}
	public static void showMessageDialog(Component parentComponent, Object message, String title)
	{
		MessageDialog.showOptionDialog(parentComponent, message, title, DEFAULT_OPTION, null);
	}
	/**
	 * parentComponent is cast to Frame, so it must be a Frame; the call blocks until the dialog is
	 * dismissed.
	 */
	public static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, Object initialValue)
	{
		MessageDialog dialog = new MessageDialog((Frame)parentComponent, message, title, optionType, initialValue);
		dialog.show();
		Object selectedValue = dialog.getValue();
		if(selectedValue == null) return(CLOSED_OPTION);
		if(selectedValue instanceof Integer) return(((Integer)selectedValue).intValue());
		return(CLOSED_OPTION);
	}
	/**
	 * Shows a YES/NO/CANCEL demo with NO preselected and prints the returned code.
	 */
	public static void main(String[] args)
	{
		Frame f = new Frame();
		f.setSize(1000, 600);
		System.out.println(MessageDialog.showOptionDialog(f, 
				"<html><font color=\"#FF0000\"><B>test <sup>2</sup>abc def ghi sdfj sdfkje sdfkjds sdfsdf</B><BR></font>Hallo Welt sdfsf sdfsdf sdfsf werwr hallo" +
				"<br>mein name ist hase" +
				"<br>mein name ist erika muster und ich wohne in musterdorf</html>", 
				"Test",
				MessageDialog.YES_NO_CANCEL_OPTION, new Integer(1)));
	}
}
