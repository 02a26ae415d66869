/*
 * Opens a TCP connection on its own thread and hands the traffic to subclasses. connect stores
 * host and port and starts run, which wraps the socket in a MessageReader that forwards messages
 * to onMessage and close events to onDisconnected. onConnected follows a successful start, and
 * onError follows any failure while connecting. The volatile connected flag lets other threads
 * check the link through isConnected and getConnection.
 */
package com.lorrevik.risk.df.android;

import java.net.InetAddress;
import java.net.Socket;

abstract class SocketConnector implements Runnable {

    private String host;
    private int port;
    private MessageReader connection;
    private volatile boolean connected = false;
    
    public void connect(String host, int port) {
        this.host = host;
        this.port = port;
        // Returns at once; the outcome arrives only through the abstract callbacks.
        new Thread(this).start();
    }

    public boolean isConnected() {
        return connected;
    }
    
    public MessageReader getConnection() {
        return isConnected() ? connection : null;
    }
    
    public abstract void onMessage(MessageReader reader, String message);

    public abstract void onError();
    
    public abstract void onConnected(MessageReader reader);
    
    public abstract void onDisconnected(MessageReader reader);
    
    @Override
    public void run() {
        try {
            Socket socket = new Socket(host, port);
            connection = new MessageReader(socket) {
                @Override
                public void onMessage(InetAddress src, String message) {
                    SocketConnector.this.onMessage(this, message);
                }
                @Override
                public void onClosed(InetAddress address) {
                    SocketConnector.this.connected = false;
                    SocketConnector.this.onDisconnected(this);
                }
            };
            // Set before the reader starts, so a peer closing at once leaves it false through
            // onClosed; after onClosed getConnection returns null.
            connected = true;
            connection.start();
            onConnected(connection);
        } catch (Exception e) {
            Logger.logException(e);
            // Any failure, such as an unknown host or a refused connection, ends here without a
            // retry.
            onError();
        }
    }
}
