/*
 * Runs as a thread that disables the General panel and shows "Stop" while the network thread is
 * alive. When that thread ends, it re-enables the panel and shows the stopped state.
 */
package jalveto;

class WatchLoop extends Thread {
    @Override
    public void run(){
        setDialogs(true);

        try{
        // The loop polls every 500 ms. A null netThread throws NullPointerException, which is
        // caught so that the dialogs are still reset.
        while (Master.netThread.isAlive()){
            try{Thread.sleep(500);}catch (Exception ex){}
        }
        }
        catch (NullPointerException npe) {   }
        setDialogs(false);

    }

    static public void setDialogs(boolean running) {
        boolean en=!running;
        java.awt.Component[] com= Master.winMain.General.getComponents();
        changeState(com, en );
        if (!en) {
            Master.winMain.Connection.setText("Stop");
        } else {
            Master.winMain.Connection.setText("Start");
            Master.winMain.ConnectSummary.setText("Stopped");
            Master.winMain.ConnectSummary.setForeground(java.awt.Color.red);
        }
    }


    //This method iterates over all of the components
    static void changeState(java.awt.Component[] com, boolean en) {
        for (int i = 0; i < com.length; i++) {
            com[i].setEnabled(en);
        }
    }
}
