package melrirel.engine.player.socketplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;

import melrirel.engine.Board;
import melrirel.engine.HoleCards;
import melrirel.engine.Parameters;
import melrirel.engine.actions.Action;
import melrirel.engine.actions.Check;
import melrirel.engine.db.KeyValueStore;
import melrirel.engine.player.Player;
import melrirel.engine.player.socketplayer.comm.ActionRequest;
import melrirel.engine.player.socketplayer.comm.HandOver;
import melrirel.engine.player.socketplayer.comm.NewGame;
import melrirel.engine.player.socketplayer.comm.NewHand;
import melrirel.engine.player.socketplayer.comm.Packet;
import melrirel.engine.player.socketplayer.comm.RequestKeyValues;
import melrirel.engine.player.socketplayer.comm.SendKeyValue;
import melrirel.testbots.ClientSocketPlayer;

public class SocketPlayer extends Player{
	
	/** Used to set up a server and accept connections */
	private ServerSocket serverSocket;
	/** Player's connection socket */
	private Socket clientSocket;
	
	/** Output stream used to send commands to the player */
	private PrintWriter toPlayer;
	/** Input stream used to read commands from the player */
	private BufferedReader fromPlayer;

	/** Instance of this player. Will only be set if this was started by the engine */
	private ClientSocketPlayer clientPlayer;
	
	/** Player's key value store */
	private KeyValueStore kvs;
	
	/** Thread that controller player should be running in. Will only be set if this was started by the engine */
	private Thread clientThread;
	
	/** If the player has been killed */
	private boolean killed = false;
	
	/** 
	 * Create a socket player that is not associated with a controllable client 
	 * @param name Name of this player
	 * @param parameters Match parameters object
	 * @param kvs Controller's key value store
	 */
	public SocketPlayer(String name, Parameters parameters, KeyValueStore kvs){
		this(name, name, parameters, null, kvs);
	}
	
	/** 
	 * Create a socket player that is not associated with a controllable client 
	 * @param name Name of this player
	 * @param alias Name to use for printouts of this player
	 * @param parameters Match parameters object
	 * @param kvs Controller's key value store
	 */
	public SocketPlayer(String name, String alias, Parameters parameters, KeyValueStore kvs){
		this(name, alias, parameters, null, kvs);
	}	
	
	/**
	 * Create a new SocketPlayer
	 * @param name Name of player
	 * @param parameters	Match parameters object
	 * @param kvs Controller's key value store
	 * @param clientPlayer Instace of socket player that this should control. May be null.
	 */
	public SocketPlayer(String name, Parameters parameters, ClientSocketPlayer clientPlayer, KeyValueStore kvs){
		this(name, name, parameters, clientPlayer, kvs);
	}

		
	/**	
	 * Create a new SocketPlayer
	 * @param name Name of player
	 * @param alias Alias for player
	 * @param parameters	Match parameters object
	 * @param kvs Controller's key value store
	 * @param clientPlayer Instace of socket player that this should control. May be null.
	 */
	public SocketPlayer(String name, String alias, Parameters parameters, ClientSocketPlayer clientPlayer, KeyValueStore kvs){
		// The constructor blocks until the bot connects or the accept timeout expires.
		super(name, alias, parameters);
		this.kvs = kvs;
		//Set up port
		int port = setupServer();

		if (port == -1){
			throw new IllegalArgumentException("Port couldn't be set up, aborting.");
		}

		this.clientPlayer = clientPlayer;
		// A null clientPlayer fails this test, so the bot must then be started by hand.
		if( clientPlayer instanceof ClientSocketPlayer){
			this.clientPlayer.setPort(port);
			//Start the player to run as a client
			clientThread = new Thread(this.clientPlayer);
			clientThread.start();
		}else{
			System.out.println("Please start up a player now and connect to localhost: "+port);
		}
		
		//Wait for a connection
		if( !acceptConnections()){
			System.out.println("Couldn't accept connection on port " + port + ". Automatically " +
					"check/folding this bot.");
		}else{
			System.out.println("Initialized " + playerName + " on port " + port);
		}

	}
	
	
	/** 
	 * @return Port to server side socket on or -1 if setup failed
	 */
	private int setupServer(){
		// The first bindable port in 3000 to 3999 is used.
		int port = 3000;
		while (port < 4000){
			try{
				serverSocket = new ServerSocket();
				// Low latency is ranked above connection time and bandwidth.
				serverSocket.setPerformancePreferences(0, 1, 0);
				serverSocket.bind(new InetSocketAddress(port));
				break;	//Connection successful
			}catch( IOException e){
				//port not available
			}
			port++;
		}
		port = serverSocket.getLocalPort();
		if (port >= 4000){
			port = -1;
			System.err.println("No ports to set up server!");
			return port;
		}
		//Set up socket timeouts
		int timeout = parameters.connectionTimeout * 1000;
		try {
			serverSocket.setSoTimeout(timeout);
		} catch (SocketException e) {
			System.err.println("Error setting socket timeout for " + playerName);
		}
		return port;
	}
	
