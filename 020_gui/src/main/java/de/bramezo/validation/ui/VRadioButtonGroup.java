package de.bramezo.validation.ui;

import de.bramezo.gui.renderer.StringRenderer;
import de.bramezo.validation.ValidateableObject;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * One radio button for each item, in rows of the given number of columns, bound to a validateable
 * object: choosing a button makes its item the temporary value, and the value selects the button of
 * the item equal to it (none for null).
 */
public class VRadioButtonGroup<T> extends JPanel implements ValidationComponent, ValidationBinding.View<T>
{
	private final ValidationBinding<T> binding = new ValidationBinding<>(this, this);
	private StringRenderer<T> renderer;
	private List<T> items = new ArrayList<>();
	private List<JRadioButton> buttons = new ArrayList<>();
	private ButtonGroup group = new ButtonGroup();
	private List<ActionListener> actionListeners = new ArrayList<>();

	public VRadioButtonGroup(int columns)
	{
		super(new GridLayout(0, columns));
	}

	public void setValidateableObject(ValidateableObject<T> vobject)
	{
		binding.setValidateableObject(vobject);
	}

	@Override
	public ValidateableObject<T> getValidateableObject()
	{
		return binding.getValidateableObject();
	}

	/**
	 * Gives the text of each button; without one it is the item's toString.
	 */
	public void setRenderer(StringRenderer<T> renderer)
	{
		this.renderer = renderer;
		for (int i = 0; i < buttons.size(); i++)
		{
			buttons.get(i).setText(getText(items.get(i)));
		}
	}

	public void setItemList(List<T> itemList)
	{
		removeAll();
		buttons.clear();
		group = new ButtonGroup();
		items = new ArrayList<>(itemList);
		for (final T item : items)
		{
			JRadioButton button = new JRadioButton(getText(item));
			group.add(button);
			button.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						binding.setValue(item);
					}
				}
			});
			for (ActionListener listener : actionListeners)
			{
				button.addActionListener(listener);
			}
			buttons.add(button);
			add(button);
		}
		binding.showValue();
		revalidate();
	}

	/**
	 * The listener hears each button the user presses.
	 */
	public void addActionListener(ActionListener listener)
	{
		actionListeners.add(listener);
		for (JRadioButton button : buttons)
		{
			button.addActionListener(listener);
		}
	}

	private String getText(T item)
	{
		return renderer != null ? renderer.toString(item) : String.valueOf(item);
	}

	@Override
	public void showValue(T value)
	{
		int index = value == null ? -1 : items.indexOf(value);
		if (index < 0)
		{
			group.clearSelection();
		}
		else
		{
			buttons.get(index).setSelected(true);
		}
	}

	@Override
	public String getToolTipText()
	{
		return binding.getToolTipText(super.getToolTipText());
	}
}
