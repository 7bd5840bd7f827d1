package jalveto;

import javax.swing.JOptionPane;

public class MainDialogSetup extends Master{

    /**
     * Copies the loaded settings from Master into the main window controls, so call it only after
     * the window exists and the port list is filled.
     */
    static void setDialogs (){
        errDetect=false;
        winMain.alwaysOnTop.setSelected(alwaysOnTop);
        winMain.startMinimised.setSelected(startMinimised);
        winMain.connectOnStart.setSelected(connectOnStart);
        winMain.enableDebug.setSelected(enableDebug);
        winMain.Rate.setText(bitRate.toString());
        winMain.ConnectIP.setText(serverIP);
        winMain.ConnectPort.setText(Integer.toString(serverPort));
        // On a non-editable combo box, a port that is not in the list leaves the current selection
        // unchanged.
        winMain.cboxPorts.setSelectedItem(commPort);

        if (errDetect)
        {
            //Throw up a single generic error message
            JOptionPane.showMessageDialog(null,
            "Some Audio Devices saved in settings are not on your system.  Check  'Configuration - Audio Hardware Mapping'.","Import Error",
            JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Builds the OS and JVM summary; each entry starts with a space and ends with a newline.
     */
    static void setOSArea (){
        // Find out what OS platform we are on and dump into the text area
        String outputString= "\n OS Name: " + System.getProperty("os.name") +
                    " "+ System.getProperty("os.arch")+ "\n"; // OS name and architecture
        outputString+= " OS Version: " + System.getProperty("os.version") + "\n"; // OS version
        outputString+= " JVM Spec name: " + System.getProperty("java.vm.specification.name")+"\n"; // Spec name
        outputString+= " JVM Spec version: "+ System.getProperty("java.vm.specification.version") +"\n";
        outputString+= " JVM Spec vendor: "+ System.getProperty("java.vm.specification.vendor")+"\n";
        outputString+= " JVM Implementation version: " + System.getProperty("java.vm.version")+"\n";
        winMain.OSInfo.setText(outputString);

    }
    /**
     * Selects the saved port only when it matches a listed item exactly.
     */
    static void updateCommDialog (){
        //Walk the cbox list and match the saved port in the .properties
        for (int check=0;check<winMain.cboxPorts.getItemCount();check++)
        {
            String tester=winMain.cboxPorts.getItemAt(check);
            if (tester.equals(commPort))
            {
                winMain.cboxPorts.setSelectedItem(tester);
            }
        }
    }



}
