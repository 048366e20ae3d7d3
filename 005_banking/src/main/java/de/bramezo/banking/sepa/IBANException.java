/*
 * Checked exception, so callers must catch or declare it; its four constructors pass message and
 * cause straight to Exception.
 */
package de.bramezo.banking.sepa;

public class IBANException extends Exception {

    public IBANException() {
        super();
    }

    public IBANException(String message) {
        super(message);
    }

    public IBANException(Throwable cause) {
        super(cause);
    }

    public IBANException(String message, Throwable cause) {
        super(message, cause);
    }

}
