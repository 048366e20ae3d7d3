/*
 * Multi-page editor that shows each added EditorPage as a tab, wrapped in a JScrollPane, inside a
 * titled panel. The tab pane is the only store of pages: getPages rebuilds the list from the tabs
 * on every call. Each lifecycle method runs the inherited step first and then repeats it on every
 * page in tab order, except closed, which closes the pages before the inherited step. Ctrl+1
 * through Ctrl+9 and Ctrl+0 select tabs by position while focus is anywhere inside the editor.
 */
package de.bramezo.trizia.ui;

import de.bramezo.gui.TitledPanel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public abstract class TitledMultiPageEditor <T> extends WorkbenchEditor <T>
{
	
	private ETabbedPane tabPane;
	private TitledPanel titledPanel;

	public TitledMultiPageEditor()
	{
		// A 1x1 grid makes the titled panel fill the whole editor.
		setLayout(new GridLayout(1, 1));

		titledPanel = new TitledPanel();
		tabPane = new ETabbedPane();
		add(titledPanel);
		titledPanel.setComponent(tabPane);
		
		registerKeyboardAction(new PageActivator(0), KeyStroke.getKeyStroke("control 1"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(new PageActivator(1), KeyStroke.getKeyStroke("control 2"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(new PageActivator(2), KeyStroke.getKeyStroke("control 3"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(new PageActivator(3), KeyStroke.getKeyStroke("control 4"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(new PageActivator(4), KeyStroke.getKeyStroke("control 5"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(new PageActivator(5), KeyStroke.getKeyStroke("control 6"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(new PageActivator(6), KeyStroke.getKeyStroke("control 7"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(new PageActivator(7), KeyStroke.getKeyStroke("control 8"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(new PageActivator(8), KeyStroke.getKeyStroke("control 9"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Ctrl+0 comes after Ctrl+9 and selects the tenth tab, index 9.
		registerKeyboardAction(new PageActivator(9), KeyStroke.getKeyStroke("control 0"), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	/**
	 * Key action that selects the tab at a fixed zero-based index and ignores keys for tabs that
	 * do not exist. For example, Ctrl+4 with three tabs gives index 3, and 3 > 3 is false, so
	 * nothing happens.
	 */
	class PageActivator implements ActionListener
	{
		private int page;
		
		public PageActivator(int page)
		{
			this.page = page;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if(getTabPane().getTabCount() > page)
			{
				getTabPane().setSelectedTab(page);
			}
		}
		
	}
	
	public void setHelpTitle(String text)
	{
		titledPanel.setText(text);
	}

	/**
	 * Selects the tab holding the given page, so the page must already have been added through
	 * addPage.
	 */
	public void setPageActive(EditorPage page)
	{
		// The tab id sits on the JScrollPane that addPage wraps around the page.
		getTabPane().setSelectedTab((JComponent) SwingUtilities.getAncestorOfClass(JScrollPane.class, (JComponent) page));
	}

	protected void addPage(EditorPage<T> page)
	{
		// The scroll pane, not the page, is the tab component; getPages unwraps it again through
		// the viewport.
		tabPane.addTab(page.getTitle(), new JScrollPane((JComponent) page), false);
	}

	public void setPageEnabled(EditorPage <?> page, boolean enabled, String tooltip)
	{
		tabPane.setTabEnabled((JComponent) page, enabled, tooltip);
	}

	public List <EditorPage <T>> getPages()
	{
		List <EditorPage <T>> pages = new ArrayList <EditorPage <T>> ();
		for(int i = 0; i < tabPane.getTabCount(); i++)
		{
			JScrollPane spane = (JScrollPane) tabPane.getTabbedComponent(i);
			// Clears the scroll pane's border each time the pages are listed.
			spane.setBorder(null);
			pages.add((EditorPage <T>) spane.getViewport().getView());
		}
		return pages;
	}

	public boolean isDirty()
	{
		boolean dirty = super.isDirty();
		// Short-circuit OR: once a dirty state is found, the remaining pages are not asked.
		for(EditorPage<T> page : getPages())
		{
			dirty = dirty || page.isDirty();
		}
		return dirty;
	}

	public void setDirty(boolean dirty)
	{
		super.setDirty(dirty);
		// Only a clean state is pushed down; marking the editor dirty leaves the pages' own flags
		// unchanged.
		if(!dirty)
		{
			for(EditorPage<T> page : getPages())
			{
				page.setDirty(false);
			}
		}
	}

	public void setData(T data)
	{
		super.setData(data);
		for(EditorPage <T> page : getPages())
		{
			page.setData(data);
		}
	}

	protected void beforeSave() throws Exception
	{
		super.beforeSave();
		for(EditorPage <T> page : getPages())
		{
			page.beforeSave();
		}
	}

	public boolean isDataValid()
	{
		boolean valid = super.isDataValid();
		for(EditorPage <T> page : getPages())
		{
			// Short-circuit AND: after the first invalid result, the remaining pages are not
			// validated.
			valid = valid && page.isDataValid();
		}
		return valid;
	}

	protected void afterSave() throws Exception
	{
		super.afterSave();
		for(EditorPage <T> page : getPages())
		{
			page.afterSave();
		}
	}

	public void cancel()
	{
		super.cancel();
		for(EditorPage <T> page : getPages())
		{
			page.cancel();
		}
	}
	
	/**
	 * An exception from a page ends the save before the pages after it; mainSave then leaves the
	 * editor dirty.
	 */
	public void save() throws Exception
	{
		// No inherited save is called; all saving is done by the pages in tab order.
		for(EditorPage <T> page : getPages())
		{
			page.save();
		}
	}

	public void closed()
	{
		for(EditorPage <T> page : getPages())
		{
			// Pages are closed before the inherited closed runs.
			page.close();
		}
		super.closed();
	}

	protected ETabbedPane getTabPane()
	{
		return tabPane;
	}

}
