/*
 * Process-wide singleton handler that passes each incoming request on to registered listeners on
 * the main thread. handleRequest posts the dispatch to the main looper and returns its result at
 * once, so listeners run later, after the caller already has the result. addListener and
 * removeListener edit the same list the dispatch reads.
 */
package com.ss.union.game.sdk.vcenter.launch;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.vcenter.action.ActionCallback;
import com.ss.union.game.sdk.vcenter.action.ActionHandler;
import com.ss.union.game.sdk.vcenter.action.ActionModel.ActionRequest;
import com.ss.union.game.sdk.vcenter.action.ActionModel.ActionResult;

import java.util.ArrayList;
import java.util.List;

public class ListenerHub extends ActionHandler {

    private static ListenerHub INSTANCE = new ListenerHub();
    public static ListenerHub getInstance() {
        return INSTANCE;
    }

    public interface Listener {
        void onRequest();
    }

    private List<Listener> listeners = new ArrayList<>();

    @Override
    public ActionResult handleRequest(ActionRequest request, Intent originalIntent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Iterating over a copied array lets a listener add or remove listeners during its
                // callback without breaking the loop; a listener registered twice is called twice.
                for(Listener listener : listeners.toArray(new Listener[0])) {
                    try {
                        listener.onRequest();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return ActionResult.of(request);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getRequestCode() {
        return 1003;
    }

    @Override
    public void handleRequestAsync(ActionRequest request, Intent originalIntent, ActionCallback callback) {

    }
}
