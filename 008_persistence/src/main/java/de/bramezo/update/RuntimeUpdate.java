package de.bramezo.update;

import de.bramezo.log.Log;
import de.bramezo.trizia.Element;
import de.bramezo.trizia.Plugin;

/**
 * A runtime update, declared by a plugin and run once by {@link UpdateManager#runtimeUpdate()}
 * (see there for the declaration). Subclasses do their work in execute() and call
 * super.execute() first.
 */
public abstract class RuntimeUpdate
{
    private static final Log LOG = Log.getLogger(RuntimeUpdate.class);

    /**
     * Becomes true once the runtime updates of this start have all run; work that needs the
     * updated database waits for it.
     */
    public static volatile boolean finished = false;

    private Element xml;
    private Plugin plugin;

    void init(Element xml, Plugin plugin)
    {
        this.xml = xml;
        this.plugin = plugin;
    }

    public void execute() throws Exception
    {
        LOG.info("Runtime update " + getId() + " of " + plugin.getId());
    }

    public String getId()
    {
        return xml.getAttribute("id");
    }

    /**
     * @return the value of the update's &lt;param name="…" value="…"/&gt;, or null
     */
    public String getParameter(String name)
    {
        for (Element param : xml.getChildsByName("param"))
        {
            if (name.equals(param.getAttribute("name")))
            {
                return param.getAttribute("value");
            }
        }
        return null;
    }

    /**
     * @return the plugin that declares the update; its resources are found through it
     */
    public Plugin getPlugin()
    {
        return plugin;
    }
}
