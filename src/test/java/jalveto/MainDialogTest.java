/*
 * Checks the settings round trip through Mix.properties. Saved values must show in the window at
 * start, and defaults must show when no file exists. Closing the window must save edits and the
 * window position. A position near the screen edge must reset, and a bad number must stop later
 * keys from loading.
 */
package jalveto;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import org.junit.jupiter.api.Test;

class MainDialogTest extends Rig {
    @Test
    void startShowsSavedSettingsAndSelectsSavedPort() throws Exception {
        device();
        start(mix(PORT, 10750, "alwaysOnTop=true"));
        MainDialog w = Master.winMain;
        // The expected text includes the leading space that each OSInfo line carries.
        assertTrue(w.OSInfo.getText().contains(" OS Name: " + System.getProperty("os.name")));
        assertTrue(w.OSInfo.getText().contains(" JVM Spec version: " + System.getProperty("java.vm.specification.version")));
        assertTrue(w.alwaysOnTop.isSelected());
        assertEquals("9600", w.Rate.getText());
        assertEquals("10750", w.ConnectPort.getText());
        assertEquals(PORT, w.cboxPorts.getSelectedItem());
    }

    @Test
    void startWithoutSettingsShowsDefaultsAndKeepsNoPort() throws Exception {
        device();
        start(null);
        MainDialog w = Master.winMain;
        // The previous test's file was deleted in teardown, so these are the built-in defaults.
        assertEquals("112500", w.Rate.getText());
        assertEquals("127.0.0.1", w.ConnectIP.getText());
        assertEquals("10747", w.ConnectPort.getText());
        assertTrue(w.cboxPorts.getItemCount() > 0);
        // Ports are listed, but none is selected and commPort stays "-".
        assertNull(w.cboxPorts.getSelectedItem());
        assertEquals("-", Master.commPort);
    }

    @Test
    void closeSavesChangesAndPositionAndNextStartShowsThem() throws Exception {
        device();
        start(mix("-", 10750, ""));
        MainDialog w = Master.winMain;
        w.ConnectPort.setText("10800");
        w.alwaysOnTop.doClick();
        w.cboxPorts.setSelectedItem(PORT);
        w.setLocation(123, 45);
        // Moving the window finishes asynchronously, so the test waits until the screen position
        // really is 123,45 before closing.
        until(() -> w.getLocationOnScreen().equals(new Point(123, 45)));
        // checkExit throws, so the exit during close surfaces from dispatchEvent instead of ending
        // the JVM. The empty checkPermission allows everything else, including removing the
        // manager in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) { throw new SecurityException("exit"); }
            public void checkPermission(Permission perm) { }
        });
        try {
            assertThrows(SecurityException.class, () -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        } finally {
            System.setSecurityManager(null);
        }
        String saved = Files.readString(Path.of("Mix.properties"));
        assertTrue(saved.contains("serverPort=10800") && saved.contains("Winx=123") && saved.contains("Winy=45"));
        // Passing null keeps the file just saved by the close.
        start(null);
        assertEquals("10800", Master.winMain.ConnectPort.getText());
        assertTrue(Master.winMain.alwaysOnTop.isSelected());
        assertEquals(PORT, Master.winMain.cboxPorts.getSelectedItem());
    }

    @Test
    void positionNearTheEdgeResetsAndABadNumberLeavesLaterKeysAtDefaults() throws Exception {
        java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920x1080 screen this gives Winx 1820, which the test expects to reset to 0, and
        // Winy 979, which is kept.
        start(mix("-", 10750, "Winx=" + (screen.width - 100) + "\nWiny=" + (screen.height - 101)));
        assertEquals(new Point(0, screen.height - 101), new Point(Master.Winx, Master.Winy));
        // The later Winy=abc overrides Winy=20. alwaysOnTop still loads, but commPort, bitRate and
        // serverPort fall back to defaults, so those keys are read after Winy.
        start(mix("ttyS0", 10750, "Winy=abc\nalwaysOnTop=true"));
        assertTrue(Master.winMain.alwaysOnTop.isSelected());
        assertEquals("-", Master.commPort);
        assertEquals("112500", Master.winMain.Rate.getText());
        assertEquals("10747", Master.winMain.ConnectPort.getText());
    }
}
