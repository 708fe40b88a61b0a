/*
 * Tests NetworkReceiver, which reports to its listener the type of the connected network, or -1
 * when none is connected, on each broadcast it receives until unregister() is called. The tests
 * drive Robolectric's ConnectivityManager shadow to set which networks are up.
 */
package com.prisavan.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.prisavan.Fixtures;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {
    private final ConnectivityManager cm = Fixtures.app().getSystemService(ConnectivityManager.class);

    private NetworkInfo info(int type, boolean connected) {
        // Builds an available NetworkInfo of the given type whose detailed and plain states are
        // both connected or both disconnected.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    private void network(boolean mobile, boolean wifi) {
        // The shadow forgets every type's info when the active one is set to null, so that goes first.
        shadowOf(cm).setActiveNetworkInfo(mobile ? info(ConnectivityManager.TYPE_MOBILE, true)
                : wifi ? info(ConnectivityManager.TYPE_WIFI, true) : null);
        // Then sets both per-type infos, so each type's connected state matches the arguments.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
    }

    private void broadcast(String action) {
        // Idles the main looper so the receiver runs before the next state change.
        Fixtures.app().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenerGetsTheConnectedTypeUntilUnregistered() {
        List<Integer> types = new ArrayList<>();
        // The listener appends each reported type to types.
        NetworkReceiver receiver = new NetworkReceiver(Fixtures.app(), types::add);
        network(true, false);
        // Mobile only is reported as TYPE_MOBILE.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        network(false, true);
        // A broadcast with this package-name action also reaches the receiver, and Wi-Fi is
        // reported.
        broadcast("com.bkquestionbank_teacher");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no cellular hardware
        // With no mobile info at all, Wi-Fi is still reported.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        network(false, false);
        // With nothing connected, -1 is reported.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.unregister();
        network(true, false);
        // After unregister, this broadcast adds nothing, so the list ends at four entries.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(List.of(ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI, -1), types);
    }
}
