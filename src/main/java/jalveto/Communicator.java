package jalveto;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortEvent;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;
import com.fazecast.jSerialComm.SerialPortMessageListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;

// The serial side: lists the ports, opens Master.commPort and passes lines to and from the device
public class Communicator {
    SerialPort serialPort;
    OutputStream output;

    /**
     * Replaces the list in one go: a new model fires no action, so the saved commPort is kept. No
     * port shows as selected until updateCommDialog or the user picks one.
     */
    public void searchForPorts() {
        Vector<String> names = new Vector<String>();
        for (SerialPort port : SerialPort.getCommPorts())
            names.add(port.getSystemPortName());
        DefaultComboBoxModel<String> ports = new DefaultComboBoxModel<String>(names);
        ports.setSelectedItem(null);
        Master.winMain.cboxPorts.setModel(ports);
    }

    public void connect() {
        try {
            serialPort = SerialPort.getCommPort(Master.commPort);
            serialPort.setBaudRate(Master.bitRate);
            serialPort.openPort();
        }
        catch (SerialPortInvalidPortException ex) {
            // "-" or a port that is gone; initIOStream reports it
            serialPort = null;
        }
    }

    public boolean initIOStream() throws IOException {
        if (serialPort == null || !serialPort.isOpen())
            throw new IOException("Comm Port " + Master.commPort + " is not open");
        output = serialPort.getOutputStream();
        return true;
    }

    // Each line from the device goes to the PSX server, without its line end
    public void initListener() {
        serialPort.addDataListener(new SerialPortMessageListener() {
            public int getListeningEvents() { return SerialPort.LISTENING_EVENT_DATA_RECEIVED; }
            public byte[] getMessageDelimiter() { return new byte[] {'\n'}; }
            public boolean delimiterIndicatesEndOfMessage() { return true; }
            public void serialEvent(SerialPortEvent event) {
                String line = new String(event.getReceivedData()).replaceAll("\r?\n$", "");
                NetThread net = Master.netThread;
                if (net != null)
                    net.sendToPSX(line);
            }
        });
    }

    public void writeLine(String line) {
        try {
            output.write((line + "\n").getBytes());
            output.flush();
        }
        catch (IOException ex) {
            System.out.println("Could not write to Comm Port: " + ex.getMessage());
        }
    }

    public void finalJobs() {
        if (serialPort != null) {
            serialPort.removeDataListener();
            serialPort.closePort();
        }
        Master.serialConnectedFlag = false;
    }
}
