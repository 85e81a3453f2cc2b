// Stand-in for fr.maxcom's LibMedia LocalSingleHttpServer (not served): a small HTTP server on
// 127.0.0.1 that serves local files, decrypting them on the fly through the CipherFactory it is
// given (a stream cipher in counter mode: a request for byte N starts from the counter block
// N / 16 and drops N % 16 bytes), so a MediaPlayer can play an encrypted file by URL. Range
// requests are answered with 206. Without a factory files are served as they are; when the
// factory gives no cipher the request fails. Like the library, it serves only once LibMedia is
// unlocked by Licensing.allow; the licence stand-in never unlocks it, so every request is refused
// (403 Forbidden).
package fr.maxcom.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import fr.maxcom.libmedia.Licensing;

public class LocalSingleHttpServer {

    private static final Charset ASCII = Charset.forName("US-ASCII");

    private CipherFactory cipherFactory;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public void setCipherFactory(CipherFactory factory) {
        this.cipherFactory = factory;
    }

    public synchronized void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        final ServerSocket socket = serverSocket;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "LocalSingleHttpServer-client");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "LocalSingleHttpServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        serverSocket = null;
    }

    /**
     * The URL under which this server serves the local file at path.
     */
    public String getURL(String path) {
        if (serverSocket == null) {
            return null;
        }
        StringBuilder url = new StringBuilder("http://127.0.0.1:").append(serverSocket.getLocalPort());
        for (String segment : new File(path).getAbsolutePath().split("/")) {
            if (segment.length() == 0) {
                continue;
            }
            try {
                url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return url.toString();
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, ASCII));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String range = null;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                    range = line.substring(colon + 1).trim();
                }
            }
            if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
                status(out, "405 Method Not Allowed");
                return;
            }
            if (!Licensing.allow(null)) {
                status(out, "403 Forbidden");
                return;
            }
            String rawPath = parts[1];
            int query = rawPath.indexOf('?');
            if (query >= 0) {
                rawPath = rawPath.substring(0, query);
            }
            File file = new File(URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8"));
            if (!file.isFile()) {
                status(out, "404 Not Found");
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            boolean partial = false;
            if (range != null && range.startsWith("bytes=")) {
                String spec = range.substring(6);
                int comma = spec.indexOf(',');
                if (comma >= 0) {
                    spec = spec.substring(0, comma);
                }
                int dash = spec.indexOf('-');
                try {
                    if (dash == 0) {
                        start = Math.max(0, length - Long.parseLong(spec.substring(1).trim()));
                    } else {
                        start = Long.parseLong(spec.substring(0, dash).trim());
                        String last = spec.substring(dash + 1).trim();
                        if (last.length() > 0) {
                            end = Math.min(end, Long.parseLong(last));
                        }
                    }
                    partial = true;
                } catch (NumberFormatException e) {
                    start = 0;
                    end = length - 1;
                }
                if (start >= length || start > end) {
                    out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length
                            + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(ASCII));
                    out.flush();
                    return;
                }
            }
            Cipher cipher = null;
            if (cipherFactory != null) {
                cipher = cipherAt(start);
                if (cipher == null) {
                    status(out, "500 Internal Server Error");
                    return;
                }
            }
            long count = end - start + 1;
            StringBuilder head = new StringBuilder();
            head.append(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Content-Type: ").append(contentType(file.getName())).append("\r\n");
            head.append("Accept-Ranges: bytes\r\n");
            head.append("Content-Length: ").append(count).append("\r\n");
            if (partial) {
                head.append("Content-Range: bytes ").append(start).append('-').append(end).append('/').append(length).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(ASCII));
            if (parts[0].equals("GET")) {
                RandomAccessFile source = new RandomAccessFile(file, "r");
                try {
                    source.seek(start);
                    byte[] buffer = new byte[16 * 1024];
                    long left = count;
                    while (left > 0) {
                        int read = source.read(buffer, 0, (int) Math.min(buffer.length, left));
                        if (read < 0) {
                            break;
                        }
                        byte[] chunk = cipher != null ? cipher.update(buffer, 0, read) : buffer;
                        if (chunk != null) {
                            out.write(chunk, 0, cipher != null ? chunk.length : read);
                        }
                        left -= read;
                    }
                } finally {
                    source.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            // the player closed the connection
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * The factory's cipher set to decrypt from byte offset onwards.
     */
    private Cipher cipherAt(long offset) {
        try {
            if (offset == 0) {
                return cipherFactory.getCipher();
            }
            byte[] counter = new BigInteger(1, new byte[16]).add(BigInteger.valueOf(offset / 16)).toByteArray();
            byte[] iv = new byte[16];
            int copy = Math.min(counter.length, 16);
            System.arraycopy(counter, counter.length - copy, iv, 16 - copy, copy);
            Cipher cipher = cipherFactory.rebaseCipher(iv);
            int skip = (int) (offset % 16);
            if (cipher != null && skip > 0) {
                cipher.update(new byte[skip]);
            }
            return cipher;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        return lower.endsWith(".3gp") || lower.indexOf('.') < 0 ? "video/3gpp" : "application/octet-stream";
    }

    private static void status(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(ASCII));
        out.flush();
    }
}
