package de.bramezo.validation.ui;

import de.bramezo.util.AttributeChangeEvent;
import de.bramezo.util.AttributeChangeListener;
import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidationResult;
import de.bramezo.validation.ValidationResult.ValidationResultType;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Binds a component to its validateable object both ways: the component shows the temporary value
 * and follows its changes, an edit of the user is written back as the temporary value, and a
 * plausibility in error (or input the component can't read) colours the component and shows its
 * message as tooltip.
 * The component shows the current result whenever a plausibility of the object is checked.
 * An object keeps its listeners, so a component bound anew still hears its former objects; their
 * events are ignored.
 */
class ValidationBinding<T> implements AttributeChangeListener
{
	static final Color ERROR_COLOR = new Color(255, 190, 190);
	static final Color WARNING_COLOR = new Color(255, 250, 180);

	/**
	 * Shows a value in the component.
	 */
	interface View<T>
	{
		void showValue(T value);
	}

	private final JComponent component;
	private final View<T> view;
	private ValidateableObject<T> vobject;
	private boolean updating;
	private String inputError;
	private String message;
	private Color normalBackground;

	ValidationBinding(JComponent component, View<T> view)
	{
		this.component = component;
		this.view = view;
	}

	/**
	 * Runs textChanged on each insertion and removal in the field's text.
	 */
	static void addTextListener(JTextComponent field, final Runnable textChanged)
	{
		field.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				textChanged.run();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				textChanged.run();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
			}
		});
	}

	void setValidateableObject(ValidateableObject<T> vobject)
	{
		this.vobject = vobject;
		inputError = null;
		if (vobject != null)
		{
			vobject.addAttributeChangedListener(this);
			for (AbstractPlausibility plausibility : vobject.getPlausibilities())
			{
				plausibility.validate();
			}
			// a plausibility added later, or checked on a change of another object, shows too
			vobject.addValidationListener(() -> {
				if (this.vobject == vobject)
				{
					showValidation();
				}
			});
		}
		showValue();
	}

	ValidateableObject<T> getValidateableObject()
	{
		return vobject;
	}

	/**
	 * True while the component shows a value of its object, so that its own change events are not
	 * taken for an edit.
	 */
	boolean isUpdating()
	{
		return updating;
	}

	/**
	 * Writes an edit of the user as the temporary value.
	 */
	void setValue(T value)
	{
		if (updating || vobject == null)
		{
			return;
		}
		inputError = null;
		updating = true;
		try
		{
			vobject.setValue(value);
		}
		finally
		{
			updating = false;
		}
		showValidation();
	}

	/**
	 * Input the component can't read: the value stays, the component shows the error.
	 */
	void setInputError(String error)
	{
		if (updating || vobject == null)
		{
			return;
		}
		inputError = error;
		showValidation();
	}

	@Override
	public void attributeChanged(AttributeChangeEvent evt)
	{
		if (evt.getSource() != vobject)
		{
			return;
		}
		if (updating)
		{
			showValidation();
		}
		else
		{
			inputError = null;
			showValue();
		}
	}

	void showValue()
	{
		updating = true;
		try
		{
			view.showValue(vobject != null ? vobject.getValue() : null);
		}
		finally
		{
			updating = false;
		}
		showValidation();
	}

	/**
	 * The worst result of the object's plausibilities: an error before a warning.
	 */
	void showValidation()
	{
		ValidationResultType type = ValidationResultType.OK;
		message = null;
		if (inputError != null)
		{
			type = ValidationResultType.ERROR;
			message = inputError;
		}
		else if (vobject != null)
		{
			for (AbstractPlausibility plausibility : vobject.getPlausibilities())
			{
				ValidationResult result = plausibility.getResult();
				if (result.getType() == ValidationResultType.ERROR && type != ValidationResultType.ERROR
						|| result.getType() == ValidationResultType.WARNING && type == ValidationResultType.OK)
				{
					type = result.getType();
					message = result.getMessage();
				}
			}
		}
		if (type == ValidationResultType.OK)
		{
			if (normalBackground != null)
			{
				component.setBackground(normalBackground);
				normalBackground = null;
			}
		}
		else
		{
			if (normalBackground == null)
			{
				normalBackground = component.getBackground();
			}
			component.setBackground(type == ValidationResultType.ERROR ? ERROR_COLOR : WARNING_COLOR);
			ToolTipManager.sharedInstance().registerComponent(component);
		}
	}

	/**
	 * The message of the failed check, else the component's own tooltip.
	 */
	String getToolTipText(String ownToolTip)
	{
		return message != null ? message : ownToolTip;
	}
}
