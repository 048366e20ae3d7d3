/*
 * Serves files over HTTP from a web root given as a URL, handling one request at a time on a
 * single background thread. start opens a server socket on the configured port and launches the
 * accept loop. The loop polls accept with a short timeout so it notices when stop clears the
 * running flag. Each accepted socket goes to handleRequest, which takes the path from the request
 * line and answers directory or parent-path requests with 403. Otherwise it streams the resource
 * found under root, with a content type looked up in the mime table loaded by the static block, or
 * answers 404.
 */
package de.bramezo.util.rcp;

import de.bramezo.log.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.activation.MimetypesFileTypeMap;

public class HttpServer {
    private static final Log LOG = Log.getLogger(HttpServer.class.getName());
    private ServerSocket serverSocket;
    /**
     * Volatile because stop writes it on the caller's thread while the accept loop reads it on the
     * server thread.
     */
    private volatile boolean running;
    private URL root;
    /**
     * Default only; both constructors overwrite it with their port argument.
     */
    private int port = 4776;
    /**
     * Shared by all instances and built once, when the class initialises, from the class path
     * resource /mimetypes.ext.
     */
    private static MimetypesFileTypeMap fileTypeMap;
    static {
        InputStream in = HttpServer.class.getResourceAsStream("/mimetypes.ext");
        fileTypeMap = new MimetypesFileTypeMap(in);
        try {
            in.close();
        } catch (IOException ex) {
            LOG.error("", ex);
        }
    }
    private HttpThread serverThread;

    public HttpServer(int port) {
        // Leaves the web root null; setRoot supplies it before files are resolved against it.
        this(null, port);
    }

    public static void main(String args[]) throws NumberFormatException, IOException {
        // Expects the web root URL in args[0] and the port in args[1]; fewer arguments throw
        // ArrayIndexOutOfBoundsException.
        HttpServer server = new HttpServer(new URL(args[0]), Integer.parseInt(args[1]));
        server.start();
    }

    public HttpServer(URL webroot, int port) {
        root = webroot;
        this.port = port;
    }

    public void start() throws IOException {
        // A second call while running does nothing, so only one socket and one accept thread exist
        // at a time.
        if (!running) {
            serverSocket = new ServerSocket(port);
            // The 200 ms accept timeout makes the loop recheck running at least that often, so
            // stop waits roughly one timeout plus any request in progress.
            serverSocket.setSoTimeout(200);
            running = true;
            serverThread = new HttpThread();
            serverThread.start();
        }
    }

    public void stop() {
        running = false;
        // Spins until the accept thread has left its loop, so the socket is closed only after no
        // accept or request is still using it.
        while (serverThread.isAlive()) {

        }
        serverThread = null;
        try {
            serverSocket.close();
        } catch (IOException ex) {
            LOG.error("", ex);
        }
    }

    protected void handleRequest(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        // Only the request line is read; headers and body are ignored, so "GET /img/logo.png
        // HTTP/1.1" yields the uri "/img/logo.png".
        String line = reader.readLine();
        String uri = getUri(line);
        // directories and paths leaving the web root are not served
        if (uri.endsWith("/") || uri.toLowerCase().replace("%2e", ".").contains("..")) {
            // A path such as /%2E%2E/x is lowercased to /%2e%2e/x, rewritten to /../x, and so is
            // refused here.
            writePermissionDenied(uri, out);
        } else {
            InputStream dataIn = getDataInputStream(uri);
            if (dataIn != null) {
                // The type comes from the extension at the end of the uri; MimetypesFileTypeMap
                // falls back to application/octet-stream for unknown extensions.
                String contentType = fileTypeMap.getContentType(uri);
                // No Content-Length is sent, so the client sees the body end when the connection
                // is closed below.
                String message = "HTTP/1.1 200 OK\r\n" +
                "Content-Type: " + contentType + "\r\n" +
                "\r\n";
                out.write(message.getBytes());
                try {
                    RCPUtilities.copy(dataIn, out);
                } finally {
                    dataIn.close();
                }
            } else {
                writeError(uri, out);
            }
        }
        // Closing out first flushes the buffered response before the socket is closed.
        out.close();
        reader.close();
        socket.close();
    }

    private void writeError(String uri, OutputStream out) throws IOException {
        // Content-Length 23 is the byte length of the HTML body after the blank line; change both
        // together, as with the 26 in the 403 response.
        String message = "HTTP/1.1 404 File Not Found\r\n" +
        "Content-Type: text/html\r\n" +
        "Content-Length: 23\r\n" +
        "\r\n" +
        "<h1>File Not Found</h1>";
        out.write(message.getBytes());
    }

    private void writePermissionDenied(String uri, OutputStream out) throws IOException {
        String message = "HTTP/1.1 403 Permission denied\r\n" +
        "Content-Type: text/html\r\n" +
        "Content-Length: 26\r\n" +
        "\r\n" +
        "<h1>Permission denied</h1>";
        LOG.info("Permission denied: " + uri);
        out.write(message.getBytes());
    }


    protected InputStream getDataInputStream(String uri) throws IOException {
        // Plain concatenation: a root of file:/srv/web and a uri of /a.html give
        // file:/srv/web/a.html. Malformed URLs and missing files return null, while other I/O
        // errors propagate.
        String url = root + uri;
        try {
            return new URL(url).openStream();
        } catch (MalformedURLException ex) {
            LOG.error("Die Anfrage konnte nicht vom internen Webserver beantwortet werden.", ex);
        } catch (FileNotFoundException fex) {
            LOG.info("Requested file could not be found: " + uri);
        }
        return null;
    }

    protected String getUri(String request) {
        // Splitting on single spaces and taking the second token fails with
        // ArrayIndexOutOfBoundsException on a one-word line and with NullPointerException on a
        // null line; run logs both as RuntimeException.
        String tokens[] = request.split(" ");
        return tokens[1];
    }

    class HttpThread extends Thread {

        public HttpThread() {
            super("HttpServer");
        }

        @Override
        public void run() {
            while (running) {
                Socket socket = null;
                try {
                    // Timeouts are swallowed silently; they only bring the loop back to its
                    // running check.
                    socket = serverSocket.accept();
                } catch (SocketTimeoutException e) {
                } catch (IOException ex) {
                    LOG.error("Der interne Webserver konnte den Port nicht öffnen.", ex);
                }
                if (socket != null) {
                    try {
                        // A 10 s read timeout keeps a client that never sends a line from blocking
                        // the single server thread; it surfaces as an IOException.
                        socket.setSoTimeout(10000);
                        handleRequest(socket);
                    } catch (SocketException sex) {
                        LOG.warn("Socket error:" + sex.getMessage());
                    } catch (IOException ex) {
                        LOG.error("Die Daten konnte nicht vom internen Webserver verarbeitet werden.", ex);
                    } catch (RuntimeException ex) {
                        LOG.error("Invalid request", ex);
                    } finally {
                        try {
                            // Closed again here so the socket is released even when handleRequest
                            // throws before reaching its own close.
                            socket.close();
                        } catch (IOException ex) {
                            LOG.error("", ex);
                        }
                    }
                }  
            }
        }

    }

    public URL getRoot() {
        return root;
    }

    /**
     * Requests handled after this call resolve against the new root.
     */
    public void setRoot(URL root) {
        this.root = root;
    }
}
