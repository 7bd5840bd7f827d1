package jalveto;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class iniLoad {
    
    // Process properties file and load settings
    static void LoadSettings() {

        String filename;
        filename="Mix.properties";

        Properties prop = new Properties();
        FileInputStream fis = null;

        // The Properties class has a load method which expects a stream to read from.
        // So we have to load our file as an input stream and parse from that.
        try {

            fis = new FileInputStream(filename);
            prop.load(fis);

            //Now read in values to dialog
            try {
            	// Only the exact lowercase "true" gives true; a missing key gives false, even
            	// where the default was true.
            	Master.alwaysOnTop = "true".equals(prop.getProperty("alwaysOnTop"));
            	Master.startMinimised = "true".equals(prop.getProperty("startMinimised"));
            	Master.connectOnStart = "true".equals(prop.getProperty("connectOnStart"));
            	Master.enableDebug = "true".equals(prop.getProperty("enableDebug"));
            	//get win locations
            	Master.Winx = Integer.parseInt(prop.getProperty("Winx"));
            	Master.Winy = Integer.parseInt(prop.getProperty("Winy"));
            	//COMM
            	Master.commPort = (prop.getProperty("commPort"));
            	Master.bitRate = Integer.parseInt(prop.getProperty("bitRate"));
            	//Server
            	Master.serverIP = (prop.getProperty("serverIP"));
            	Master.serverPort = Integer.parseInt(prop.getProperty("serverPort"));

            	//Do these bits here, earliest in the start sequence
            	if (Master.connectOnStart) {
            		Master.connectFlag = true;
            	}
            }
            catch (NumberFormatException ex ) {
            	System.out.println("Error Reading GUI properties in  .properties " + ex);
            }
        }

        catch (FileNotFoundException ex) {
            System.err.println("FileNotFoundException: " + ex.getMessage());
        }
        catch (IOException ex) { }

        // Now close the stream, inside a try/catch block.
        try {
            if  (fis != null) {
                fis.close();
            }
        }
        catch (IOException ex) { }
    }


    /**
     * The two groups are set in separate tries, so a null value in one group does not stop the
     * other from being written.
     */
    static void SaveSettings() {
        String filename;
        filename = "Mix.properties";
        Properties propo = new Properties();
        FileOutputStream fos = null;

        //There can be no guarantee that the objects are not Null
        //So capture the exception and just move on
        try {
        	// Bools
        	propo.setProperty("alwaysOnTop", Boolean.toString(Master.alwaysOnTop));
        	propo.setProperty("startMinimised", Boolean.toString(Master.startMinimised));
        	propo.setProperty("connectOnStart", Boolean.toString(Master.connectOnStart));
        	propo.setProperty("enableDebug", Boolean.toString(Master.enableDebug));
        	//Window position
        	propo.setProperty("Winx", Master.Winx.toString());
        	propo.setProperty("Winy", Master.Winy.toString());
        }
        catch (NullPointerException e) { System.out.println("Error Writing GUI details to .properties file:"+e);}
        try{
        	propo.setProperty("commPort", Master.commPort);
        	propo.setProperty("bitRate", Master.bitRate.toString());
        	propo.setProperty("serverIP", Master.serverIP);
        	propo.setProperty("serverPort", Integer.toString(Master.serverPort));
        }
        catch (NullPointerException e) { System.out.println("Error Writing Audio settings to .properties file:"+e);}
  
        
        // Flush the new property values to the file, inside a try/catch block.
        try {
            // Writes only the keys set above, replacing the whole file.
            propo.store(fos = new FileOutputStream(filename), "Mix PS1");
        } catch (IOException ex) { System.out.println(ex); }
        try {
            fos.close();
        } catch (IOException ex) {System.out.println(ex);}
    }
}
