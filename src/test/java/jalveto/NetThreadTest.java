/*
 * Covers the PSX server link. When the server closes, the window returns to Start and a new press
 * reconnects. A port with no listener reports a failure and stops. connectOnStart connects with no
 * press.
 */
package jalveto;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import org.junit.jupiter.api.Test;

class NetThreadTest extends Rig {
    @Test
    void serverClosingStopsAndStartReconnects() throws Exception {
        device();
        start(mix(PORT, server(), ""));
        press();
        accept();
        assertRunning(true);
        // Closing the accepted socket makes readLine in the network thread return null, which ends
        // the thread.
        psx.close();
        assertRunning(false);
        press();
        accept();
        assertRunning(true);
        toProgram("s1\n");
        assertEquals("s1", fromDevice.readLine());
    }

    @Test
    void startWithNoServerSaysSoAndStops() throws Exception {
        int closedPort;
        // Binding port 0 and closing it again yields a port with nothing listening, so the connect
        // is refused.
        try (ServerSocket gone = new ServerSocket(0)) {
            closedPort = gone.getLocalPort();
        }
        device();
        start(mix(PORT, closedPort, ""));
        press();
        until(() -> Master.winMain.SystemOutput.getText().contains("PSX connection failed"));
        assertRunning(false);
    }

    @Test
    void connectOnStartConnectsWithoutAPress() throws Exception {
        device();
        start(mix(PORT, server(), "connectOnStart=true"));
        // There is no press, so accept succeeds only if the program connects by itself.
        accept();
        assertRunning(true);
    }
}
