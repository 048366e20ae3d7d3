/*
 * Callback handed an AttributeChangeEvent for a temporary change, an apply or a reset.
 */
package de.bramezo.util;

import java.util.EventListener;

public interface AttributeChangeListener extends EventListener
{
	void attributeChanged(AttributeChangeEvent evt);
}
