/*
 * Empty interface: it declares no methods, so any class can implement it.
 */
package de.bramezo.awt.image;

public interface ImageObserver {

}
