/*
 * Serves NFC host card emulation by handing each incoming command APDU to the shared
 * HealthPluginService instance. The bytes are turned into a string with ByteCodec, processed on
 * one background thread, and the reply is sent later with sendResponseApdu. Because all work goes
 * through a single-thread executor, initialize, queued in onCreate, finishes before any command
 * runs, and commands are handled one at a time in the order they arrive. On deactivation the
 * handler's challenges are reset.
 */
package com.unionpay.healthplugin.service;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.unionpay.healthplugin.utils.ByteCodec;
import com.unionpay.healthplugin.utils.UPLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UPHostApduService extends HostApduService {

    // APDU handler
    HealthPluginService apduHandler = null;

    static {
        // An UnsatisfiedLinkError is caught and printed, so loading this class continues even when
        // the native library is absent.
        try {
            System.loadLibrary("uphealthplugin");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * A single thread serialises initialize and every processCommand call.
     */
    private ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        apduHandler = HealthPluginService.getInstance(getApplicationContext());
        commandExecutor.execute(new Runnable() {
            @Override
            public void run() {
                apduHandler.initialize();
            }
        });
        UPLog.i("HostApduService", "service created");
    }

    @Override
    public void onDestroy() {
        // Lets already queued tasks finish but rejects new ones.
        commandExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        final String command = ByteCodec.encode(commandApdu);
        UPLog.i("HostApduService", "Apdu received: " + command);
        // the response is sent asynchronously via sendResponseApdu
        Runnable run = new Runnable() {
            @Override
            public void run() {
                byte[] response = UPHostApduService.this.apduHandler.processCommand(command);
                UPLog.i("HostApduService", "apdu send: " + ByteCodec.encode(response));
                UPHostApduService.this.sendResponseApdu(response);
            }
        };
        commandExecutor.execute(run);

        // Returning null tells the platform that the response will come later through
        // sendResponseApdu.
        return null;
    }

    @Override
    public void onDeactivated(int reason) {
        // The values 0 and 1 match HostApduService.DEACTIVATION_LINK_LOSS and
        // DEACTIVATION_DESELECTED; other reasons are not logged.
        switch (reason) {
            case 0:
                UPLog.e("HostApduService", "link loss");
                break;
            case 1:
                UPLog.e("HostApduService", "different Id selected");
                break;
            default:
                break;
        }
        // Runs for every deactivation reason, after the logging above.
        apduHandler.resetChallenges();
    }
}
