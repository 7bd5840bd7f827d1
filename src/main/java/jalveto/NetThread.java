package jalveto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

// Connects to the PSX server and hands each line it sends to the serial device
class NetThread extends Thread {
    String serverIP;
    int serverPort;
    // Made unconnected here, so finalJobs can close it even before run connects
    Socket socket = new Socket();

    NetThread(String serverIP, int serverPort) {
        this.serverIP = serverIP;
        this.serverPort = serverPort;
    }

    @Override
    public void run() {
        try {
            socket.connect(new InetSocketAddress(serverIP, serverPort));
            System.out.println("Connected to PSX server " + serverIP + ":" + serverPort);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                if (Master.serialConnectedFlag)
                    Master.communicator.writeLine(line);
            }
            System.out.println("PSX server closed the connection");
        }
        catch (IOException ex) {
            System.out.println("PSX connection failed or ended: " + ex.getMessage());
        }
        finalJobs();
    }

    // A line sent while there is no connection is dropped
    void sendToPSX(String line) {
        try {
            socket.getOutputStream().write((line + "\n").getBytes());
        }
        catch (IOException ex) { }
    }

    void finalJobs() {
        try {
            socket.close();
        }
        catch (IOException ex) { }
    }
}
