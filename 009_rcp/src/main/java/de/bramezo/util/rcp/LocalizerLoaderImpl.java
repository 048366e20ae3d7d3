/*
 * Loads localization bundles from properties files on the class path and registers them through
 * the inherited loader, counting localizers requested and loaded. Construction installs a locale
 * provider that reports the JVM default language. addBundle parses the base file and then the
 * language file into the same map, so language entries override base ones, and passes the
 * basename's Localizer to setupStack.
 */
package de.bramezo.util.rcp;

import de.bramezo.log.Log;
import de.bramezo.util.Language;
import de.bramezo.util.LocaleProvider;
import de.bramezo.util.Localizer;
import de.bramezo.util.LocalizerLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

public class LocalizerLoaderImpl extends LocalizerLoader {
    private static final Log LOG = Log.getLogger(LocalizerLoaderImpl.class);
    private int localizersRequested;
    /**
     * Package-visible load counter that allRequestedLoaded compares with localizersRequested.
     */
    int localizersLoaded;

    public LocalizerLoaderImpl() {
        // Replaces the global locale provider of Localizer as a side effect of creating this
        // loader.
        Localizer.setLocaleProvider(new RCPLocaleProvider());
    }

    class RCPLocaleProvider extends LocaleProvider {
        public Language getLocale() {
            Locale loc = Locale.getDefault();
            return new Language(loc.getLanguage());
        }
    }

    public boolean allRequestedLoaded() {
        // Also true when both counts are still zero.
        return localizersLoaded == localizersRequested;
    }

    @Override
    public Localizer getLocalizer(String name) {
        // Counted before delegating, so repeated calls for the same name each add one.
        localizersRequested++;
        return super.getLocalizer(name);
    }

    void parse(InputStream in, Map<String, String> properties)
            throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // Only lines that split into exactly two parts count: "a=b=c" and "key=" are skipped.
            // Keys and values are not trimmed, so "a = b" stores key "a " with value " b".
            String[] prop = line.trim().split("=");
            if (prop.length == 2) {
                String value = prop[1];
                // A trailing backslash joins the next raw line, so "msg=Hello \" followed by
                // "World" gives "Hello World". At end of file the backslash is just dropped.
                while (value.endsWith("\\")) {
                    line = reader.readLine();
                    if (line == null) {
                        value = value.substring(0, value.length() - 1);
                        break;
                    }
                    value = value.substring(0, value.length() - 1) + line;
                }
                properties.put(prop[0], value);
            }
        }
    }

    public void addBundle(String basename, Language locale, Map<String, String> properties) {
        try {
            InputStream in = getClass().getResourceAsStream(basename + ".properties");
            // Class.getResourceAsStream resolves names without a leading slash relative to this
            // class's package, so the retry looks from the class path root instead.
            if (in == null && !basename.startsWith("/")) {
                basename = "/" + basename;
                in = getClass().getResourceAsStream(basename + ".properties");
            }
            if (in != null) {
                parse(in, properties);
                in.close();
            }
            try {
                in = getClass().getResourceAsStream(basename + "_" + locale.getLanguage() + ".properties");
                if (in != null) {
                    parse(in, properties);
                    in.close();
                }
            } catch (Exception ex) {
            }
            // Runs even when neither file was found, and with the slash-prefixed basename if the
            // retry above changed it.
            setupStack(Localizer.getInstance(basename));
        } catch (IOException e) {
            LOG.error("Localizer " + basename + " could not be loaded", e);
        }
    }
}
