/*
 * Checks that a container's collected objects follow its child list. Objects of children and
 * grandchildren appear once they are added, and they disappear when the child is removed.
 */
package de.bramezo.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateableCollectorTest
{
	@Test
	public void collectsAndFollowsAdditionsToAList()
	{
		Holder root = new Holder();
		assertTrue(root.getValidateableObjects().contains(root.name));
		assertTrue(root.getValidateableObjects().contains(root.getDeleted()));
		assertEquals(1, root.getValidateableObjectContainers(false).size());

		Holder child = new Holder();
		root.children.add(child);
		assertTrue(root.getValidateableObjects().contains(child.name));
		// a container added below the new child is followed as well
		Holder grandChild = new Holder();
		child.children.add(grandChild);
		// The grandchild was added after the child was already in root's list, yet it is still
		// found, so collection is not fixed at the time a child is added.
		assertTrue(root.getValidateableObjects().contains(grandChild.name));

		// Removing the child takes its whole subtree, grandchild included, out of what root
		// collects.
		root.children.remove(child);
		assertFalse(root.getValidateableObjects().contains(child.name));
		assertFalse(root.getValidateableObjects().contains(grandChild.name));
	}
}
