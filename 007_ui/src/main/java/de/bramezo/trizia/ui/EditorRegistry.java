package de.bramezo.trizia.ui;

import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorRegistry
{
    private static EditorRegistry instance;
    private HashMap<String, List> editors = new HashMap<String, List>();
    
    /**
     * Reads every "view" element of "de.bramezo.trizia.ui.views". Views without editableObjectClass
     * are skipped. Ids are grouped by class name in extension and element order, and duplicates
     * are kept.
     */
    private EditorRegistry()
    {
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint("de.bramezo.trizia.ui.views");
        List<Extension> extensions = epoint.getExtensions();
        for(int i = 0; i < extensions.size();i++)
        {
            List elements = extensions.get(i).getXml().selectElements("view");
            for(int j = 0; j < elements.size();j++)
            {
                Element element = (Element) elements.get(j);
                String editableObjectClass = element.getAttribute("editableObjectClass");
                if(editableObjectClass != null)
                {
                    String id = element.getAttribute("id");
                    //default view for object is the first view having an editableObjectClass
                    List editorList = editors.get(editableObjectClass);
                    if(editorList == null)
                    {
                        editorList = new ArrayList();
                        editors.put(editableObjectClass, editorList);
                    }
                    editorList.add(id);
                }
            }
        }
    }
    
    /**
     * The extensions are scanned on the first call, unless an instance was set beforehand with
     * setImplementation.
     */
    public static EditorRegistry getInstance()
    {
        if(instance == null)
        {
            instance = new EditorRegistry();
        }
        return instance;
    }
    
    /**
     * Replaces the shared instance; passing null makes the next getInstance rebuild it from the
     * extensions.
     */
    public static void setImplementation(EditorRegistry instance)
    {
        EditorRegistry.instance = instance;
    }

    /**
     * Returns the view id belonging to the editor which is responsible to edit the given object.
     * The default view is the first view having an editableObjectClass matching the objects class.
     * @param obj Any object to edit
     */
    public String getDefaultEditorId(Object obj)
    {
        String id = null;
        // Looks up the exact runtime class name, so a subclass of a registered class gets null.
        // obj must not be null.
        String classname = obj.getClass().getName();
        List editorList = editors.get(classname);
        if(editorList != null && editorList.size() > 0)
        {
            id = (String) editorList.get(0);
        }
        return id;
    }
}
