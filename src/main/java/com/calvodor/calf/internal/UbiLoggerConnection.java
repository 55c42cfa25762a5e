package com.calvodor.calf.internal;

/**
 * This class represents an extension connection just as example (there is no
 * real connection with anything here).
 */
public final class UbiLoggerConnection {

  private final String id;

  public UbiLoggerConnection(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public void invalidate() {
  }
}
