package de.bramezo.validation;

import de.bramezo.validation.ValidationResult.ValidationResultType;

import java.util.ArrayList;
import java.util.List;

/**
 * A check of one or more validateable objects. Each object it is given knows it and validates it
 * again on every change, so a plausibility lives as long as its objects without being kept
 * anywhere else.
 */
public abstract class AbstractPlausibility
{
	private List<ValidateableObject<?>> vobjects = new ArrayList<>();
	private ValidationResultType type = ValidationResultType.OK;
	private ValidationResult result = new ValidationResult(ValidationResultType.OK, null);
	private String errorMessage;
	private String warningMessage;

	public AbstractPlausibility()
	{
	}

	public AbstractPlausibility(ValidateableObject<?>... vobjects)
	{
		for (ValidateableObject<?> vobject : vobjects)
		{
			addValidateableObject(vobject);
		}
	}

	public void addValidateableObject(ValidateableObject<?> vobject)
	{
		vobjects.add(vobject);
		vobject.addPlausibility(this);
	}

	public List<ValidateableObject<?>> getVobjects()
	{
		return vobjects;
	}

	/**
	 * Sets the state with setOk, setWarning or setError. It starts as ok.
	 */
	protected abstract void doValidate();

	public ValidationResult validate()
	{
		setOk();
		doValidate();
		plausibilityChecked();
		return getResult();
	}

	/**
	 * Makes the state set since the last check the result, with the message that belongs to it,
	 * and tells the objects it names.
	 */
	protected void plausibilityChecked()
	{
		String message = null;
		if (type == ValidationResultType.ERROR)
		{
			message = errorMessage;
		}
		else if (type == ValidationResultType.WARNING)
		{
			message = warningMessage;
		}
		result = new ValidationResult(type, message);
		for (ValidateableObject<?> vobject : vobjects)
		{
			if (vobject instanceof AbstractValidateableObject)
			{
				((AbstractValidateableObject<?>) vobject).plausibilityChecked();
			}
		}
	}

	public ValidationResult getResult()
	{
		return result;
	}

	protected void setOk()
	{
		type = ValidationResultType.OK;
	}

	protected void setWarning()
	{
		type = ValidationResultType.WARNING;
	}

	protected void setError()
	{
		type = ValidationResultType.ERROR;
	}

	protected void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	protected void setWarningMessage(String warningMessage)
	{
		this.warningMessage = warningMessage;
	}
}
