/*
 * Accessor for fields that hold a ValidateableObject: reads and writes go through the wrapper's
 * value, and the field itself is never replaced.
 */
package de.bramezo.application;

import de.bramezo.opa.accessors.FieldAccessor;
import de.bramezo.validation.ValidateableObject;

import java.util.Map;

public class ValidateableObjectAccessor extends FieldAccessor
{
    private Class<?> type;
    public ValidateableObjectAccessor()
    {
        super();
    }
    public Class<?> getType()
    {
        return type;
    }
    @Override
    public Object getValue(Object object)
    {
        ValidateableObject<?> vo = (ValidateableObject<?>) super.getValue(object);
        return vo.getValue();
    }
    @SuppressWarnings("unchecked")
    @Override
    public void setValue(Object object, Object value)
    {
        // The existing wrapper is updated in place, then apply is called so the new value takes
        // effect.
        ValidateableObject<Object> vo = (ValidateableObject<Object>) super.getValue(object);
        vo.setValue(value, false);
        vo.apply(false);
    }
    @Override
    public void init(Class<?> clazz, String attributeName, Map<String,String> params)
    {
        super.init(clazz, attributeName, params);
        try
        {
            // The basetype parameter names the wrapped class; if it is missing or unknown, the
            // stack trace is printed and type stays null.
            type = Class.forName(params.get("basetype"));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

}
