/*
 * Holds the id, key and address used to talk to a box and sign commands for it. It is built either
 * from a pairing target with a fixed built-in device id or from a parsed XML reply. The
 * constructor rejects unresolved addresses, derives an http URI for the /companion path from the
 * resolved IP and port, and builds the EntityEncoder that getSignature delegates to. A mutable
 * sequence counter starts at 1, and getSequence advances it on each call.
 */
package com.calmetra.companionlib.pair;

import com.calmetra.companionlib.sdk.ByteUtils;
import com.calmetra.companionlib.sdk.EntityEncoder;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Pairing implements Serializable {
  private static final long serialVersionUID = 1L;

  private final URI deviceURI;
  private final byte[] deviceId;
  private final byte[] deviceKey;
  private final InetSocketAddress deviceAddr;
  public int sequence = 1;
  
  private EntityEncoder encoder;

  // ==> Pre-generated GUID used for pairing
  private static final byte[] defaultDeviceId =
    { (byte) 0x8C, (byte) 0xEC, (byte) 0xAA, (byte) 0xE7, (byte) 0x35, (byte) 0xF0, (byte) 0x8A, (byte) 0x48,
    (byte) 0xAB, (byte) 0x39, (byte) 0xC9, (byte) 0xA4, (byte) 0x05, (byte) 0x47, (byte) 0x45, (byte) 0x9F };

  public Pairing(byte[] deviceId, byte[] deviceKey, InetSocketAddress deviceAddr) throws URISyntaxException {
    this.deviceId = deviceId;
    this.deviceKey = deviceKey;
    this.deviceAddr = deviceAddr;
    if (this.deviceAddr.isUnresolved()) {
      throw new URISyntaxException(this.deviceAddr.toString(), "unresolved host");
    }
    this.deviceURI = new URI("http", null, this.deviceAddr.getAddress().getHostAddress(),
        this.deviceAddr.getPort(), "/companion", null, null);
    
    this.encoder = new EntityEncoder(deviceId, deviceKey);
  }

  public static Pairing createPairing(PairingTarget target) {
    Pairing newpairing = null;
    try {
      // The exception is swallowed, so this returns null when the target address is unresolved.
      newpairing = new Pairing(defaultDeviceId, target.key, target.address);
    } catch (URISyntaxException e) {
      // should not happen
    }
    return newpairing;
  }

  public static Pairing createPairing(Pairing pairing, XmlPullParser parser) throws IOException, XmlPullParserException {
	    final String ns = null;
    int event;
    String companionId = "";
    String key = "";
    String seq = "";
    // Reads to the end of the document, so only the last device element's cid, key and seq
    // survive; response attributes are read and discarded.
    while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
      switch (event) {
      case XmlPullParser.START_TAG:
        String tag = parser.getName();
        if (tag.equals("response")) {
            parser.getAttributeValue(ns, "usn");
            parser.getAttributeValue(ns, "name");
        } else if (tag.equals("device")) {
            companionId = parser.getAttributeValue(ns, "cid");
            key = parser.getAttributeValue(ns, "key");
            seq = parser.getAttributeValue(ns, "seq");
            parser.getAttributeValue(ns, "tags");
          }
      }

    }

    Pairing parsed = null;
    try {
      parsed = new Pairing(ByteUtils.guidToBytes(companionId), ByteUtils.hexToBytes(key), pairing.deviceAddr);
      // seq is parsed as hexadecimal, so seq="1f" sets sequence to 31; the address is taken from
      // the given pairing.
      parsed.sequence = Integer.valueOf(seq, 16);
    } catch (URISyntaxException e) {
      e.printStackTrace();
      // should not happen
    }
    return parsed;
  }
  
  public void InitSequence (int InitSeq){
		sequence= InitSeq;
  }
  
  public URI getURI() {
    return this.deviceURI;
  }
  public byte[] getDeviceId() {
    return this.deviceId;
  }
  public byte[] getDeviceKey() {
    return this.deviceKey;
  }
  
  public int getSequence() {
	    // Pre-increments, so right after construction the first call returns 2.
	    return ++this.sequence;
	  }
  public EntityEncoder getEncoder() {
	    return this.encoder;
  }
  public byte[] getSignature(int sequence, int nonce) {
	    return this.encoder.getSignature(getDeviceId(), deviceAddr.getAddress(),sequence, nonce);
	  }

}
