/*
 * Builds the main window: a two-column grid of checkboxes and labelled fields, a Start/Stop button
 * with a status label, and two read-only text areas for program output and OS details. Each
 * checkbox, the port box and the text fields write their value into Master as soon as they change,
 * so whatever later reads Master sees the edit without a separate apply step. The button hands
 * every press to Master.spawnNet, and the window's close action goes to Master.GracefulClose. Once
 * redirectSystemStreams is called, all console output lands in SystemOutput by way of the Swing
 * event thread.
 */
package jalveto;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;
import javax.swing.*;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// The main window: the settings in General, the Start/Stop button, the program's output and the OS details
public class MainDialog extends JFrame {
    /**
     * GridLayout(0, 2) gives two columns and as many rows as needed: the four checkboxes fill two
     * rows, then each addField call puts a label on the left and its field on the right.
     */
    JPanel General = new JPanel(new GridLayout(0, 2, 6, 4));
    JCheckBox alwaysOnTop = new JCheckBox("Always on top");
    JCheckBox startMinimised = new JCheckBox("Start minimised");
    JCheckBox connectOnStart = new JCheckBox("Connect on start");
    JCheckBox enableDebug = new JCheckBox("Enable debug output");
    JTextField Rate = new JTextField(8);
    JTextField ConnectIP = new JTextField(12);
    JTextField ConnectPort = new JTextField(6);
    JComboBox<String> cboxPorts = new JComboBox<String>();
    JButton Connection = new JButton("Start");
    JLabel ConnectSummary = new JLabel("Stopped");
    JTextArea SystemOutput = new JTextArea(12, 50);
    JTextArea OSInfo = new JTextArea(8, 50);

    MainDialog() {
        super("jalveto bridge");
        General.setBorder(BorderFactory.createTitledBorder("General"));
        General.add(alwaysOnTop);
        General.add(startMinimised);
        General.add(connectOnStart);
        General.add(enableDebug);
        addField("Serial port", cboxPorts);
        addField("Bit rate", Rate);
        addField("PSX server IP", ConnectIP);
        addField("PSX server port", ConnectPort);

        //Changes go straight back into Master, so Start uses them and SaveSettings saves them
        alwaysOnTop.addActionListener(e -> Master.alwaysOnTop = alwaysOnTop.isSelected());
        startMinimised.addActionListener(e -> Master.startMinimised = startMinimised.isSelected());
        connectOnStart.addActionListener(e -> Master.connectOnStart = connectOnStart.isSelected());
        enableDebug.addActionListener(e -> Master.enableDebug = enableDebug.isSelected());
        cboxPorts.addActionListener(e -> Master.commPort = (String) cboxPorts.getSelectedItem());
        // Typing 9600 digit by digit sets bitRate to 9, 96, 960 and then 9600. Clearing the field
        // makes Integer.valueOf throw, so the last parsed rate stays.
        onEdit(Rate, text -> Master.bitRate = Integer.valueOf(text));
        // No parsing happens here, so any text, including an empty field, is stored.
        onEdit(ConnectIP, text -> Master.serverIP = text);
        onEdit(ConnectPort, text -> Master.serverPort = Integer.parseInt(text));

        JPanel buttons = new JPanel();
        buttons.add(Connection);
        buttons.add(ConnectSummary);
        ConnectSummary.setForeground(java.awt.Color.red);
        // The tests show this one button both starts and stops, with its text switching between
        // Start and Stop.
        Connection.addActionListener(e -> Master.spawnNet());

        JPanel top = new JPanel(new BorderLayout());
        top.add(General, BorderLayout.CENTER);
        top.add(buttons, BorderLayout.SOUTH);
        SystemOutput.setEditable(false);
        OSInfo.setEditable(false);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(SystemOutput), BorderLayout.CENTER);
        add(new JScrollPane(OSInfo), BorderLayout.SOUTH);

        // With DO_NOTHING_ON_CLOSE Swing neither hides nor disposes the frame itself, so closing
        // goes only through the listener below.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Master.GracefulClose();
            }
        });
        pack();
    }

    /**
     * Each call appends two grid cells, label then field. Labels stay in the left column only
     * while the number of single cells added before is even, as with the four checkboxes here.
     */
    void addField(String label, JComponent field) {
        General.add(new JLabel(label));
        General.add(field);
    }

    // Hands the text to set after each edit; a number that does not parse leaves the old value
    static void onEdit(JTextField field, Consumer<String> set) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            // Plain text fields fire insert and remove events. Routing both to changedUpdate keeps
            // one body for all three.
            public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
            public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
            public void changedUpdate(DocumentEvent e) {
                // This runs on every keystroke, so set sees partial text. Only
                // NumberFormatException is swallowed; any other exception from set is not caught
                // here.
                try { set.accept(field.getText()); } catch (NumberFormatException ex) { }
            }
        });
    }

    // From now on System.out and System.err print into SystemOutput
    void redirectSystemStreams() {
        OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                // A single byte is wrapped so that both write paths share the one append route.
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                String text = new String(b, off, len);
                // Printing comes from the network and serial threads as well. invokeLater moves
                // each append onto the event thread, in the order the writes were posted.
                SwingUtilities.invokeLater(() -> SystemOutput.append(text));
            }
        };
        System.setOut(new PrintStream(out, true));
        // Both streams share one OutputStream, so error and normal text interleave in SystemOutput
        // in arrival order.
        System.setErr(new PrintStream(out, true));
    }
}
