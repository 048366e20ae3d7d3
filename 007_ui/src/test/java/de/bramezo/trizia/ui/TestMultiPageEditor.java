package de.bramezo.trizia.ui;

import javax.swing.JTextField;

/**
 * Test editor of the test plugin with three pages, each holding a text field.
 */
public class TestMultiPageEditor extends TitledMultiPageEditor<String>
{
	public TestMultiPageEditor()
	{
		addPage(new Page("Erste"));
		addPage(new Page("Zweite"));
		addPage(new Page("Dritte"));
		setHelpTitle("<html><b>Mehrseitiger Editor</b></html>");
	}

	static class Page extends AbstractEditorPage<String>
	{
		JTextField field = new JTextField(10);

		Page(String title)
		{
			setTitle(title);
			add(field);
			field.addKeyListener(getDirtyKeyListener());
		}

		/**
		 * Fails for the text "Fehler", as a store that refuses the data.
		 */
		@Override
		public void save() throws Exception
		{
			if ("Fehler".equals(field.getText()))
			{
				throw new Exception("nicht gespeichert");
			}
		}
	}
}
