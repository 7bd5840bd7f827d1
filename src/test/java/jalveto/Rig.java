/*
 * Shared harness for the tests. It writes Mix.properties, calls Master.main, runs socat for a
 * pseudo-terminal under /dev, and opens a loopback server socket for the program to reach. The
 * helpers press the button on the event thread and poll for a condition. The teardown closes
 * everything a test opened and deletes the settings file.
 */
package jalveto;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Timeout;

// Starts the program as Master.main does, beside a socat pseudo-terminal device and a PSX server socket
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
abstract class Rig {
    static final String PORT = "ttyJALVETO0";
    Process device;
    BufferedReader fromDevice;
    ServerSocket server;
    Scanner fromProgram;
    Socket psx;

    // The keys iniLoad reads, so that loading reaches the end; a line in more overrides its key
    static String mix(String commPort, int serverPort, String more) {
        return "enableDebug=true\nWinx=10\nWiny=20\ncommPort=" + commPort + "\nbitRate=9600\n"
                + "serverIP=127.0.0.1\nserverPort=" + serverPort + "\n" + more;
    }

    static void start(String settings) throws Exception {
        // The previous window is disposed so each start leaves only one window.
        if (Master.winMain != null)
            Master.winMain.dispose();
        if (settings != null)
            Files.writeString(Path.of("Mix.properties"), settings);
        // One JVM runs several starts: only LoadSettings may set connectFlag
        Master.connectFlag = false;
        Master.main(new String[0]);
    }

    void device() throws Exception {
        // socat joins the pty to its own stdin and stdout. raw and echo=0 pass bytes unchanged, so
        // nothing the program writes is echoed back to it.
        device = new ProcessBuilder("socat", "pty,link=/dev/" + PORT + ",raw,echo=0", "-").start();
        fromDevice = new BufferedReader(new InputStreamReader(device.getInputStream()));
        // socat creates the link asynchronously, so the test waits for it before the program looks
        // for ports.
        until(() -> new File("/dev/" + PORT).exists());
    }

    void toDevice(String text) throws IOException {
        device.getOutputStream().write(text.getBytes());
        device.getOutputStream().flush();
    }

    int server() throws IOException {
        // Port 0 picks a free port, bound to loopback only. The 5000 ms timeout makes accept fail
        // instead of hanging when the program never connects.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);
        return server.getLocalPort();
    }

    void accept() throws IOException {
        psx = server.accept();
        // Reads by next and readLine on this socket fail after 5 s.
        psx.setSoTimeout(5000);
        // Splits on the newline alone, so a carriage return left in a line shows
        fromProgram = new Scanner(psx.getInputStream()).useDelimiter("\n");
    }

    void toProgram(String text) throws IOException {
        psx.getOutputStream().write(text.getBytes());
    }

    static void press() throws Exception {
        // invokeAndWait runs the click on the event thread and returns only after its listener has
        // run.
        SwingUtilities.invokeAndWait(() -> Master.winMain.Connection.doClick());
    }

    static void assertRunning(boolean running) throws InterruptedException {
        MainDialog w = Master.winMain;
        // All three must hold together: the button text, the summary text, and Rate being disabled
        // while running.
        until(() -> w.Connection.getText().equals(running ? "Stop" : "Start")
                && w.ConnectSummary.getText().equals(running ? "Running" : "Stopped")
                && w.Rate.isEnabled() != running);
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 100 waits of 50 ms, about 5 s. Then the final assertTrue fails if the condition
        // still does not hold.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    @AfterEach
    void stop() throws Exception {
        if (Master.netThread != null)
            Master.netThread.finalJobs();
        if (Master.communicator != null)
            Master.communicator.finalJobs();
        if (device != null) {
            device.destroy();
            device.waitFor();
        }
        if (server != null)
            server.close();
        Files.deleteIfExists(Path.of("Mix.properties"));
    }
}
