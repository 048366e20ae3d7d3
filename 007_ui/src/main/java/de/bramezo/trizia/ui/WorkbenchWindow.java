/*
 * Builds the main application frame from plugin extension points. Actions are created first. The
 * menu bar, menus and toolbar are then filled with those actions by matching path strings. A
 * central panel grows into a tree of split panes that hold tabbed dockable panels of views. Views
 * and editors are created on demand from view extensions and found again by walking that tree
 * recursively. One view is tracked as active; a global AWT mouse listener updates it on clicks
 * inside the frame. Window size and position are read from configuration on construction and
 * written back in exit, which also offers to save dirty editors before notifying listeners and
 * disposing the frame.
 */
package de.bramezo.trizia.ui;

import de.bramezo.awt.AWTUtilities;
import de.bramezo.configuration.Configuration;
import de.bramezo.configuration.ConfigurationFactory;
import de.bramezo.gui.DockSplitPane;
import de.bramezo.gui.DockableEvent;
import de.bramezo.gui.DockableListener;
import de.bramezo.gui.DockablePanel;
import de.bramezo.log.Log;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Extension;
import de.bramezo.trizia.ExtensionManager;
import de.bramezo.trizia.ExtensionPoint;
import de.bramezo.trizia.Plugin;
import de.bramezo.trizia.ui.actions.WorkbenchWindowAction;
import de.bramezo.util.AttributeChangeEvent;
import de.bramezo.util.AttributeChangeListener;
import de.bramezo.util.Localizer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class WorkbenchWindow extends JFrame
{
    private static final Log LOG = Log.getLogger(WorkbenchWindow.class.getName());

    /**
     * IDs of the extension points this window reads; each extension's XML supplies the menu,
     * group, action or view elements used below.
     */
    public static final String MENUS_EXT_POINT = "de.bramezo.trizia.ui.menus";
    public static final String MENUGROUPS_EXT_POINT = "de.bramezo.trizia.ui.menuGroups";
    public static final String TOOLBAR_EXT_POINT = "de.bramezo.trizia.ui.toolbar";
    public static final String TOOLBARGROUPS_EXT_POINT = "de.bramezo.trizia.ui.toolbarGroups";
    public static final String ACTIONS_EXT_POINT = "de.bramezo.trizia.ui.actions";
    public static final String VIEWS_EXT_POINT = "de.bramezo.trizia.ui.views";

    /**
     * Area name given to addView by addEditor, so every editor lands in the same dockable panel;
     * findPane matches it against the panel's component name.
     */
    public static final String EDITOR_AREA = "editors";

    /**
     * Actions indexed by their "id" value for getAction; a later action with the same id replaces
     * the earlier one here, but both stay in actionList.
     */
    private Map<String, Action> actions = new HashMap();

    /**
     * Keeps the order returned by WorkbenchUtilities.createActions; menus and toolbar are filled
     * by iterating it, so entries within a group follow this order.
     */
    private List<Action> actionList = new ArrayList<Action>();

    private List<WorkbenchWindowListener> workbenchWindowListeners = new ArrayList<WorkbenchWindowListener>();

    private JPanel content;

    /**
     * Set by setActiveView and tabActivated, cleared in tabClosed when that view's tab closes.
     */
    private WorkbenchView activeView;

    private List<ViewListener> viewListeners = new ArrayList<ViewListener>();

    /**
     * Listener objects are held in fields so the same instance can later be removed: the
     * activation listener in exit, the title listener in closeView, and the divider setter by
     * itself.
     */
    private TabListener tabListener = new TabListener();

    private DividerSetter dividerSetter = new DividerSetter();

    private TitleListener titleListener = new TitleListener();

    private ComponentActivationListener componentActivationListener = new ComponentActivationListener();

    private EToolBar toolbar;

    /**
     * Order matters: content must exist before createActions passes it on, and actions must exist
     * before createMenus and createToolbar place them by path.
     */
    public WorkbenchWindow()
    {
        setTitle("Workbench");
        // A toolkit-wide listener sees mouse events from every window of the application;
        // eventDispatched filters them down to this frame.
        Toolkit.getDefaultToolkit().addAWTEventListener(componentActivationListener, AWTEvent.MOUSE_EVENT_MASK);
        Workbench.getInstance().registerWindow(this);
        // Routes the close button through exit so geometry is saved and dirty editors can be saved
        // before disposal.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                exit();
            }
        });
        getContentPane().setLayout(new BorderLayout());

        content = new JPanel();
        // A 1x1 grid makes the single child, first a dockable panel and later the root split pane,
        // fill the whole center.
        content.setLayout(new GridLayout(1, 1));
        getContentPane().add(content, BorderLayout.CENTER);

        createActions();
        createMenuBar();
        createMenus();
        createToolbar();

        Configuration options = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.trizia.ui");
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int w = options.getInt("WorkbenchWindow.width", 1024);
        int h = options.getInt("WorkbenchWindow.height", 768);
        int x = options.getInt("WorkbenchWindow.xpos");
        int y = options.getInt("WorkbenchWindow.ypos");
        // Keeps the window on screen: on a 1280 wide screen, stored x=900 and w=1024 give 1924 >
        // 1280, so x becomes 0 and w stays; with w=1600 the width is also cut to 1280. The height
        // is handled the same way.
        if (x + w > dim.width)
        {
            x = 0;
            if (x + w > dim.width)
            {
                w = dim.width;
            }
        }
        if (y + h > dim.height)
        {
            y = 0;
            if (y + h > dim.height)
            {
                h = dim.height;
            }
        }
        setLocation(x, y);
        setSize(w, h);
    }

    /**
     * Collects the root XML element of every action extension, builds the actions, gives
     * window-aware actions a reference to this window, and indexes all actions by id.
     */
    private void createActions()
    {
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint(ACTIONS_EXT_POINT);
        List<Extension> extensions = epoint.getExtensions();
        List<Element> elements = new ArrayList<Element>();
        for (int i = 0; i < extensions.size(); i++)
        {
            elements.add(extensions.get(i).getXml());
        }
        actionList = WorkbenchUtilities.createActions(elements, content);
        for (int i = 0; i < actionList.size(); i++)
        {
            Action action = actionList.get(i);
            if (action instanceof WorkbenchWindowAction)
            {
                ((WorkbenchWindowAction) action).init(this);
            }
            // An action without an "id" value is stored under the null key, which HashMap permits.
            actions.put((String) action.getValue("id"), action);
        }
    }

    public Action getAction(String id)
    {
        return actions.get(id);
    }

    /**
     * Groups from all toolbar-group extensions are added before any action, so actions whose
     * toolbarPath names a group can be placed into it; actions are matched against the path
     * "toolbar".
     */
    private void createToolbar()
    {
        toolbar = new EToolBar();
        toolbar.setFloatable(false);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint(TOOLBARGROUPS_EXT_POINT);
        List<Extension> extensions = epoint.getExtensions();
        for (int i = 0; i < extensions.size(); i++)
        {
            List<Element> elements = extensions.get(i).getXml().getChildsByName("group");
            for (int j = 0; j < elements.size(); j++)
            {
                Element element = elements.get(j);
                toolbar.addGroup(element.getAttribute("id"));
            }
        }
        addActions(toolbar, "toolbar");
    }

    private void createMenuBar()
    {
        EMenuBar bar = new EMenuBar();
        setJMenuBar(bar);
    }

    /**
     * Gathers menu elements from all menu extensions into one list so they can be sorted together
     * before any menu is built.
     */
    private void createMenus()
    {
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint(MENUS_EXT_POINT);
        List<Extension> extensions = epoint.getExtensions();
        List<Element> allMenuElements = new ArrayList<Element>();
        for (int i = 0; i < extensions.size(); i++)
        {
            List<Element> elements = extensions.get(i).getXml().selectElements("menu");
            allMenuElements.addAll(elements);
        }
        // Orders menus by the number of "/" segments in their path, fewest first, so for example a
        // menu at "a" is added before one at "a/b".
        Collections.sort(allMenuElements, new MenuComparator());
        for (int j = 0; j < allMenuElements.size(); j++)
        {
            Element element = allMenuElements.get(j);
            createMenu(element);
        }
    }

    /**
     * The key that groups and actions must match is the first "." segment of the menu's path, then
     * "/", then the menu id. Example: path "menubar.x" and id "file" give "menubar/file". An
     * action with menuPath "menubar/file.save" then lands in this menu, in group "save".
     */
    private void createMenu(Element menuconf)
    {
        EMenu menu = null;
        String menuPath = menuconf.getAttribute("path");
        EMenuBar bar = (EMenuBar) getJMenuBar();
        String name = menuconf.getAttribute("name");
        Plugin declaringPlugin = ExtensionManager.getDeclaringPlugin(menuconf);
        // The display name is looked up in the declaring plugin's localization bundle when one
        // exists; otherwise the raw attribute is shown.
        Localizer localizer = Localizer.getInstance("/localization/" + declaringPlugin.getId());
        if (localizer != null)
        {
            name = localizer.getString(name);
        }
        menu = new EMenu(name);
        menu.setId(menuconf.getAttribute("id"));
        String mnemonic = menuconf.getAttribute("mnemonic");
        if (mnemonic != null)
        {
            // Only the first character of the mnemonic attribute is used.
            menu.setMnemonic(mnemonic.charAt(0));
        }
        String[] tmp = menuPath.split(Pattern.quote("."));
        addMenuGroups(menu, tmp[0] + "/" + menu.getId());
        addActions(menu, tmp[0] + "/" + menu.getId());
        bar.addMenu(menu, menuPath);
    }

    /**
     * Scans every menu-group extension for each menu built. A group element belongs to this menu
     * when its path's first "." segment equals the key. The optional second segment names the
     * group it sits in, and null means the top level.
     */
    private void addMenuGroups(EMenu menu, String menuPath)
    {
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint(MENUGROUPS_EXT_POINT);
        List<Extension> extensions = epoint.getExtensions();
        for (int i = 0; i < extensions.size(); i++)
        {
            List<Element> elements = extensions.get(i).getXml().selectElements("group");
            for (int j = 0; j < elements.size(); j++)
            {
                Element element = elements.get(j);
                String mPath = element.getAttribute("path");
                String[] tmp = mPath.split(Pattern.quote("."));
                if (tmp[0].equals(menuPath))
                {
                    String group = tmp.length > 1 ? tmp[1] : null;
                    menu.add(group, element.getAttribute("id"));
                }
            }
        }
    }

    /**
     * Actions without a "menuPath" value are skipped. The rest are matched by the same
     * first-segment rule and added under the group named by the second segment, if any.
     */
    private void addActions(EMenu menu, String menuPath)
    {
        Iterator iter = actionList.iterator();
        while (iter.hasNext())
        {
            Action action = (Action) iter.next();
            String mPath = (String) action.getValue("menuPath");
            if (mPath != null)
            {
                String[] tmp = mPath.split(Pattern.quote("."));
                if (tmp[0].equals(menuPath))
                {
                    String group = tmp.length > 1 ? tmp[1] : null;
                    menu.add(group, action);
                }
            }
        }
    }

    /**
     * Same matching as for menus, but on the action's "toolbarPath" value.
     */
    private void addActions(EToolBar tbar, String path)
    {
        Iterator iter = actionList.iterator();
        while (iter.hasNext())
        {
            Action action = (Action) iter.next();
            String mPath = (String) action.getValue("toolbarPath");
            if (mPath != null)
            {
                String[] tmp = mPath.split(Pattern.quote("."));
                if (tmp[0].equals(path))
                {
                    String group = tmp.length > 1 ? tmp[1] : null;
                    tbar.add(group, action);
                }
            }
        }
    }

    /**
     * Saves geometry when enabled, stops the global mouse listener, then asks one yes/no question
     * covering all dirty editors. No closes without saving; there is no cancel, so the frame is
     * always disposed afterwards.
     */
    public void exit()
    {
        Configuration options = ConfigurationFactory.getInstance().getConfiguration("de.bramezo.trizia.ui");
        if (options.getBoolean("WorkbenchWindow.saveSize", true))
        {
            // Stored as strings, then read back with getInt in the constructor.
            options.setString("WorkbenchWindow.width", "" + getSize().width);
            options.setString("WorkbenchWindow.height", "" + getSize().height);
        }
        if (options.getBoolean("WorkbenchWindow.saveLocation", true))
        {
            options.setString("WorkbenchWindow.xpos", "" + getLocation().x);
            options.setString("WorkbenchWindow.ypos", "" + getLocation().y);
        }
        Toolkit.getDefaultToolkit().removeAWTEventListener(componentActivationListener);
        List<WorkbenchView> views = getViews();
        List<WorkbenchEditor<?>> dirtyEditors = new ArrayList<WorkbenchEditor<?>>();
        for (int i = 0; i < views.size(); i++)
        {
            WorkbenchView view = views.get(i);
            if (view instanceof WorkbenchEditor)
            {
                WorkbenchEditor<?> editor = (WorkbenchEditor<?>) view;
                if (editor.isDirty())
                {
                    dirtyEditors.add(editor);
                }
            }
        }
        if (dirtyEditors.size() > 0)
        {
            int ret = JOptionPane.showConfirmDialog(this, Localize.getString("saveDirtyEditorsOnExit.text"), 
                Localize.getString("saveDirtyEditorsOnExit.title.text"), JOptionPane.YES_NO_OPTION);
            if (ret == JOptionPane.YES_OPTION)
            {
                for (int i = 0; i < dirtyEditors.size(); i++)
                {
                    WorkbenchEditor<?> ed = dirtyEditors.get(i);
                    ed.mainSave();
                }
            }
        }
        // Listeners hear windowClosing while the frame still exists and windowClosed only after
        // dispose.
        fireWindowClosing();
        dispose();
        fireWindowClosed();
    }

    public void addWorkbenchWindowListener(WorkbenchWindowListener list)
    {
        workbenchWindowListeners.add(list);
    }

    public void removeWorkbenchWindowListener(WorkbenchWindowListener list)
    {
        workbenchWindowListeners.remove(list);
    }

    /**
     * Listeners are called in registration order with an event whose source is this frame.
     */
    private void fireWindowClosing()
    {
        WindowEvent evt = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        for (int i = 0; i < workbenchWindowListeners.size(); i++)
        {
            WorkbenchWindowListener l = workbenchWindowListeners.get(i);
            l.windowClosing(evt);
        }
    }

    private void fireWindowClosed()
    {
        WindowEvent evt = new WindowEvent(this, WindowEvent.WINDOW_CLOSED);
        for (int i = 0; i < workbenchWindowListeners.size(); i++)
        {
            WorkbenchWindowListener l = workbenchWindowListeners.get(i);
            l.windowClosed(evt);
        }
    }

    public JPanel getContentArea()
    {
        return content;
    }

    /**
     * Registers the title listener so the tab caption follows later title changes of the view.
     */
    private void addView(WorkbenchView view, String areaId, String relativAreaId, double ratio, boolean vertical, boolean closeable)
    {
        DockablePanel tabs = findOrCreateViewArea(areaId, relativAreaId, ratio, vertical);
        tabs.addTab(view.getTitle(), view, closeable);
        view.addAttributeChangeListener(titleListener);
    }

    public void addViewArea(String areaId, String relativAreaId, double ratio, boolean vertical)
    {
        findOrCreateViewArea(areaId, relativAreaId, ratio, vertical);
    }
    
    /**
     * With an empty content panel, the new panel becomes its only child and the other arguments
     * are ignored. An existing area named areaId is reused, ignoring ratio and orientation.
     * Otherwise a new split pane puts the new panel on the right or bottom side. A null areaId
     * always creates a new area once content is non-empty.
     */
    private DockablePanel findOrCreateViewArea(String areaId, String relativAreaId, double ratio, boolean vertical)
    {
        JPanel content = getContentArea();
        DockablePanel tabs = null;
        if (content.getComponentCount() == 0)
        {
            tabs = createDockablePanel(areaId);
            content.add(tabs);
        } else
        {
            if (areaId != null)
            {
                tabs = findPane(areaId, getContentArea());
            }
            if (tabs == null)
            {
                DockSplitPane split = new DockSplitPane(vertical ? DockSplitPane.VERTICAL_SPLIT : DockSplitPane.HORIZONTAL_SPLIT);
                // setDividerLocation with a proportion only works once the split pane has a size,
                // so the ratio is parked as a client property and applied by DividerSetter when
                // the pane is shown.
                split.putClientProperty("dividerLocation", new Double(ratio));
                split.addAncestorListener(dividerSetter);
                split.setDividerSize(6);
                DockablePanel relativPane = null;
                if (relativAreaId != null)
                {
                    relativPane = findPane(relativAreaId, getContentArea());
                }
                if (relativPane == null)
                {
                    // Adding the current root to the split removes it from content in Swing, so
                    // content again has a single child once the split is added.
                    split.setLeftComponent(content.getComponent(0));

                    tabs = createDockablePanel(areaId);
                    split.setRightComponent(tabs);

                    content.add(split);
                    content.revalidate();
                } else
                {
                    Container relativPaneParent = relativPane.getParent();
                    // The index must be read before setLeftComponent, because reparenting removes
                    // relativPane from its old parent.
                    int index = AWTUtilities.getComponentIndex(relativPane);
                    split.setLeftComponent(relativPane);

                    
                    tabs = createDockablePanel(areaId);
                    split.setRightComponent(tabs);
                    
                    // Inserting at the saved index puts the split where the relative area used to
                    // be.
                    relativPaneParent.add(split, index);
                    relativPaneParent.invalidate();
                    relativPaneParent.validate();
                }
            }
        }
        return tabs;
    }

    /**
     * The area id becomes the component name that findPane matches; a panel created with a null id
     * is never matched by name.
     */
    private DockablePanel createDockablePanel(String areaId)
    {
        DockablePanel tabs = new DockablePanel();
        tabs.addTabListener(tabListener);
        tabs.setName(areaId);
        return tabs;
    }

    /**
     * Searches depth-first: a split pane's left side before its right, a dockable panel by its
     * name, and the children of any other container.
     */
    private DockablePanel findPane(String areaId, JComponent parent)
    {
        DockablePanel pane = null;
        if (parent instanceof JSplitPane)
        {
            pane = findPane(areaId, (JComponent)((JSplitPane) parent).getLeftComponent());
            if (pane == null)
            {
                pane = findPane(areaId, (JComponent)((JSplitPane) parent).getRightComponent());
            }
        } else if (parent instanceof DockablePanel)
        {
            if (parent.getName() != null && parent.getName().equals(areaId))
            {
                pane = (DockablePanel) parent;
            }
        } else
        {
            for (int i = 0; i < parent.getComponentCount(); i++)
            {
                pane = findPane(areaId, (JComponent)parent.getComponent(i));
            }
        }
        return pane;
    }

    /**
     * Matches with equals against each editor's data; a null editedObject never matches.
     */
    public WorkbenchEditor findEditor(Object editedObject)
    {
        return findEditor(editedObject, getContentArea());
    }

    /**
     * Walks the same tree shape as findPane, testing every tabbed component that is an editor.
     */
    private WorkbenchEditor findEditor(Object editedObject, JComponent parent)
    {
        WorkbenchEditor view = null;
        if (parent instanceof JSplitPane)
        {
            view = findEditor(editedObject, (JComponent)((JSplitPane) parent).getLeftComponent());
            if (view == null)
            {
                view = findEditor(editedObject, (JComponent)((JSplitPane) parent).getRightComponent());
            }
        } else if (parent instanceof DockablePanel)
        {
            DockablePanel tabs = (DockablePanel) parent;
            Component[] comps = tabs.getTabbedComponents();
            for (int i = 0; i < comps.length; i++)
            {
                Object comp = comps[i];
                if (comp instanceof WorkbenchEditor)
                {
                    WorkbenchEditor<?> editor = (WorkbenchEditor<?>) comp;
                    if (editedObject != null && editedObject.equals(editor.getData()))
                    {
                        view = editor;
                    }
                }
            }
        } else
        {
            for (int i = 0; i < parent.getComponentCount(); i++)
            {
                view = findEditor(editedObject, (JComponent)parent.getComponent(i));
            }
        }
        return view;
    }

    /**
     * Returns the nearest DockablePanel ancestor, or null if the component is not inside one.
     */
    private DockablePanel getContainingTab(JComponent comp)
    {
        DockablePanel panel = null;
        Component parent = comp.getParent();
        while (parent != null)
        {
            if (parent instanceof DockablePanel)
            {
                panel = (DockablePanel) parent;
                break;
            }
            parent = parent.getParent();
        }
        return panel;
    }

    /**
     * Builds a new list on each call, in tree order: left before right, and tabs in panel order.
     */
    public List<WorkbenchView> getViews()
    {
        return getViews(null, getContentArea());
    }

    /**
     * The list passed down the recursion collects every view; only the outermost call creates it.
     */
    private List<WorkbenchView> getViews(List<WorkbenchView> views, JComponent parent)
    {
        if (views == null)
        {
            views = new ArrayList<WorkbenchView>();
        }
        if (parent instanceof JSplitPane)
        {
            getViews(views, (JComponent)((JSplitPane) parent).getLeftComponent());
            getViews(views, (JComponent)((JSplitPane) parent).getRightComponent());
        } else if (parent instanceof DockablePanel)
        {
            DockablePanel tabs = (DockablePanel) parent;
            Component[] comps = tabs.getTabbedComponents();
            for (int i = 0; i < comps.length; i++)
            {
                Object comp = comps[i];
                if (comp instanceof WorkbenchView)
                {
                    views.add((WorkbenchView) comp);
                }
            }
        } else
        {
            for (int i = 0; i < parent.getComponentCount(); i++)
            {
                getViews(views, (JComponent)parent.getComponent(i));
            }
        }
        return views;
    }

    public WorkbenchView addView(String viewID, boolean closeable)
    {
        return addView(viewID, false, closeable);
    }

    /**
     * Places the view in areaId, or in a new horizontal area split evenly beside the whole content
     * if no such area exists; the tab is closeable.
     */
    public WorkbenchView addView(String viewID, String areaId)
    {
        return addView(viewID, areaId, null, 0.5, false, true);
    }

    public WorkbenchView addView(String viewID, boolean vertical, boolean closeable)
    {
        return addView(viewID, null, null, 0.5, vertical, closeable);
    }

    /**
     * Every view element whose id matches, across all extensions, yields a new instance. If
     * several match, all are added and the last one is returned; if none match, null is returned.
     * Each view gets its id and this window before it is placed in a tab.
     */
    public WorkbenchView addView(String viewID, String areaId, String relativAreaId, double ratio, boolean vertical, boolean closeable)
    {
        WorkbenchView view = null;
        ExtensionPoint epoint = ExtensionManager.getExtensionPoint(VIEWS_EXT_POINT);
        List<Extension> extensions = epoint.getExtensions();
        for (int i = 0; i < extensions.size(); i++)
        {
            List<Element> elements = extensions.get(i).getXml().selectElements("view");
            for (int j = 0; j < elements.size(); j++)
            {
                Element element = elements.get(j);
                if (viewID.equals(element.getAttribute("id")))
                {
                    view = (WorkbenchView) Workbench.createObjectInstance(element, "class");
                    view.setId(viewID);
                    view.init(this);
                    addView(view, areaId, relativAreaId, ratio, vertical, closeable);
                }
            }
        }
        return view;
    }

    /**
     * A null argument means the active view; if there is none, nothing happens.
     */
    public void closeView(WorkbenchView view)
    {
        if (view == null)
        {
            view = getActiveView();
        }
        if (view != null)
        {
            DockablePanel panel = getContainingTab(view);
            panel.removeTabbedComponent(view);
            view.removeAttributeChangeListener(titleListener);
        }
    }

    /**
     * One instance serves every dockable panel: it vetoes closing dirty editors and keeps
     * activeView and view listeners in step with tab events.
     */
    class TabListener implements DockableListener
    {
        public void tabMoved(DockableEvent evt)
        {
        }

        public void tabAdded(DockableEvent evt)
        {
        }

        public void tabClosing(DockableEvent evt)
        {
        }

        /**
         * Clean editors and non-editor views may always close. For a dirty editor, Cancel or
         * dismissing the dialog keeps the tab. Yes saves it only if its data is valid; otherwise
         * the tab stays and the invalid-data dialog appears. No discards the changes through
         * cancel and lets the tab close.
         */
        public boolean isTabClosingAllowed(DockableEvent evt)
        {
            boolean closeAllowed = true;
            if (evt.getTabbedComponent() instanceof WorkbenchEditor)
            {
                WorkbenchEditor<?> editor = (WorkbenchEditor<?>) evt.getTabbedComponent();
                boolean dirty = editor.isDirty();
                if (dirty)
                {
                    Localizer localizer = Localizer.getInstance("/localization/de.bramezo.trizia.ui");
                    int ret = JOptionPane.showConfirmDialog(WorkbenchWindow.this, localizer.getString("de.bramezo.trizia.ui.WorkbenchWindow.editorDirty.text"));
                    if (ret == JOptionPane.CANCEL_OPTION || ret == JOptionPane.CLOSED_OPTION)
                    {
                        closeAllowed = false;
                    } else if (ret == JOptionPane.YES_OPTION)
                    {
                        if (editor.isDataValid())
                        {
                            editor.mainSave();
                        } else
                        {
                            closeAllowed = false;
                            editor.showInvalidDataDialog();
                        }
                    } else if (ret == JOptionPane.NO_OPTION)
                    {
                        editor.cancel();
                    }
                }
            }
            return closeAllowed;
        }

        /**
         * Calls closed on the view, clears activeView if it was this view, and sends viewClosed
         * with this listener object as the event source.
         */
        public void tabClosed(DockableEvent evt)
        {
            WorkbenchView view = (WorkbenchView) evt.getTabbedComponent();
            view.closed();
            if (view == activeView)
            {
                activeView = null;
            }
            ViewEvent vevent = new ViewEvent(this, view);
            for (int i = 0; i < viewListeners.size(); i++)
            {
                ViewListener l = viewListeners.get(i);
                l.viewClosed(vevent);
            }
        }

        /**
         * Fires only when the view changes. Listeners run before activeView is updated, so during
         * viewActivated getActiveView still returns the previous view.
         */
        public void tabActivated(DockableEvent evt)
        {
            WorkbenchView view = (WorkbenchView) evt.getTabbedComponent();
            if (view != activeView)
            {
                ViewEvent vevent = new ViewEvent(this, view);
                for (int i = 0; i < viewListeners.size(); i++)
                {
                    ViewListener l = viewListeners.get(i);
                    l.viewActivated(vevent);
                }
                activeView = view;
            }
        }

    }

    /**
     * Applies the stored ratio the first time the split pane gets a showing ancestor, then
     * unregisters. Later reparenting therefore does not reset the divider; for example, ratio 0.5
     * on an 800-pixel-wide split puts it near 400.
     */
    class DividerSetter implements AncestorListener
    {
        @Override
        public void ancestorAdded(AncestorEvent event)
        {
            JSplitPane spane = (JSplitPane) event.getComponent();
            Double dividerLocation = (Double) spane.getClientProperty("dividerLocation");
            spane.setDividerLocation(dividerLocation.doubleValue());
            spane.removeAncestorListener(this);
        }

        @Override
        public void ancestorMoved(AncestorEvent event)
        {
        }

        @Override
        public void ancestorRemoved(AncestorEvent event)
        {
        }

    }

    /**
     * Assumes the view's grandparent is the DockablePanel showing its tab, and refreshes the
     * caption on any attribute change, not only the title.
     */
    class TitleListener implements AttributeChangeListener
    {
        @Override
        public void attributeChanged(AttributeChangeEvent evt)
        {
            WorkbenchView view = (WorkbenchView) evt.getSource();
            DockablePanel pane = (DockablePanel) view.getParent().getParent();
            pane.setTitle(view, view.getTitle());
        }
    }

    /**
     * Clicks are kept only if their component's root is this frame, which leaves out other windows
     * and dialogs. The walk up the parents finds the enclosing view; clicks outside any view
     * change nothing.
     */
    class ComponentActivationListener implements AWTEventListener
    {
        @Override
        public void eventDispatched(AWTEvent evt)
        {
            if (evt.getID() == MouseEvent.MOUSE_CLICKED)
            {
                Component comp = (Component) evt.getSource();
                if (SwingUtilities.getRoot(comp) == WorkbenchWindow.this)
                {
                    Component parent = comp;
                    while (parent != null)
                    {
                        if (parent instanceof WorkbenchView)
                        {
                            break;
                        }
                        parent = parent.getParent();
                    }
                    if (parent != null)
                    {
                        WorkbenchView view = (WorkbenchView) parent;
                        setActiveView(view);
                    }
                }
            }
        }
    }

    /**
     * Reuses an open editor whose data equals the given object; otherwise creates one in the
     * editor area. Layout is validated before setData, and the editor's tab is then selected in
     * either case.
     */
    public WorkbenchEditor addEditor(String id, Object data)
    {
        WorkbenchEditor editor = findEditor(data);
        if (editor == null)
        {
            editor = (WorkbenchEditor) addView(id, EDITOR_AREA);
            validate();
            editor.setData(data);
        }
        DockablePanel pane = (DockablePanel) editor.getParent().getParent();
        pane.setSelectedTab(editor);
        return editor;
    }

    /**
     * Sets the field directly without notifying view listeners, selects the view's tab and
     * highlights it with the look-and-feel's tree selection color.
     */
    public void setActiveView(WorkbenchView view)
    {
        DockablePanel pane = getContainingTab(view);
        activeView = view;
        pane.setSelectedTab(activeView);
        pane.setSelectedTabBackground(UIManager.getColor("Tree.selectionBackground"));
        pane.repaint();
    }

    public void addViewListener(ViewListener l)
    {
        viewListeners.add(l);
    }

    public void removeViewListener(ViewListener l)
    {
        viewListeners.remove(l);
    }

    public WorkbenchView getActiveView()
    {
        return activeView;
    }

    /**
     * Acts only when the active view is an editor. Valid data is saved and editorSaved is sent to
     * view listeners; invalid data only shows the dialog, with no event.
     */
    public void saveActiveEditor()
    {
        if (getActiveView() instanceof WorkbenchEditor)
        {
            WorkbenchEditor<?> edit = (WorkbenchEditor<?>) getActiveView();
            if (edit.isDataValid())
            {
                edit.mainSave();
                
                ViewEvent evt = new ViewEvent(this, edit);
                for (int i = 0; i < viewListeners.size(); i++)
                {
                    ViewListener l = viewListeners.get(i);
                    l.editorSaved(evt);
                }
            } else
            {
                edit.showInvalidDataDialog();
            }
        }
    }

    /**
     * Splits paths on "/", unlike the "." split in createMenu, so it sorts menus only by their "/"
     * segments.
     */
    class MenuComparator implements Comparator
    {
        @Override
        public int compare(Object first, Object second)
        {
            int result = 0;
            Element c1 = (Element) first;
            Element c2 = (Element) second;

            String p1 = c1.getAttribute("path");
            String p2 = c2.getAttribute("path");
            if (p1.equals(p2))
            {
                return result;
            }
            String[] sa1 = p1.split("/");
            String[] sa2 = p2.split("/");
            // A path with fewer segments sorts first; for paths of equal length the first
            // differing segment decides, so "a/b" comes before "a/c".
            if (sa2.length > sa1.length)
            {
                return -1;
            }
            if (sa2.length < sa1.length)
            {
                return 1;
            }
            for (int i = 0; i < sa1.length; i++)
            {
                if (!sa1[i].equals(sa2[i]))
                {
                    return sa1[i].compareTo(sa2[i]);
                }
            }
            return result;
        }
    }

    public EToolBar getToolbar()
    {
        return toolbar;
    }

    /**
     * Returns the first view in tree order whose id equals the argument, or null if none does.
     */
    public WorkbenchView getView(String id)
    {
        WorkbenchView view = null;
        List<WorkbenchView> views = getViews();
        for (int i = 0; i < views.size(); i++)
        {
            if (views.get(i).getId().equals(id))
            {
                view = views.get(i);
                break;
            }
        }
        return view;
    }
}
