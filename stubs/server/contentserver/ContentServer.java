/* Small working replacement, written here, for the online content servers the app reaches (they
   cannot be had here). It listens on loopback only and answers everything from the files under
   stubs/data (resolved against the working directory, the project root under Maven):
   - GET http://HOST/PATH sends stubs/data/HOST/PATH (URL-decoded, a backslash counts as '/'), 404 if missing;
   - POST .../AppDataAccessService.asmx answers the SOAP 1.1 call GetAppsData(UserId, Password, PackageId,
     FolderName, CallActionName) with one string per entry of the folder stubs/data/<host>/admin/apps/<PackageId>/
     <FolderName> (else the first <FolderName> of any host and package, sorted), computed from disk:
     CallActionName "sticker" gives "name,count,size" per name.zip (count = files in the zip), any other
     gives the entry names; a folder that does not exist gives the single string "Invalid Arguments !".
   start() binds a free port and points the JVM's http traffic at it (http.proxyHost/http.proxyPort), so the
   app's own http:// URLs reach it unchanged; stop() clears them. main(port) runs it by itself. */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipFile;

public class ContentServer {
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String INVALID = "Invalid Arguments !";

    private final Path root = Paths.get("stubs", "data").toAbsolutePath().normalize();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "content-server");
        t.setDaemon(true);
        return t;
    });

    private ContentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static ContentServer start() throws IOException {
        ContentServer s = new ContentServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Content server on 127.0.0.1:" + s.port() + ", serving " + s.root
                + "\nPoint a JVM at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = uri.getPath() == null ? "" : uri.getPath().replace('\\', '/');
            if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/AppDataAccessService.asmx")) {
                soap(ex);
            } else if ("GET".equals(ex.getRequestMethod())) {
                Path hostDir = root.resolve(host).normalize();
                Path file = hostDir.resolve("." + path).normalize();
                if (root.equals(hostDir.getParent()) && file.startsWith(hostDir) && Files.isRegularFile(file)) {
                    send(ex, 200, type(file.getFileName().toString()), Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        Element method;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
            Element body = (Element) doc.getElementsByTagNameNS(SOAP_ENV, "Body").item(0);
            method = first(body.getChildNodes());
        } catch (Exception e) {
            String fault = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape("Unreadable request: " + e) + "</faultstring></soap:Fault>";
            send(ex, 500, "text/xml; charset=utf-8", envelope(fault));
            return;
        }
        List<String> entries = entries(value(method, "PackageId"), value(method, "FolderName"),
                value(method, "CallActionName"));
        String name = method.getLocalName();
        StringBuilder sb = new StringBuilder("<" + name + "Response xmlns=\"" + escape(method.getNamespaceURI())
                + "\"><" + name + "Result>");
        for (String s : entries) {
            sb.append("<string>").append(escape(s)).append("</string>");
        }
        sb.append("</" + name + "Result></" + name + "Response>");
        send(ex, 200, "text/xml; charset=utf-8", envelope(sb.toString()));
    }

    /** What the folder holds, computed from disk; the sentinel alone for a folder it does not have. */
    List<String> entries(String packageId, String folderName, String action) throws IOException {
        File folder = folder(packageId, folderName);
        List<String> out = new ArrayList<>();
        if (folder == null) {
            out.add(INVALID);
            return out;
        }
        String[] names = folder.list();
        Arrays.sort(names);
        for (String n : names) {
            if (!"sticker".equals(action)) {
                out.add(n);
            } else if (n.endsWith(".zip")) {
                File zip = new File(folder, n);
                try (ZipFile z = new ZipFile(zip)) {
                    long count = z.stream().filter(e -> !e.isDirectory()).count();
                    out.add(n.substring(0, n.length() - 4) + "," + count + "," + size(zip.length()));
                }
            }
        }
        return out;
    }

    private File folder(String packageId, String folderName) {
        if (folderName.isEmpty() || !safe(folderName) || !safe(packageId)) {
            return null;
        }
        String[] hosts = root.toFile().list();
        if (hosts == null) {
            return null;
        }
        Arrays.sort(hosts);
        for (String h : hosts) {
            File f = new File(root.toFile(), h + "/admin/apps/" + packageId + "/" + folderName);
            if (!packageId.isEmpty() && f.isDirectory()) {
                return f;
            }
        }
        for (String h : hosts) {
            String[] packs = new File(root.toFile(), h + "/admin/apps").list();
            if (packs != null) {
                Arrays.sort(packs);
                for (String p : packs) {
                    File f = new File(root.toFile(), h + "/admin/apps/" + p + "/" + folderName);
                    if (f.isDirectory()) {
                        return f;
                    }
                }
            }
        }
        return null;
    }

    private static boolean safe(String s) {
        for (String part : s.split("[/\\\\]")) {
            if (part.equals("..") || part.equals(".")) {
                return false;
            }
        }
        return true;
    }

    static String size(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return Math.round(bytes / 1024.0) + " KB";
        }
        return String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0));
    }

    private static Element first(NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                return (Element) nodes.item(i);
            }
        }
        throw new IllegalArgumentException("empty SOAP Body");
    }

    private static String value(Element method, String name) {
        NodeList l = method.getElementsByTagNameNS("*", name);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "zip": return "application/zip";
            case "txt": return "text/plain; charset=utf-8";
            case "php": return "application/json";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
