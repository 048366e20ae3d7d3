/*
 * IOException subtype that ImageIO throws to wrap read failures; its four constructors pass
 * message and cause straight to IOException.
 */
package de.bramezo.imageio;

import java.io.IOException;

public class IIOException extends IOException {

    public IIOException() {
    }

    public IIOException(String detailMessage) {
        super(detailMessage);
    }

    public IIOException(Throwable throwable) {
        super(throwable);
    }

    public IIOException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
