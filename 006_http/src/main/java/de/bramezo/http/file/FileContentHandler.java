/*
 * Serves files from a base directory given by the "baseDir" parameter. init must run before
 * createResponse, because each FileResponse resolves its request path against baseDir. The
 * constructor sets 200 or 404 from whether the file exists inside baseDir. writeData adds Date,
 * Expires and Last-Modified headers for a found file, then streams the file or writes a plain 404
 * text.
 */
package de.bramezo.http.file;

import de.bramezo.http.AbstractContentHandler;
import de.bramezo.http.Request;
import de.bramezo.http.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.InvalidPathException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class FileContentHandler extends AbstractContentHandler
{
    private File baseDir;
    @Override
    public Response createResponse(Request request, OutputStream out)
    {
        return new FileResponse(request, out);
    }
    @Override
    public void init()
    {
        // Made absolute so the later normalize and startsWith compare full paths. A relative value
        // is resolved against the working directory.
        baseDir = new File(getParameter("baseDir")).getAbsoluteFile();
    }
    class FileResponse extends Response
    {
        private File file;
        public FileResponse(Request request, OutputStream out)
        {
            super(request, out);
            // The request path can contain "..", so this File may point outside baseDir until
            // isInBaseDir rejects it.
            file = new File(baseDir, request.getPath());
            if(isInBaseDir() &&
                    file.exists() && file.isFile())
            {
                setReturnCode("200 OK");
            }
            else
            {
                setReturnCode("404 Not Found");
            }
        }

        /**
         * Checks that the requested file lies below the base directory after resolving "." and "..".
         */
        private boolean isInBaseDir()
        {
            try
            {
                // Path.startsWith compares whole name elements, so "/srv/www2" does not count as
                // lying under "/srv/www".
                return file.toPath().normalize().startsWith(baseDir.toPath().normalize());
            }
            catch(InvalidPathException e)
            {
                // A path the platform cannot parse is treated like a missing file and gives 404.
                return false;
            }
        }
        @Override
        public void writeData() throws IOException
        {
            if(getReturnCode() == "200 OK" &&
               contentType != "XXXXXX")
            {
                Calendar cal = new GregorianCalendar(Locale.GERMANY);
                SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                // The time zone is forced to GMT and Locale.US keeps day and month names in
                // English.
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                setHeader("Date", df.format(cal.getTime()));
                // content expires one hour from now
                cal.add(Calendar.HOUR, 1);
                setHeader("Expires", df.format(cal.getTime()));
                setHeader("Last-Modified", df.format(new Date(file.lastModified())));
            }
            // The file is checked again here because it may have changed since the constructor
            // ran.
            if(isInBaseDir() && file.exists() && file.isFile())
            {
                FileInputStream in = new FileInputStream(file);
                try
                {
                    FileContentHandler.copy(in, getOutput());
                }
                finally
                {
                    // The stream is closed even when the copy throws.
                    in.close();
                }
            }
            else
            {
                OutputStream out = getOutput();
                out.write("404 Not Found".getBytes("UTF-8"));
            }
        }
    }


}