	private boolean isPlayerRunning(){
		return !killed;
	}
	
	/** 
	 * Wait to accept a connection from the player
	 * @return Whether connection was accepted
	 */
	private boolean acceptConnections(){
		try {
			clientSocket = serverSocket.accept();
		} catch (IOException e) {
			e.printStackTrace();
			System.err.printf("Accept failed on port %d: %s\n", serverSocket.getLocalPort(), e.getMessage());
			killed = true;
			return false;
		}
		try {
			// Disables Nagle so short one-line packets go out without delay.
			clientSocket.setTcpNoDelay(true);
		} catch (SocketException e){
			e.printStackTrace();
		}

		//Open up streams
		try {
			toPlayer = new PrintWriter(clientSocket.getOutputStream(), true);
			fromPlayer = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
		} catch (IOException e) {
			System.out.println("Could not open stream to or from player.");
			return false;
		}
		
		return true;
	}

	@Override
	public void shutdown(){
		super.shutdown();
		// Set first so the other handlers stop sending to a closing socket.
		killed = true;

		//Shutdown is called immediately after HandOver, so there may still be some extra stuff
		// that needs to be cleared out
		if (toPlayer != null){
			toPlayer.close();
		}
		if (fromPlayer != null) {
			try {
				while(fromPlayer.ready() && fromPlayer.read() != -1);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				fromPlayer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (clientSocket != null){
			try{
				clientSocket.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		if (serverSocket != null){
			try{
				serverSocket.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}

		// The in-process client is stopped only after both sockets are closed.
		if (clientPlayer != null) {
			clientPlayer.shutdown();
		}

		System.out.println("Finished shutting down socket player: " + getPlayerName());
	}
	
	@Override
	public Action getResponse(Board board, List<Action> lastActions, int pot, List<Integer> stacks, List<Boolean> activePlayers,
			List<Action> legalActions) {
		//First check the player is still running
		if (!isPlayerRunning()){
			return new Check(this);
		}
		// In seconds. When timing is enforced this is the bot's remaining time bank rather than
		// the fixed connection timeout.
		double timeout = getSocketTimeout();

		/* Make sure there's no more information waiting */
		try {
			clientSocket.setSoTimeout((int) Math.ceil(timeout*1000));
			// Discards leftover lines so the next readLine answers this request. A null line means
			// the bot closed its end.
			while (fromPlayer.ready()){
				String line = fromPlayer.readLine();
				if (line == null) {
					killed = true;
					System.err.println(playerName + " has disconnected, taking default actions.");
					return new Check(this);
				}
			}
		} catch (IOException e) {
			System.err.println(playerName + " is not responding, taking default action");
			return new Check(this);
		}
		//Send the action request to the player
		sendPacket(new ActionRequest(board, lastActions, pot, stacks, activePlayers, 
				legalActions, getTimeLeft()));
		
		try {
			// Blocks for at most the socket timeout set above. A timeout defaults this action but
			// leaves the bot running, while a SocketException marks it killed.
			String action = fromPlayer.readLine();
			if (action == null) {
				killed = true;
				System.err.println(playerName + " has disconnected, taking default actions.");
				return new Check(this);
			}
		    // A null default marks a parse failure, which is replaced with Check. The parsed
		    // action is not matched against legalActions here.
		    Action ret = Parser.stringToAction(action,this,null);
			if (ret == null){
				System.err.println(playerName + " responded with an action that could not be parsed: " + action);
				ret = new Check(this);
			}
			return ret;
		} catch (SocketTimeoutException e){
			System.err.println(playerName + " ran out of time responding, taking default action.");
			return new Check(this);			
		} catch (SocketException e){
			killed = true;
			System.err.println(playerName + " got disconnected, taking default actions.");
			return new Check(this);
		} catch (IOException e) {
			System.err.println(playerName + " is not responding, taking default action.");
			return new Check(this);
		}
		
	}

	@Override
	public void handleNewHand(int handNumber, int button,
			HoleCards holeCards, List<Integer> stacks,
			String player0Name,
			String player1Name,
			String player2Name,
			List<Boolean> activePlayers) {
		if( !isPlayerRunning()){
			return;
		}
		NewHand nh = new NewHand(handNumber, button, holeCards, stacks, player0Name, 
				player1Name, player2Name, activePlayers, getTimeLeft());
		sendPacket(nh);
	}




	@Override
	public void handleHandOver(Board board, List<Integer> stacks,
			List<Action> actions) {
		if( !isPlayerRunning()){
			return;
		}
		HandOver ho = new HandOver(board, stacks, actions, getTimeLeft());
		sendPacket(ho);

	}

	/**
	 * Send a packet to a player. As long as timing is not being enforced, the packet is always sent.
	 * If timing is being enforced, this sends a packet only if the player still has time left;
	 * otherwise this has no effect.
	 * @param p Packet to send
	 */
	private void sendPacket(Packet p){
		// Once an enforced time bank is spent, packets are dropped without any error.
		if( !parameters.enforceTimingRestriction || getTimeLeft() > 0 ){
			// An explicit newline keeps the line terminator the same on every platform. flush is
			// required because autoflush does not cover print.
			toPlayer.print(p.toString() + "\n");
			toPlayer.flush();
		}
	}
	

	@Override
	public void handleNewGame(Player player1, Player player2, int stackSize,
			int smallBlindValue, int bigBlindValue) {
		if( !isPlayerRunning()){
			return;
		}
		//Send the game a message
		NewGame ng = new NewGame(this.getPlayerName(), player1.getPlayerName(), 
				player2.getPlayerName(), stackSize, smallBlindValue, bigBlindValue, 
				parameters.timingRestriction);
		sendPacket(ng);
		
	}

	/**
	 * @return How long to timeout the socket for, based on enforce timing restriction and timing restriction
	 */
	private double getSocketTimeout(){
		double timeout = parameters.connectionTimeout;
		if (parameters.enforceTimingRestriction){
			// At least a millisecond: a socket timeout of 0 would wait forever, and a negative one throws.
			timeout = Math.max(getTimeLeft(), 0.001);
		}
		return timeout;
	}
	
	@Override
	public void getAndStoreKeyValues() {
		//First, make sure player is running
		if (!isPlayerRunning()){
			return;
		}
		
		//Send How much data left packet; this also triggers the get key value loop
		sendPacket(new RequestKeyValues(parameters.maxDatabaseBytes - getDatabaseBytesUsed()));
		kvs.connect();
		try {
			// The loop ends on FINISH, end of stream, an IO error including a read timeout, or,
			// under enforced timing, an empty time bank.
			while (getTimeLeft() > 0|| !parameters.enforceTimingRestriction){
				//Read input from player
				double timeout = getSocketTimeout();
				clientSocket.setSoTimeout((int) Math.ceil(timeout*1000));
				long startTime = System.currentTimeMillis();

				String line = fromPlayer.readLine();
				long endTime = System.currentTimeMillis();
				// Wait time is charged to the time bank in seconds, e.g. 1500 ms gives 1.5.
				useTime((endTime - startTime)/1000.0);
				if (line == null || line.equals("FINISH")){
					break;
				}
				// The limit of 3 keeps spaces inside the value, e.g. "PUT k a b" stores "a b"
				// under k. Malformed lines are ignored.
				String[] value = line.split(" ",3);
				if (value[0].equals("PUT") && value.length == 3){
					// Only usage before the write is checked, so one PUT can take the total past
					// maxDatabaseBytes.
					if (getDatabaseBytesUsed() < parameters.maxDatabaseBytes){
						storeKeyValue(kvs, value[1], value[2]);
					}
				}else if (value[0].equals("DELETE") && value.length == 2){
					deleteKey(kvs, value[1]);
				}else if (value[0].equals("RESET") && value.length == 1){
					reset(kvs);
				}
			}
		} catch (IOException e){
			e.printStackTrace();
			System.err.println(playerName + " stopped responding.");
		} finally {
			// Runs on every exit path, including the IOException case.
			kvs.disconnect();
		}
	}

	@Override
	public void loadKeyValues() {
		if( !isPlayerRunning()){
			return;
		}
		kvs.connect();
		//Get all data
		Map<String, String> kvPairs = kvs.getAll();
		//Add up all the data
		setDatabaseBytesUsed(size(kvPairs));		
		//Close connection
		kvs.disconnect();
		//Then send to player
		for (String key : kvPairs.keySet()){
			String value = kvPairs.get(key); 
			sendPacket(new SendKeyValue(key, value));
		}
	
	}
	
}
