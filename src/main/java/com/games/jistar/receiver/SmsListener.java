package com.games.jistar.receiver;

/**
 * Receives the text of an SMS picked up by MySMSBroadcastReceiver.
 */
public interface SmsListener {
    void messageReceived(String messageText);
}
