package de.bramezo.trizia.ui;

import javax.swing.JTextField;

/**
 * Test editor of the test plugin: one text field; save keeps its text.
 */
public class TestEditor extends WorkbenchEditor<String> implements PrintableView
{
	JTextField field = new JTextField();
	String saved;
	int printed;

	public TestEditor()
	{
		add(field);
		field.addKeyListener(getDirtyKeyListener());
	}

	@Override
	public void setData(String data)
	{
		super.setData(data);
		field.setText(data);
		setTitle(data);
	}

	@Override
	protected void save()
	{
		saved = field.getText();
	}

	public void print()
	{
		printed++;
	}

	public boolean isPrintable()
	{
		return true;
	}
}
