package com.calmetra.companionlib.pair;

import android.text.TextUtils;

import com.calmetra.companionlib.CompanionGlobals;
import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.model.LocalPlayListener;
import com.calmetra.companionlib.model.LocalPlayListener.LocalPlayState;
import com.calmetra.companionlib.network.CompanionRequest;
import com.calmetra.companionlib.network.RequestManager;
import com.calmetra.companionlib.sdk.ByteUtils;
import com.calmetra.companionlib.sdk.HttpCompanion;
import com.calmetra.companionlib.services.HTTPService;
import com.calmetra.companionlib.utils.AppPreferences;
import com.calmetra.companionlib.utils.ConfigUtils;
import com.calmetra.companionlib.utils.LocalPlayUtils;
import com.calmetra.companionlib.utils.SerializedStore;

import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Static helpers for checking reachability, pairing with a box, and caching one HttpCompanion per
 * hostname in SerializedStore.
 */
public class PairingManager {

  // Constants
  static final String TAG = PairingManager.class.getSimpleName();
  /**
   * Shared by the pairing response and error listeners while they report errors.
   */
  static final Object LOCK = new Object();

  // Variables
  /**
   * AsyncTask for the hello cmd
   */
  private static HelloCommandTask currentTask = new HelloCommandTask();

  /**
   * Method that sends the hello cmd
   * 
   * @param target
   *          - target device
   *
   * @return if the hello cmd was successful or not
   */
  private static boolean sendHello(HttpCompanion target) {
    boolean success = false;

    // ==> Send the hello cmd to the specified device
    if (target != null) {
      // Blocks the calling thread for up to 1000 ms. A timeout, cancellation, interruption or
      // execution failure all return false.
      try {
        /** Cancels the currentTsk, if any */
        currentTask.cancel(true);

        // An AsyncTask can execute only once, so each hello needs a new instance. The previous
        // task is cancelled first, so only the latest hello is awaited.
        currentTask = new HelloCommandTask();

        /** Executes the new task */
        success = currentTask.execute(target).get(1000L, TimeUnit.MILLISECONDS);
      } catch (final InterruptedException ie) {
        // interrupted while waiting
        success = false;
        ie.printStackTrace();
      } catch (final ExecutionException ee) {
        // failed to execute
        success = false;
        ee.printStackTrace();
      } catch (final CancellationException ce) {
        // AsyncTask was cancelled
        success = false;
        ce.printStackTrace();
      } catch (final TimeoutException te) {
        // timeout
        success = false;
        te.printStackTrace();
      }
    }

    return success;
  }

  /**
   * Attempts to send the hello cmd
   * 
   * @param box
   *          - the box that wants to send the hello cmd
   *
   * @return if the hello cmd was successful, or not
   */
  public static boolean isPaired(Box box) {
    boolean success; // = false;

    HttpCompanion device = null;

    // ==> Do we reach the box ?
    if (box == null)
      success = false;
    else {
      /** Tries to load the companion from the cache */
      device = getCompanion(box.getHostname());

      /** We could not get the device so lets create it again */
      if (device == null) {
        // On a cache miss a new companion is created and saved, so this check can also write to
        // SerializedStore.
        device = createCompanion(box.getHostname(), box.getPort());
      }

      /** Send the hello cmd in case we have ok device */
      success = device != null && sendHello(device);
    }

    return success;
  }

  /**
   * Attempts to pair with a new box
   * 
   * @param box
   *          - box which info is to be used
   * @param key
   *          - the pin code
   * @param listener
   *          - the listener which be used to broadcast results
   */
  public static void pairBox(Box box, final String key, final LocalPlayListener<Boolean> listener) {
    // Returns without calling the listener when box, key or listener is missing.
    if (box == null || TextUtils.isEmpty(key) || listener == null)
      return;

    // With this adapter, errors reach the caller as onSuccess(false) rather than onError.
    LocalPlayListener<Boolean> adapter = new BooleanListenerAdapter(listener);

    /** Parses the key into a byte array */
    byte[] dk;
    // The key must have an even length: each pair of hex digits becomes one byte, e.g. "1f2a"
    // gives 0x1F, 0x2A. An odd length throws StringIndexOutOfBoundsException.
    final int len = key.length();
    final byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      // Character.digit returns -1 for a character that is not a hex digit.
      data[i / 2] = (byte) ((Character.digit(key.charAt(i), 16) << 4) + Character.digit(key.charAt(i + 1), 16));
    }
    dk = data;

    /**
     * Create and init the pairing parameters to be used in the thread for the pairing cmd
     */
    PairingTarget params = new PairingTarget();
    // The InetSocketAddress constructor tries to resolve the hostname here, on the caller's
    // thread.
    params.address = new InetSocketAddress(box.getHostname(), box.getPort());
    params.key = dk;

