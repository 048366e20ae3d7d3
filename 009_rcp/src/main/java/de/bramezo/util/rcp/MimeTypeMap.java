/*
 * Builds a two-way map between MIME types and file extensions from the class path resource
 * /mimetypes.ext, where each line holds a type followed by its extensions. getInstance creates one
 * shared instance lazily, and extension lookups use the reverse direction of the map.
 */
package de.bramezo.util.rcp;

import de.bramezo.log.Log;
import de.bramezo.util.DoubleMap;
import de.bramezo.util.MimeType;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MimeTypeMap {
    private static final Log LOG = Log.getLogger(MimeTypeMap.class);
    private DoubleMap<String, String> map = new DoubleMap<String, String>();
    
    private static MimeTypeMap instance;
    
    public MimeTypeMap() {
        InputStream in = MimeTypeMap.class.getResourceAsStream("/mimetypes.ext");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(in), "UTF-8"));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Tabs become spaces, and two halving passes shrink runs of up to four separators
                // to one (4 → 2 → 1) before splitting.
                line = line.replace("\t", " ");
                line = line.replace("  ", " ");
                line = line.replace("  ", " ");
                String[] str = line.split(" ");
                // Lines with a type but no extension are skipped; "image/jpeg jpg jpeg" maps both
                // extensions to image/jpeg.
                if (str.length > 1) {
                    String mimetype = str[0];
                    for (int i = 1; i < str.length; i++) {
                        map.put(mimetype, str[i]);
                    }
                }
            }
            reader.close();
        } catch (IOException ex) {
            LOG.error("", ex);
        }
    }
    
    public final synchronized static MimeTypeMap getInstance() {
        // The method is synchronized so concurrent first calls build only one instance.
        if (instance == null) {
            instance = new MimeTypeMap();
        }
        return instance;
    }
    
    public String getMimeType(String fileExtension) {
        // Accepts both ".png" and "png".
        if (fileExtension.startsWith(".")) {
            fileExtension = fileExtension.substring(1);
        }
        return map.reverseGet(fileExtension);
    }
    
    public String getFileExtension(String mimetype) {
        return map.get(mimetype);
    }
    
    public String getFileExtension(MimeType mimetype) {
        return map.get(mimetype.toString());
    }
}
