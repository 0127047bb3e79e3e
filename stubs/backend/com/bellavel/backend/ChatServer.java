// Stand-in chat server helper: starts the Debian prosody configured in stubs/prosody (start.sh) and creates chat accounts by in-band registration.
package com.bellavel.backend;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public class ChatServer {

	public static final int PORT = 5222;
	public static final String DOMAIN = "localhost";

	/** Runs stubs/prosody/start.sh unless something already accepts connections on port 5222. */
	public static synchronized void ensureStarted() {
		if (isListening()) {
			return;
		}
		File script = findFile("stubs/prosody/start.sh");
		if (script == null) {
			System.err.println("[chat] stubs/prosody/start.sh not found from " + new File("").getAbsolutePath());
			return;
		}
		try {
			Process process = new ProcessBuilder("bash", script.getAbsolutePath()).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
			if (!process.waitFor(30, TimeUnit.SECONDS)) {
				process.destroy();
			}
		} catch (IOException | InterruptedException e) {
			System.err.println("[chat] could not run " + script + ": " + e);
		}
		if (!isListening()) {
			System.err.println("[chat] nothing listens on port " + PORT + "; chat accounts will not be created");
			return;
		}
		// Started here, so stopped by its pid (stop.sh) when this JVM ends.
		final File stop = new File(script.getParentFile(), "stop.sh");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				new ProcessBuilder("bash", stop.getAbsolutePath()).start().waitFor(10, TimeUnit.SECONDS);
			} catch (IOException | InterruptedException e) {
				System.err.println("[chat] could not stop prosody: " + e);
			}
		}));
	}

	static boolean isListening() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", PORT), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Creates the account by in-band registration; true when it exists afterwards (created now or before). */
	static boolean register(String userName, String password) {
		XMPPConnection connection = null;
		try {
			ConnectionConfiguration config = new ConnectionConfiguration(DOMAIN, PORT, DOMAIN);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			config.setSelfSignedCertificateEnabled(true);
			config.setVerifyRootCAEnabled(false);
			config.setReconnectionAllowed(false);
			config.setSendPresence(false);
			connection = new XMPPConnection(config);
			connection.connect();
			new AccountManager(connection).createAccount(userName, password);
			return true;
		} catch (XMPPException e) {
			if (e.getXMPPError() != null && e.getXMPPError().getCode() == 409) {
				return true;
			}
			System.err.println("[chat] registration of " + userName + " failed: " + e);
		} catch (RuntimeException e) {
			System.err.println("[chat] registration of " + userName + " failed: " + e);
		} finally {
			if (connection != null && connection.isConnected()) {
				connection.disconnect();
			}
		}
		return false;
	}

	/**
	 * Makes two chat accounts each other's contacts with presence subscriptions both ways, as friends are on the
	 * chat server (the app subscribes to no one itself); true when both rosters say so.
	 */
	static boolean befriend(String userA, String passwordA, String userB, String passwordB) {
		XMPPConnection a = null;
		XMPPConnection b = null;
		try {
			a = signIn(userA, passwordA);
			b = signIn(userB, passwordB);
			if (!friends(a.getRoster(), userB) || !friends(b.getRoster(), userA)) {
				subscribe(a, userB, b, userA);
				subscribe(b, userA, a, userB);
			}
			for (int i = 0; i < 50 && !(friends(a.getRoster(), userB) && friends(b.getRoster(), userA)); i++) {
				Thread.sleep(100);
			}
			return friends(a.getRoster(), userB) && friends(b.getRoster(), userA);
		} catch (XMPPException | RuntimeException | InterruptedException e) {
			System.err.println("[chat] " + userA + " and " + userB + " could not be made contacts: " + e);
			return false;
		} finally {
			for (XMPPConnection connection : new XMPPConnection[] { a, b }) {
				if (connection != null && connection.isConnected()) {
					// Signs off with a presence to the server only: this session was never online for the contacts.
					Presence quiet = new Presence(Presence.Type.unavailable);
					quiet.setTo(DOMAIN);
					connection.disconnect(quiet);
				}
			}
		}
	}

	private static XMPPConnection signIn(String userName, String password) throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(DOMAIN, PORT, DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setSelfSignedCertificateEnabled(true);
		config.setVerifyRootCAEnabled(false);
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(userName, password, "backend");
		return connection;
	}

	private static boolean friends(Roster roster, String userName) {
		RosterEntry entry = roster.getEntry(userName + "@" + DOMAIN);
		return entry != null && entry.getType() == RosterPacket.ItemType.both;
	}

	/** Asks for the contact's presence and lets the contact approve it once the server holds the request. */
	private static void subscribe(XMPPConnection from, String contact, XMPPConnection to, String fromUser) throws InterruptedException {
		send(from, Presence.Type.subscribe, contact);
		for (int i = 0; i < 50 && from.getRoster().getEntry(contact + "@" + DOMAIN) == null; i++) {
			Thread.sleep(100);
		}
		send(to, Presence.Type.subscribed, fromUser);
	}

	private static void send(XMPPConnection from, Presence.Type type, String userName) {
		Presence presence = new Presence(type);
		presence.setTo(userName + "@" + DOMAIN);
		from.sendPacket(presence);
	}

	/** Looks for a project file from the working directory upwards. */
	static File findFile(String relativePath) {
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File file = new File(dir, relativePath);
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}
}
