package de.bramezo.validation;

/**
 * The outcome of a plausibility: its type and, for a warning or an error, the message to show.
 */
public class ValidationResult
{
	public enum ValidationResultType
	{
		OK, WARNING, ERROR
	}

	private final ValidationResultType type;
	private final String message;

	public ValidationResult(ValidationResultType type, String message)
	{
		this.type = type;
		this.message = message;
	}

	public ValidationResultType getType()
	{
		return type;
	}

	public String getMessage()
	{
		return message;
	}
}