    /** Send the pairing cmd */
    new Thread(new PairingRunnable(params, box, adapter)).start();
  }

  /**
   * Sends a pairing request for the specified box.
   * 
   * @param identifier
   *          - the value sent in the identifier header
   * @param box
   *          - the companion data
   * @param type
   *          - the type which should be used in the xml
   * @param listener
   *          - the listener which be used to broadcast results
   */
  public static void requestPairing(String identifier, Box box, final String type,
    final LocalPlayListener<LocalPlayState> listener) {
    // Returns without notifying the listener when identifier is empty or box is null.
    if (TextUtils.isEmpty(identifier) || box == null)
      return;

    /** Generates the key with 16 hex characters and id */
    String key = getCompanionKey();
    // Key and id are created once and persisted, so every pairing from this install sends the same
    // pair.
    String id = getCompanionId();

    // The configured URL is the request target and also the queue key passed to RequestManager.
    final String url = ConfigUtils.getProperty(CompanionGlobals.properties, "companion.pairing.url");

    /** Adds identifier header */
    Map<String, String> customHeader = new HashMap<String, String>();
    customHeader.put("x-wittv-identifier", identifier);

    /** Build the xml document to be sent */
    String pairingXml = PairXmlBuilder.buildPairXml(box.getUsn(), type, LocalPlayUtils.getWifiIpAddress(), id, key,
      LocalPlayUtils.getDeviceName(), HTTPService.serverPort);

    /** Creates the custom request to send the pairing cmd */
    CompanionRequest<?> request =
      new CompanionRequest<Object>(url, customHeader, "application/xml", pairingXml.getBytes(),
        new PairingResponseListener(box, id, key, listener), new PairingErrorListener(listener));

    request.setShouldCache(false);

    /** Add to the request queue */
    RequestManager.add(url, request);
  }

  /**
   * Tries to retrieve the HttpCompanion from the data cache
   * 
   * @param hostname
   *          - the hostname of the box
   *
   * @return the HttpCompanion if it exists, or null otherwise
   */
  public static HttpCompanion getCompanion(String hostname) {
    /** Get the companion map */
    Map<String, HttpCompanion> map = SerializedStore.loadCompanionData();

    /** Creates the map if don't exists */
    if (map == null) {
      // Persists an empty map the first time. Lookups on an empty map return null.
      map = new HashMap<String, HttpCompanion>();
      SerializedStore.saveCompanionData(map);
    }

    /** Retrieves the HttpCompanion that matches the given hostname */
    return map != null && !map.isEmpty() ? map.get(hostname) : null;
  }

  /**
   * Puts a new entry on the boxes map
   * 
   * @param hostname
   *          - the box hostname that is the key
   * @param companion
   *          - the companion that is the value
   *
   * @return if the item was add or not
   */
  public static boolean putCompanion(String hostname, HttpCompanion companion) {
    /** Get the companion map */
    Map<String, HttpCompanion> map = SerializedStore.loadCompanionData();

    /** Creates the map if nothing was stored yet */
    if (map == null)
      map = new HashMap<String, HttpCompanion>();

    /**
     * Puts a new entry on the map
     */
    map.put(hostname, companion);

    /** Saves the new map */
    return SerializedStore.saveCompanionData(map);
  }

  /**
   * Gets the companion key. In case the key is not already generated, generate it
   * 
   * @return the key
   */
  private static String getCompanionKey() {
    /** Gets the key. In case the key is not already generated, generate it */
    String key = AppPreferences.getPreference("key_companion_key");
    // Appends random 32-bit values in hex (up to 8 digits each, since leading zeros are dropped)
    // until at least 16 characters exist. Then keeps exactly the first 16.
    if (TextUtils.isEmpty(key)) {
      final Random random = new SecureRandom();
      final StringBuilder sb = new StringBuilder();
      while (sb.length() < 16) {
        sb.append(Integer.toHexString(random.nextInt()));
      }
      key = sb.toString().substring(0, 16);

      /** Stores the generated key */
      AppPreferences.putPreference("key_companion_key", key);
    }

    return key;
  }

  /**
   * Gets the companion id. In case the id is not already generated, generate it
   * 
   * @return the id
   */
  private static String getCompanionId() {
    /** Gets the id. In case the id is not already generated, generate it */
    String id = AppPreferences.getPreference("key_companion_id");
    if (TextUtils.isEmpty(id)) {
      // UUID string in 8-4-4-4-12 form; it is later converted with ByteUtils.guidToBytes.
      id = UUID.randomUUID().toString();

      /** Stores the generated id */
      AppPreferences.putPreference("key_companion_id", id);
    }

    return id;
  }

  /**
   * Creates a companion from the given data
   * 
   * @param hostname
   *          - the box hostname
   * @param port
   *          - the box port
   *
   * @return the companion, null if an URISyntaxException occur
   */
  private static HttpCompanion createCompanion(final String hostname, final int port) {
    /** Gets the key. In case the key is not already generated, generate it */
    String key = getCompanionKey();
    String id = getCompanionId();

    /** The socket address of the box */
    final InetSocketAddress address = new InetSocketAddress(hostname, port);

    HttpCompanion resp = null;

    // Replaces any companion already cached for this hostname. Returns null only if the URI cannot
    // be built.
    try {
      /** Create pairing parameters */
      Pairing pairing = new Pairing(ByteUtils.guidToBytes(id), ByteUtils.hexToBytes(key), address);

      /** Init the HttpCompanion */
      resp = new HttpCompanion(pairing);

      /** Gets the map */
      Map<String, HttpCompanion> map = SerializedStore.loadCompanionData();

      /** Alloc a new map in case none was previously stored */
      if (map == null)
        map = new HashMap<String, HttpCompanion>();

      /** Add to the map associated with the box hostname */
      map.put(hostname, resp);

      /** Save the map again */
      SerializedStore.saveCompanionData(map);
    } catch (URISyntaxException e) {
      resp = null;
    }

    /** Return the HttpCompanion */
    return resp;
  }
}
