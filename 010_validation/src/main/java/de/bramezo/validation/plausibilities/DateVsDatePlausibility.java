/*
 * Validates one VDate against a reference date and marks an error or a warning when the chosen
 * ordering fails. The reference is either a fixed Date or the current value of a second VDate.
 * Every constructor ends in init, which stores the settings, picks the warning or error message by
 * the result type and validates once at the end. doValidate reads both values anew on each run, so
 * a changed reference VDate is seen on the next validation.
 */
package de.bramezo.validation.plausibilities;

import de.bramezo.validation.AbstractPlausibility;
import de.bramezo.validation.ValidationResult.ValidationResultType;
import de.bramezo.validation.objects.VDate;

import java.util.Date;

/**
 * Checks that a date lies before or after a second one, a fixed date or another VDate. Without a
 * second date there is nothing to compare and the check passes; a missing first date passes only
 * when null is allowed.
 */
public class DateVsDatePlausibility extends AbstractPlausibility
{
	public enum Type
	{
		BEFORE, BEFORE_EQUAL, AFTER, AFTER_EQUAL
	}

	private VDate date;
	private Date refDate;
	private VDate refVDate;
	private Type type;
	private boolean nullAllowed;
	private ValidationResultType resultType;

	public DateVsDatePlausibility(VDate date, Date refDate, Type type, String message)
	{
		this(date, refDate, type, false, message);
	}

	public DateVsDatePlausibility(VDate date, Date refDate, Type type, boolean nullAllowed, String message)
	{
		this(date, refDate, type, nullAllowed, message, ValidationResultType.ERROR);
	}

	public DateVsDatePlausibility(VDate date, Date refDate, Type type, boolean nullAllowed, String message, ValidationResultType resultType)
	{
		super(date);
		this.refDate = refDate;
		// refDate is assigned before init because init ends by calling validate(), and doValidate
		// reads refDate.
		init(date, type, nullAllowed, message, resultType);
	}

	public DateVsDatePlausibility(VDate date, VDate refVDate, Type type, boolean nullAllowed, String message, ValidationResultType resultType)
	{
		super(date, refVDate);
		// As with refDate, the reference must be set before init runs the first validation.
		this.refVDate = refVDate;
		init(date, type, nullAllowed, message, resultType);
	}

	private void init(VDate date, Type type, boolean nullAllowed, String message, ValidationResultType resultType)
	{
		this.date = date;
		this.type = type;
		this.nullAllowed = nullAllowed;
		this.resultType = resultType;
		if (resultType == ValidationResultType.WARNING)
		{
			setWarningMessage(message);
		}
		else
		{
			setErrorMessage(message);
		}
		validate();
	}

	@Override
	protected void doValidate()
	{
		Date value = date.getValue();
		// A reference VDate takes precedence. With the fixed-Date constructors refVDate stays
		// null, so refDate is used.
		Date ref = refVDate != null ? refVDate.getValue() : refDate;
		boolean ok;
		// A missing value is settled by nullAllowed before the reference is consulted, so a null
		// value fails unless nullAllowed, even when the reference is null too.
		if (value == null)
		{
			ok = nullAllowed;
		}
		else if (ref == null)
		{
			ok = true;
		}
		else
		{
			// compareTo is negative when value is earlier. Example: a value one day before ref
			// passes BEFORE and BEFORE_EQUAL and fails both AFTER types. Equal dates pass only the
			// _EQUAL types.
			int cmp = value.compareTo(ref);
			switch (type)
			{
				case BEFORE:
					ok = cmp < 0;
					break;
				case BEFORE_EQUAL:
					ok = cmp <= 0;
					break;
				case AFTER:
					ok = cmp > 0;
					break;
				default:
					ok = cmp >= 0;
					break;
			}
		}
		// Only a failed check sets a result. A passing check sets nothing here.
		if (!ok)
		{
			if (resultType == ValidationResultType.WARNING)
			{
				setWarning();
			}
			else
			{
				setError();
			}
		}
	}
}
