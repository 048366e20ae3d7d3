package de.bramezo.swing;

/**
 * Shared constants of the components that implement it; none is used yet.
 */
public interface SwingConstants
{
}
