package de.bramezo.uiapplication;

import de.bramezo.opa.EntityManager;
import de.bramezo.opa.PersistenceException;
import de.bramezo.trizia.ui.AbstractEditorPage;
import de.bramezo.trizia.ui.WorkbenchEditor;
import de.bramezo.util.IDeleteable;
import de.bramezo.validation.ui.VCheckBox;
import de.bramezo.validation.ui.VComboBox;
import de.bramezo.validation.ui.VDateField;
import de.bramezo.validation.ui.VDoubleField;
import de.bramezo.validation.ui.VIntegerField;
import de.bramezo.validation.ui.VModifiableList;
import de.bramezo.validation.ui.VRadioButtonGroup;
import de.bramezo.validation.ui.VTextArea;
import de.bramezo.validation.ui.VTextField;
import de.bramezo.validation.ui.VTimeField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Creates the components bound to validateable objects. Created for an editor page or an editor,
 * every component marks it dirty when the user edits it; created without one, the components are
 * plain.
 */
public class ValidationComponentCreator
{
	private KeyListener dirtyKeyListener;
	private ActionListener dirtyActionListener;

	public ValidationComponentCreator()
	{
	}

	public ValidationComponentCreator(AbstractEditorPage<?> page)
	{
		if(page != null)
		{
			dirtyKeyListener = page.getDirtyKeyListener();
			dirtyActionListener = page.getDirtyActionListener();
		}
	}

	public ValidationComponentCreator(WorkbenchEditor<?> editor)
	{
		if(editor != null)
		{
			dirtyKeyListener = editor.getDirtyKeyListener();
			dirtyActionListener = editor.getDirtyActionListener();
		}
	}

	public VTextField createVTextField(int columns)
	{
		VTextField field = new VTextField(columns);
		addKeyListener(field);
		return field;
	}

	public VIntegerField createVIntegerField(int columns)
	{
		VIntegerField field = new VIntegerField(columns);
		addKeyListener(field);
		return field;
	}

	public VDoubleField createVDoubleField(int columns)
	{
		VDoubleField field = new VDoubleField(columns);
		addKeyListener(field);
		return field;
	}

	public VDateField createVDateField()
	{
		VDateField field = new VDateField();
		addKeyListener(field);
		return field;
	}

	public VTimeField createVTimeField()
	{
		VTimeField field = new VTimeField();
		addKeyListener(field);
		return field;
	}

	public VTextArea createVTextArea(int rows, int columns)
	{
		VTextArea area = new VTextArea(rows, columns);
		addKeyListener(area);
		return area;
	}

	public VCheckBox createVCheckBox()
	{
		VCheckBox box = new VCheckBox();
		if(dirtyActionListener != null)
		{
			box.addActionListener(dirtyActionListener);
		}
		return box;
	}

	public <T> VComboBox<T> createVComboBox()
	{
		final VComboBox<T> box = new VComboBox<T>();
		if(dirtyActionListener != null)
		{
			// A combo box also fires when its value is shown from the object; only a choice of the
			// user (popup open or focus in the box) marks dirty.
			box.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					if(box.isPopupVisible() || box.isFocusOwner())
					{
						dirtyActionListener.actionPerformed(e);
					}
				}
			});
		}
		return box;
	}

	public <T> VRadioButtonGroup<T> createVRadioButtonGroup(int columns)
	{
		VRadioButtonGroup<T> group = new VRadioButtonGroup<T>(columns);
		if(dirtyActionListener != null)
		{
			group.addActionListener(dirtyActionListener);
		}
		return group;
	}

	public <T> VModifiableList<T> createVModifiableList()
	{
		VModifiableList<T> list = new VModifiableList<T>();
		if(dirtyActionListener != null)
		{
			list.addActionListener(dirtyActionListener);
		}
		return list;
	}

	private void addKeyListener(java.awt.Component component)
	{
		if(dirtyKeyListener != null)
		{
			component.addKeyListener(dirtyKeyListener);
		}
	}

	/**
	 * Appends every stored object of the class that is not deleted, in their order if they have
	 * one. Runs in the caller's transaction.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void fillComboBox(JComboBox box, Class<?> clazz) throws PersistenceException
	{
		List list = new ArrayList(EntityManager.getDefaultEntityManager().getByConditionAsList(clazz, null));
		list.removeIf(o -> o instanceof IDeleteable && ((IDeleteable) o).isDeleted());
		if(Comparable.class.isAssignableFrom(clazz))
		{
			Collections.sort(list);
		}
		fillComboBox(box, list);
	}

	/**
	 * Appends the items (none for null); the selection stays as it was.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void fillComboBox(JComboBox box, List<?> items)
	{
		if(items != null)
		{
			Object selected = box.getSelectedItem();
			for(Object item : items)
			{
				box.addItem(item);
			}
			box.setSelectedItem(selected);
		}
	}
}
