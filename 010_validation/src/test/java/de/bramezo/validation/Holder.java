/*
 * Test container that adds its text, date and child list to what the base class collects, and also
 * reports the child list as a container. The collector can then descend into child holders.
 */
package de.bramezo.validation;

import de.bramezo.validation.objects.VDate;
import de.bramezo.validation.objects.VList;
import de.bramezo.validation.objects.VString;

import java.util.List;

/**
 * A container as the entities build them: own objects plus a list of child containers.
 */
class Holder extends AbstractValidateableObjectContainer
{
	VString name = new VString(20);
	VDate date = new VDate();
	VList<Holder> children = new VList<>();

	@Override
	public List<ValidateableObject<?>> getValidateableObjectsForCollector()
	{
		// The base list is extended rather than replaced, so whatever the base class contributes
		// stays in. The tests expect getDeleted() among these objects.
		List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
		list.add(name);
		list.add(date);
		list.add(children);
		return list;
	}

	@Override
	public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
	{
		List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
		// children is both a collected object and a container. Listing it here is what lets
		// collection follow holders added to the list.
		list.add(children);
		return list;
	}
}
