/*
 * Keeps one process-wide instance whose running flag starts false; only start() sets it, and
 * nothing here resets it.
 */
package com.garlevio.android.voicestorm.messaging;

/**
 * Stand-in for the signed-in user's messaging connection with the server, which is not here: only a
 * flag that the app started it when it came to the foreground; nothing connects or is received.
 */
public class MessagingSession {
  private static final MessagingSession INSTANCE = new MessagingSession();

  private boolean running;

  public static MessagingSession getInstance() {
    return INSTANCE;
  }

  public boolean isRunning() {
    return running;
  }

  public void start() {
    running = true;
  }
}
