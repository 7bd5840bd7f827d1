/*
 * Holds the settings and the shared handles that the other classes use, all as static fields. The
 * main method sets defaults, loads the saved settings, builds the window, searches for serial
 * ports, fills in the dialogs, and can then connect at once. The spawnNet method works as a
 * start/stop toggle. The WatchLoop thread watches the network thread and resets the dialogs when
 * it ends. GracefulClose records the window position so it can be saved before exit.
 */
package jalveto;

import java.util.ArrayList;
import java.util.List;

// This class holds the global state shared across classes
public class Master {
    static String serverIP;
    static int serverPort;
    static String mcduServerIP;
    static int mcduServerPort;


    static NetThread netThread;

    static String clientID;
    static String commPort;
    static Integer bitRate;
    static final boolean TO_PSX=true;
    static final boolean FROM_PSX=false;

    
    static Boolean errDetect;

    static boolean alwaysOnTop=false;
    static boolean startMinimised=false;
    static boolean connectOnStart=false;
    static boolean reconnectOnError=false;
    static boolean enableDebug=true;
    static boolean enableMCDU=true;

    public static boolean connectFlag=false;
    public static boolean sleeping=false;
    public static boolean serialConnectedFlag=false; 

    static Integer Winx=0;
    static Integer Winy=0;

    public static Communicator communicator = null;
    static MainDialog winMain;
    static WatchLoop watchLoop;

    
    /**
     * The defaults are set before LoadSettings, so they stay in place when the properties file is
     * missing.
     */
    public static void main(String[] args){
        serverIP="127.0.0.1";
        serverPort=10747;
        commPort="-";
        bitRate=112500;
        
        iniLoad.LoadSettings();
        startWindow();
        winMain.setVisible(true);

              
        communicator=new Communicator();
        
        communicator.searchForPorts();
        
        MainDialogSetup.setDialogs();
        MainDialogSetup.updateCommDialog();
        // LoadSettings sets connectFlag when connectOnStart is true, so a saved connectOnStart
        // starts the connection here.
        if (connectFlag)
            spawnNet();

    }

    /**
     * Opens the serial link first if it is not yet connected, then either stops the running
     * connection or starts a new one, depending on WatchLoop and the Connection button text.
     */
    static void spawnNet() {
        //Mix Communicator init check
        if (communicator !=null && !serialConnectedFlag)
        {
        	// Communicator object has been created but no COMM connected
        	// Connect Communicator during setup
        	communicator.connect();
            try
            {
                // The flag is set only when initIOStream returns true. A false return leaves it
                // unset, so the next call tries to connect the port again.
                if(communicator.initIOStream())
                {
                	serialConnectedFlag = true;
                	communicator.initListener();
                }
            }
            catch(Exception exNew)
            {
                winMain.SystemOutput.append("** Could not open Comm Port. Check Configuration ** ");
                winMain.SystemOutput.append("\n");
                // Returning here means no network thread or WatchLoop starts when the port cannot
                // be opened.
                return;
            }
        }
        // This is the stop path. It finalises the network thread and the serial link, then
        // WatchLoop.setDialogs(false) re-enables the General panel and sets the button back to
        // "Start".
        if (watchLoop !=null && winMain.Connection.getText()!="Start"){
            connectFlag=false;
            if (netThread!=null)
                netThread.finalJobs();
            //Mix Communicator check
            if (communicator!=null){
                communicator.finalJobs();
            }
            WatchLoop.setDialogs(false);

        }
        else {
            if (enableDebug)
                winMain.redirectSystemStreams();
            // Set before the threads start, so a connection that fails at once ends on "Stopped".
            winMain.ConnectSummary.setText("Running");
            winMain.ConnectSummary.setForeground(new java.awt.Color(50,205,50) );
            // netThread must be assigned before WatchLoop starts, because WatchLoop polls
            // netThread.isAlive().
            netThread=new NetThread(serverIP, serverPort);
            netThread.start();
            netThread.setName("netThread");
            watchLoop=new WatchLoop();
            watchLoop.start();
            watchLoop.setName("WatchLoop");
        }
    }

    static void spawnWatch() {
          watchLoop=new WatchLoop();
          watchLoop.start();
          watchLoop.setName("WatchLoop");
    }

    static void startWindow()
    {
        winMain=new MainDialog();
        winMain.setAlwaysOnTop(alwaysOnTop);
        //Keep the main window on screen
        java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
        java.awt.Dimension dim = toolkit.getScreenSize();
        // A saved position near or past the screen edge is reset. For example, on a 1920-wide
        // screen a saved Winx of 1850 is at least 1820, so it becomes 0.
        if (Winx >= dim.width-100)
            Winx=0;
        if (Winy >= dim.height-100)
            Winy=0;
        winMain.setLocation(Winx,Winy);
        MainDialogSetup.setOSArea();
        //Start state
        if (startMinimised)
            winMain.setState(java.awt.Frame.ICONIFIED);
        else
            winMain.setState(java.awt.Frame.NORMAL);
        
        //add icons
        List<java.awt.Image> icons = new ArrayList<java.awt.Image>();
        icons.add( toolkit.getImage("app16x16.png"));
        icons.add( toolkit.getImage("app24x24.png"));
        icons.add( toolkit.getImage("app32x32.png"));
        icons.add( toolkit.getImage("app48x48.png"));
        winMain.setIconImages(icons);
    }

    public static void GracefulClose(){
        // The on-screen position is stored in Winx and Winy so that SaveSettings writes it for the
        // next start.
        java.awt.Point winloc=winMain.getLocationOnScreen();
        Winx=(int) winloc.getX();
        Winy=(int) winloc.getY();
        //prevent connection exceptions when finalising
        //netThread may already be dead or never started,
        //so swallow the exception and move on...
        try {
            netThread.finalJobs();
        }
        catch (Exception ex){}

        //Shutdown COMM
        try {
            communicator.finalJobs();

        }
        catch (Exception ex){}

        // Each shutdown step has its own try block, so a failure in one step does not skip saving
        // the settings or the exit.
        try {
            iniLoad.SaveSettings();
        }
        catch (Exception ex){}
        System.exit(0);
    }
}
