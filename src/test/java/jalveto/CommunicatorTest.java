/*
 * Drives the program against a socat pseudo-terminal and a local server socket set up by Rig. The
 * tests check that lines pass both ways in order, that Stop closes the port and a later Start
 * reopens it, and that a missing or gone port stops at an error message.
 */
package jalveto;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CommunicatorTest extends Rig {
    @Test
    void startPassesLinesBothWaysInOrder() throws Exception {
        device();
        start(mix(PORT, server(), ""));
        press();
        accept();
        assertRunning(true);
        // The "d" is held back for 200 ms before "3\n" arrives. Getting d3 shows lines are joined
        // at the newline, not cut per read. "\r\n" checks that the carriage return is stripped.
        toDevice("d1\r\nd2\nd");
        Thread.sleep(200);
        toDevice("3\n");
        assertEquals("d1", fromProgram.next());
        assertEquals("d2", fromProgram.next());
        assertEquals("d3", fromProgram.next());
        toProgram("s1\ns2\n");
        assertEquals("s1", fromDevice.readLine());
        assertEquals("s2", fromDevice.readLine());
    }

    @Test
    void stopClosesThePortAndStartOpensItAgain() throws Exception {
        device();
        start(mix(PORT, server(), ""));
        press();
        accept();
        press();
        assertRunning(false);
        // No next token means the PSX side has reached end of stream, so the program's socket is
        // closed.
        assertFalse(fromProgram.hasNext());
        assertFalse(Master.communicator.serialPort.isOpen());
        press();
        accept();
        assertRunning(true);
        toDevice("again\n");
        assertEquals("again", fromProgram.next());
        toProgram("back\n");
        assertEquals("back", fromDevice.readLine());
    }

    @Test
    void startWithNoPortOrAGonePortSaysCouldNotOpen() throws Exception {
        // No device runs, so PORT is a saved port that is gone
        for (String port : new String[] {"-", PORT}) {
            // No server socket is opened here; the test expects Start to stop at the port message.
            start(mix(port, 10750, ""));
            press();
            assertTrue(Master.winMain.SystemOutput.getText().contains("** Could not open Comm Port. Check Configuration **"));
            assertEquals("Start", Master.winMain.Connection.getText());
            assertFalse(Master.serialConnectedFlag);
        }
    }
}
