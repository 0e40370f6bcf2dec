package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * The connection of one account to its game server. A frame is: byte command, int payload length,
 * payload. TRecvMessage reads frames and hands them to the handler; RSendMessage writes the queue.
 */
public class Session {
	public static int pendingRequests;
	public volatile boolean isConnected;
	public volatile boolean isConnecting;
	public volatile boolean waitThreadRecv;
	public volatile boolean waitThreadSend;
	public int countSend;
	public final Object lockSendMessage = new Object();
	public final Object lockTimeOut = new Object();
	public final Vector vMessage = new Vector();
	public Reader reader;
	public Writer writer;
	public IMessageHandler handler;
	private Socket socket;
	private String host;
	private int port;
	private AccountContext context;

	/**
	 * There is one session per account context, made on first use with a MessageDispatcher as
	 * handler.
	 */
	public static Session gI() {
		AccountContext c = AccountContext.current();
		if (c.session == null) {
			c.session = new Session();
			c.session.context = c;
			c.session.handler = new MessageDispatcher();
		}
		return c.session;
	}

	public boolean isConnected() {
		return isConnected;
	}

	/** Connects to the chosen server, then sends first. */
	public void connect(Message first) {
		Server s = DataCenter.gI().currentServer;
		connect(s.ip, s.port, first);
	}

	public boolean isConnectedTo(String host, int port) {
		return isConnected && host.equals(this.host) && port == this.port;
	}

	/**
	 * Synchronized so two callers never open sockets at once. When already connected, this only
	 * sends first.
	 */
	public synchronized void connect(String host, int port, Message first) {
		if (!isConnected) {
			// The old threads are joined before reader and writer are replaced, so they never read
			// or write the new streams.
			endThreads();
			this.host = host;
			this.port = port;
			isConnecting = true;
			// The timeout thread waits on lockTimeOut. Both success and failure notify it, so it
			// never waits out the full time.
			new Thread(new RWaitTimeOut(this)).start();
			try {
				socket = new Socket();
				socket.connect(new InetSocketAddress(host, port), 20000);
				reader = new Reader(socket.getInputStream());
				writer = new Writer(new DataOutputStream(socket.getOutputStream()));
				isConnected = true;
				isConnecting = false;
				synchronized (lockTimeOut) {
					lockTimeOut.notifyAll();
				}
				// The wait flags are set before the threads start, so both threads see them from
				// their first loop.
				waitThreadRecv = true;
				waitThreadSend = true;
				TRecvMessage recv = new TRecvMessage(this);
				// Daemon threads do not keep the program running after the rest has ended.
				recv.setDaemon(true);
				recv.start();
				Thread send = new Thread(new RSendMessage(this));
				send.setDaemon(true);
				send.start();
				threads = new Thread[] {recv, send};
				if (handler != null) {
					handler.onOpen();
				}
			} catch (IOException e) {
				isConnecting = false;
				synchronized (lockTimeOut) {
					lockTimeOut.notifyAll();
				}
				if (handler != null) {
					handler.onError();
				}
				// A failed connect never sends first.
				return;
			}
		}
		if (first != null) {
			sendMessage(first);
		}
	}

	/** The receive and send threads of the last connection. */
	private Thread[] threads = new Thread[0];

	/** Waits for the threads of a closed connection to end, so that none of them touches the next one. */
	private void endThreads() {
		for (Thread t : threads) {
			try {
				// Joining itself would only wait out the 2-second limit.
				if (t != Thread.currentThread()) {
					t.join(2000);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The character stands at (x, y). */
	public void sendCharXY(int x, int y) {
		sendMove(x, y, false);
	}

	/** The character walks through (x, y). */
	public void sendCharXYWhenMove(int x, int y) {
		sendMove(x, y, true);
	}

	private void sendMove(int x, int y, boolean moving) {
		Message m = new Message(Cmd.MOVE);
		try {
			m.writeShort(x);
			m.writeShort(y);
			m.writeBoolean(moving);
			sendMessage(m);
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	/** Queues the whole frame of m for the send thread. */
	public void sendMessage(Message m) {
		try {
			byte[] payload = m.getData();
			// A frame is 1 command byte, a 4-byte length and the payload: a 10-byte payload gives
			// 15 bytes.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(payload.length + 5);
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(m.command);
			out.writeInt(payload.length);
			out.write(payload);
			// Each frame is one queue element, so frames are never interleaved.
			vMessage.addElement(bytes.toByteArray());
			synchronized (lockSendMessage) {
				lockSendMessage.notifyAll();
			}
		} catch (IOException e) {
			Utlis.println(e);
		}
	}

	/** Reads one frame and hands it on, with this session's account bound to the thread. */
	static void readMessage(Session s, Reader r, boolean flag) throws IOException {
		byte command = r.dis.readByte();
		byte[] payload = r.read();
		// The account is bound before the handler runs, so the handler works on this session's
		// account.
		AccountContext.ACTIVE.set(s.context);
		if (s.handler != null) {
			s.handler.onMessage(new Message(command, payload));
		}
	}

	public void close() {
		boolean was = isConnected;
		isConnected = false;
		isConnecting = false;
		// Queued frames are dropped, so none of them goes out on the next connection.
		vMessage.removeAllElements();
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			Utlis.println(e);
		}
		// This wakes the send thread so it sees the closed state.
		synchronized (lockSendMessage) {
			lockSendMessage.notifyAll();
		}
		// onClose fires only for a connection that was open, so a second close does not repeat it.
		if (was && handler != null) {
			handler.onClose();
		}
	}
}
