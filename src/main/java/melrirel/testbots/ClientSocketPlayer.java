package melrirel.testbots;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * A bot that runs inside the engine's process and talks to its SocketPlayer over a local socket.
 * It answers GETACTION with the subclass's reply and REQUESTKEYVALUES with FINISH, and reads past
 * every other packet.
 */
public abstract class ClientSocketPlayer implements Runnable {
    protected int port;
    private Socket socket;

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * The reply to one GETACTION line, e.g. "CHECK" or "RAISE:6".
     */
    protected abstract String getAction(String actionRequest);

    @Override
    public void run() {
        try {
            socket = new Socket("localhost", port);
            BufferedReader fromEngine = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter toEngine = new PrintWriter(socket.getOutputStream(), true);
            String line;
            while ((line = fromEngine.readLine()) != null) {
                if (line.startsWith("GETACTION ")) {
                    toEngine.print(getAction(line) + "\n");
                } else if (line.startsWith("REQUESTKEYVALUES ")) {
                    toEngine.print("FINISH\n");
                }
                toEngine.flush();
            }
        } catch (IOException e) {
            // The engine closed the connection, or shutdown closed the socket.
        }
    }

    public void shutdown() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
