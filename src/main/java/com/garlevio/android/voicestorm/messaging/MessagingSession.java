package com.garlevio.android.voicestorm.messaging;

/**
 * The signed-in user's messaging session with the server, started when the app comes to the
 * foreground.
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
