/*
 * Acts as a log listener that shows logged Throwables in a modal dialog, with this panel as its
 * content. objectLogged captures the stack trace as text and skips it when it contains any
 * configured substring. Otherwise it adds the panel to a new dialog and shows it. The OK button
 * disposes that dialog, and Details opens the HTML-escaped trace in a MessageDialog.
 */
package de.bramezo.awt;

import de.bramezo.awt.border.EmptyBorder;
import de.bramezo.awt.border.EtchedBorder;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.log.Log;
import de.bramezo.log.LogObjectListener;
import de.bramezo.util.Localizer;
import de.bramezo.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.List;

/**
 * 
 * this DialogLogObjectHandler displays errors in modal dialogs.
 *
 */
public class DialogLogObjectHandler extends PreferredSizePanel implements LogObjectListener, ActionListener
{

	/**
	 * A never-shown Frame that serves only as owner for the modal dialogs.
	 */
	private Frame m_parent = new Frame();

	private AWTButton m_ok;

	private AWTButton m_details;
	
	private AWTButton m_send;

	private Throwable m_throwable;

	private Dialog m_dlg;
	
	/**
	 * Substrings from the configuration. When a stack trace contains any of them, no dialog
	 * appears, and a null list lets every Throwable through.
	 */
	private List<String> m_noPopup;

	private String m_message;
	
	private boolean m_direct;

	private Configuration config = ConfigurationFactory.getInstance().getConfiguration(AwtConstants.PLUGIN_ID);
	
	/**
	 * A memory reserve that is dropped on OutOfMemoryError to free room for showing the dialog.
	 */
	private byte [] m_memory = new byte[10000];

	public DialogLogObjectHandler()
	{
		setLayout(new BorderLayout());
		
		HTMLPanel panel = new HTMLPanel(getString("DialogLogObjectHandler.message"));//$Translation$
		
		m_noPopup = config.getList("DialogLogObjectHandler.noPopup.throwables");
		add("Center",panel);
		m_ok = new AWTButton(getString("OK.text"));//$NON-NLS-1$//$Translation$
		adjustButtonLayout(m_ok);
		m_details = new AWTButton(getString("DETAILS.text"));//$NON-NLS-1$//$Translation$
		adjustButtonLayout(m_details);
		m_send = new AWTButton(getString("SEND"));//$Translation$
		adjustButtonLayout(m_send);
		
		// The configured integer is read as an RGB value.
		Color col = new Color(config.getInt("secondaryColor3"));
		setBackground(col);
		
		PreferredSizePanel buttons = new PreferredSizePanel();
		buttons.setLayout(new GridLayout(1,2));
		buttons.add(m_ok);
		buttons.add(m_details);
		add("South",buttons);
		
		panel.setBorder(new EmptyBorder(20,20,20,20));
		buttons.setBorder(new EmptyBorder(20,20,20,20));
	}

	private void adjustButtonLayout(AWTButton bt)
	{
		bt.addActionListener(this);
		bt.setBorder(new EtchedBorder());
		bt.setHorizontalTextAlignment(0);
	}
	
	private String getString(String key)
	{
		Localizer localizer = Localizer.getInstance("localization/" + AwtConstants.PLUGIN_ID);
		// Looks up the localizer on every call and passes an empty argument array.
		return localizer.getString(key,new String [0]);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();
		if(o == m_ok)
		{
			m_throwable = null;
			// Detaching this panel before disposal lets the next objectLogged call add it to a
			// fresh dialog.
			m_dlg.removeAll();
			m_dlg.dispose();
		}else if(o == m_details)
		{
			// Escapes angle brackets so text in the stack trace is not parsed as HTML tags.
			String message = Utilities.replace(m_message,"<","&lt;");
			message = Utilities.replace(message,">","&gt;");
			if(m_direct)
			{
				message = "<font color=\"#FF0000\"><b>WARNING: Uncaught Throwable or<BR>use of ex.printStackTrace() detected!!</b></font><BR><BR>"+message;
			}
			message = "<html><b>"+message;
			new MessageDialog(m_parent,"Exception",message);
		}
	}
	
	public static void main(String [] args)
	{
		
		DialogLogObjectHandler dlg = new DialogLogObjectHandler();
		dlg.objectLogged(null, 31, new Date(), "ABC", new Exception("abcde"),false);
	}

	public void objectLogged(Log log, long level, Date date, String msg, Object object, boolean system)
	{
		// Logged objects that are not Throwables are ignored.
		if (object instanceof Throwable)
		{
			if(object instanceof OutOfMemoryError)
			{
				m_memory = null;   // release the reserve so the dialog can still be shown
				System.gc();
			}
			m_throwable = (Throwable) object;
			m_direct = system;
			
			ByteArrayOutputStream out = new ByteArrayOutputStream(200);
			PrintStream pout = new PrintStream(out);
			m_throwable.printStackTrace(pout);
			pout.close();
			
			// Decodes the trace bytes with the platform default charset, the same one the
			// PrintStream used.
			m_message = new String(out.toByteArray());
			
			if(m_noPopup != null)
			{
				for(int i = 0; i < m_noPopup.size(); i++)
				{
					if(m_message.indexOf(m_noPopup.get(i)) >= 0)
					{
						return;
					}
				}
			}
			
			Dialog dlg = new Dialog(m_parent, true);
			dlg.setTitle(getString("DialogLogObjectHandler.title"));//$Translation$ //$NON-NLS-1$
			dlg.add(this);
			dlg.pack();
			dlg.addWindowListener(CloseWindowAdapter.getInstance());
			m_dlg = dlg;
			AWTUtilities.setLocationRelativeToParent(dlg);
			// The dialog is modal, so show() blocks the logging thread until the dialog is closed.
			dlg.show();
		}
	}

	public void setParameter(String name, String param)
	{
	}

}
