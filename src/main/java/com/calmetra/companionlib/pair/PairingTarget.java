package com.calmetra.companionlib.pair;

import java.net.InetSocketAddress;

/**
 * Pairing parameters
 */
public final class PairingTarget {
  /**
   * Receiver address
   */
  public InetSocketAddress address;
  /**
   * Associated pairing key
   */
  public byte[] key;
}
