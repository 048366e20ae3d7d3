/*
 * Modal dialog that gathers the configuration pages when constructed, lists their names on the
 * left and shows the chosen page on the right. Selecting a page in the list activates it and
 * records it as shown. OK saves and Cancel or closing cancels exactly those shown pages, and then
 * the dialog disposes itself. Pages, list entries and card names share one index.
 */
package de.bramezo.trizia.ui.configuration;

import de.bramezo.gui.CardPanel;
import de.bramezo.gui.TitledPanel;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.Plugin;
import de.bramezo.trizia.ui.Constants;
import de.bramezo.trizia.ui.Localize;
import de.bramezo.trizia.ui.Workbench;
import de.bramezo.util.Localizer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog with the configuration pages: the common page (if any part is declared), then the
 * pages of the extension point de.bramezo.trizia.ui.configuration
 * (&lt;page class="…" name="key"/&gt;, name looked up in the declaring plugin's bundle). The list on
 * the left picks the page. OK saves and Cancel (or closing) cancels every page shown so far.
 */
public class ConfigurationDialog extends JDialog
{
	/**
	 * A page's position here equals its list index and, as text, its card name.
	 */
	private List<AbstractConfigurationPage> pages = new ArrayList<AbstractConfigurationPage>();

	/**
	 * Pages that were activated; only they have built their views, so only they are saved or
	 * cancelled.
	 */
	private List<AbstractConfigurationPage> shownPages = new ArrayList<AbstractConfigurationPage>();

	private DefaultListModel<String> names = new DefaultListModel<String>();

	private JList<String> pageList = new JList<String>(names);

	private CardPanel cards = new CardPanel();

	private TitledPanel titledPanel = new TitledPanel();

	public ConfigurationDialog(Frame owner)
	{
		// The dialog is modal (third argument true).
		super(owner, Localize.getString("ConfigurationDialog.title.text"), true);
		createPages();
		createViews();
		// The close button is routed through the window listener, so closing cancels the shown
		// pages before disposing instead of just hiding the dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});
		setSize(800, 600);
		setLocationRelativeTo(owner);
		// Selecting index 0 fires the selection listener, which activates and shows the first
		// page. With no pages, nothing is selected and the card area stays empty.
		if(pages.size() > 0)
		{
			pageList.setSelectedIndex(0);
		}
	}

	private void createPages()
	{
		// The common page is added only when at least one part is declared, and it always comes
		// first.
		CommonConfigurationPage common = new CommonConfigurationPage();
		if(!common.isEmpty())
		{
			addPage(common, Localize.getString("CommonConfigurationPage.title.text"));
		}
		List<Extension> extensions = ExtensionManager.getExtensionPoint(Constants.CONFIG_EXT_POINT).getExtensions();
		for(int i = 0; i < extensions.size(); i++)
		{
			List<Element> elements = extensions.get(i).getXml().selectElements("page");
			for(int j = 0; j < elements.size(); j++)
			{
				Element element = elements.get(j);
				AbstractConfigurationPage page = (AbstractConfigurationPage) Workbench.createObjectInstance(element, "class");
				if(page != null)
				{
					Plugin plugin = ExtensionManager.getDeclaringPlugin(element);
					// The page name is a key, looked up in the bundle of the plugin that declared
					// the element, at "/localization/" plus the plugin id.
					Localizer localizer = Localizer.getInstance("/localization/" + plugin.getId());
					addPage(page, localizer.getString(element.getAttribute("name")));
				}
			}
		}
	}

	private void addPage(AbstractConfigurationPage page, String name)
	{
		// The card name is the page's future index. For example, the third page added gets "2",
		// which is what showPage passes for list index 2.
		cards.add(page, "" + pages.size());
		pages.add(page);
		names.addElement(name);
	}

	private void createViews()
	{
		pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pageList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Events sent while the selection is still adjusting are skipped, as is a cleared
				// selection (index -1).
				if(!e.getValueIsAdjusting() && pageList.getSelectedIndex() >= 0)
				{
					showPage(pageList.getSelectedIndex());
				}
			}
		});
		titledPanel.setComponent(cards);

		JButton ok = new JButton(Localize.getString("OK.text"));
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});
		JButton cancel = new JButton(Localize.getString("CANCEL.text"));
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		// Enter in the dialog triggers OK, which saves.
		getRootPane().setDefaultButton(ok);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(new JScrollPane(pageList), BorderLayout.WEST);
		content.add(titledPanel, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
	}

	/**
	 * Activates the page before it is shown, every time it is chosen.
	 */
	private void showPage(int index)
	{
		AbstractConfigurationPage page = pages.get(index);
		page.activate();
		// A page that is chosen again is activated again but recorded once. Its place in
		// shownPages follows the order pages were first shown, which is the save and cancel order.
		if(!shownPages.contains(page))
		{
			shownPages.add(page);
		}
		titledPanel.setText(page.getHelpTitle());
		cards.showCard("" + index);
		// Revalidate and repaint make a newly built page lay out and appear immediately.
		cards.revalidate();
		cards.repaint();
	}

	private void save()
	{
		for(int i = 0; i < shownPages.size(); i++)
		{
			shownPages.get(i).save();
		}
		// Disposing ends the modal wait in the caller's setVisible.
		dispose();
	}

	private void cancel()
	{
		for(int i = 0; i < shownPages.size(); i++)
		{
			shownPages.get(i).cancel();
		}
		// Cancel disposes the dialog as well, so the caller's modal wait ends here too.
		dispose();
	}
}
