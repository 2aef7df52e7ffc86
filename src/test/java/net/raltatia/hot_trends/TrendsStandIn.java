package net.raltatia.hot_trends;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Socket;

/** Starts the trends-service stand-in of stubs/ once per test JVM, on the port the build points the app at. */
public final class TrendsStandIn {
    public static final int PORT = 18080;
    private static Process process;

    /**
     * Starts the stand-in, and has this JVM trust the certificate it serves its pictures with (through the trust
     * store it writes at its first start); that must be set before the JVM's first HTTPS connection.
     */
    public static synchronized void start() throws Exception {
        File tls = new File("target/trends-standin").getAbsoluteFile();
        System.setProperty("javax.net.ssl.trustStore", new File(tls, "truststore.p12").getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        if (process != null || isOpen()) return;
        File server = new File("stubs/trends-service/TrendsServer.java");
        String java = System.getProperty("java.home") + "/bin/java";
        process = new ProcessBuilder(java, "-Dtls.dir=" + tls, server.getPath(), String.valueOf(PORT)).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.contains("listening")) throw new IllegalStateException("stand-in did not start: " + line);
    }

    /** Stops the stand-in this JVM started, so a test can see the service unreachable or serve its own page. */
    public static synchronized void stop() throws Exception {
        if (process == null) return;
        process.destroy();
        process.waitFor();
        process = null;
    }

    private static boolean isOpen() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
