/*
 * Checks that SwingUtils.setEnabledRecursive skips a component marked with the ignore client
 * property, together with its children, unless it is forced, and that indexOf gives a child's
 * position.
 */
package de.bramezo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class SwingUtilsTest
{
	@Test
	public void markedComponentsAreSkippedUnlessForced()
	{
		JPanel root = new JPanel();
		JPanel marked = new JPanel();
		JLabel inMarked = new JLabel("x");
		marked.add(inMarked);
		marked.putClientProperty("CLIENT_PROPERTY_IGNORE_ENABLE_RECURSIVE", true);
		JButton plain = new JButton("y");
		root.add(marked);
		root.add(plain);

		SwingUtils.setEnabledRecursive(root, false);
		assertFalse(root.isEnabled());
		assertFalse(plain.isEnabled());
		assertTrue(marked.isEnabled());
		assertTrue(inMarked.isEnabled());

		// The third argument true overrides the mark, so the marked panel and its label are
		// disabled too.
		SwingUtils.setEnabledRecursive(root, false, true);
		assertFalse(marked.isEnabled());
		assertFalse(inMarked.isEnabled());
	}

	@Test
	public void indexOfGivesThePositionOrMinusOne()
	{
		JPanel root = new JPanel();
		JLabel a = new JLabel();
		JLabel b = new JLabel();
		root.add(a);
		root.add(b);
		assertEquals(1, SwingUtils.indexOf(root, b));
		// A component that is not a child gives -1.
		assertEquals(-1, SwingUtils.indexOf(root, new JLabel()));
	}
}
