package com.calmetra.mobilesharelib.manager.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.ShareResourceIds;
import com.calmetra.mobilesharelib.util.ActivityTracker;

/**
 * Receiver for system connectivity changes. It keeps the last reported state in static fields and
 * resends it as the app's own connectivity status broadcast. The platform class is always
 * referenced by its full name.
 */
public class ConnectivityManager extends BroadcastReceiver {

    /**
     * Starts as WIFI and connected, so the first broadcast is sent only when either differs from
     * these values.
     */
    public static NetworkType currentNetworkType = NetworkType.WIFI;
    private static boolean connected = true;

    /**
     * Method called when the device network connectivity changes.
     *
     * @param context Execution context, for example an
     * {@code Activity}, {@code Service}, etc.
     * @param intent Intent received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        checkNetworkConnected(context);
    }

    /**
     * Checks the current device connectivity.
     *
     * @param context Execution context, for example an
     * {@code Activity}, {@code Service}, etc.
     * @return True if the device is connected to the internet, false otherwise.
     */
    private static boolean checkNetworkConnected(Context context) {
        // Thrown before the try block, because the catch below would otherwise swallow it.
        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }

        boolean isConnected = false;
        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                // no active network is handled below as not connected
                if (networkInfo != null) {
                    isConnected = networkInfo.isAvailable();

                    // Connected only when the network is both available and connected or
                    // connecting.
                    isConnected &= networkInfo.isConnectedOrConnecting();
                    if (isConnected) {
                        NetworkType type;

                        // Bluetooth and Ethernet are reported as WIFI. Any other type is reported
                        // as NOT_CONNECTED and not connected.
                        switch (networkInfo.getType()) {
                            case android.net.ConnectivityManager.TYPE_WIFI:
                            case 7: // Bluetooth
                            case 9: // Ethernet
                                type = NetworkType.WIFI;
                                break;
                            case android.net.ConnectivityManager.TYPE_MOBILE:
                                type = NetworkType.MOBILE;
                                break;
                            default:
                                type = NetworkType.NOT_CONNECTED;
                                isConnected = false;
                                break;
                        }

                        notifyConnectivityChanged(context, isConnected, type);

                        // Returns here so the not-connected notification below is skipped.
                        return isConnected;
                    }
                }
            }
        } catch (Exception e) {
            // treated as not connected
        }

        // Reached with no system service, no active network, a network that is not connected, or
        // an exception.
        notifyConnectivityChanged(context, false, NetworkType.NOT_CONNECTED);

        return isConnected;
    }

    /**
     * Sends a connectivity status broadcast if the connection state or the network type changed.
     *
     * @param connected True if there is network connection, false otherwise.
     * @param type Type of the connection.
     */
    private static synchronized void notifyConnectivityChanged(Context context, boolean connected, final NetworkType type) {
        if (type != currentNetworkType || connected != ConnectivityManager.connected) {
            currentNetworkType = type;
            ConnectivityManager.connected = connected;
            if (!connected) {
                // The toast is shown only on disconnect and only while an activity is in the
                // foreground.
                if (ActivityTracker.isInForeground()) {
                    Toast t = Toast.makeText(context, context.getString(ShareResourceIds.common_internet_connection_message), Toast.LENGTH_SHORT);
                    if (t != null) {
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }
            }

            Intent intent = new Intent("com.calmetra.mobileshare.broadcast.action.CONNECTIVITY_STATUS");
            intent.putExtra("com.calmetra.mobileshare.broadcast.extra.CONNECTIVITY_CONNECTED", connected);
            intent.putExtra("com.calmetra.mobileshare.broadcast.extra.CONNECTIVITY_TYPE", type.name());
            AppInitializer.context.sendBroadcast(intent);
        }
    }

    /**
     * Refreshes the current network type from the active network.
     */
    public static void refreshNetworkType() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) AppInitializer.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // no active network
            if (networkInfo == null) {
                return;
            }
            boolean isConnected = networkInfo.isAvailable();

            isConnected &= networkInfo.isConnectedOrConnecting();
            if (isConnected) {
                switch (networkInfo.getType()) {
                    case android.net.ConnectivityManager.TYPE_WIFI:
                    case 7: // Bluetooth
                    case 9: // Ethernet
                        currentNetworkType = NetworkType.WIFI;
                        break;
                    case android.net.ConnectivityManager.TYPE_MOBILE:
                        currentNetworkType = NetworkType.MOBILE;
                        break;
                    default:
                        currentNetworkType = NetworkType.NOT_CONNECTED;
                        break;
                }
            }
        }
    }

    /**
     * Enumeration which represents the own device current network connectivity type.
     */
    public enum NetworkType {
        WIFI,
        MOBILE,
        NOT_CONNECTED;

        /**
         * valueOf throws on null or unknown names; both fall back to NOT_CONNECTED.
         */
        static NetworkType fromString(String name) {
            NetworkType type;
            try {
                type = NetworkType.valueOf(name);
            } catch (Exception e) {
                type = NOT_CONNECTED;
            }

            return type;
        }
    }
}
