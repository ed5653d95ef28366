/*
 * Stand-in for ByteDance's AppLog SDK (device registration, events, AB config), which can't be had here.
 * Registration makes a device id, install id and ssid once and keeps them in SharedPreferences; events are
 * kept in memory; observers are told the ids after registration, and the AB config whenever it is given.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppLog {

    /** Told the ids once registration is done, and the AB config when it arrives. */
    public interface Observer {
        void onIdLoaded(String did, String iid, String ssid);

        void onAbConfigGet(JSONObject abConfig);
    }

    /** One kept event. */
    public static class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final List<Observer> observers = new ArrayList<>();
    private static final List<Event> events = new ArrayList<>();
    private static final Map<String, Object> headers = new HashMap<>();

    private static SharedPreferences sp;
    private static volatile String did;
    private static volatile String iid;
    private static volatile String ssid;
    private static JSONObject abConfig;

    /** Registers the device for the app id, on a worker thread as a network registration would be. */
    public static synchronized void init(Context context, String appId, String channel) {
        if (sp != null) {
            return;
        }
        sp = context.getApplicationContext().getSharedPreferences("applog_stats_" + appId, Context.MODE_PRIVATE);
        headers.put("aid", appId);
        headers.put("channel", channel);
        new Thread(new Runnable() {
            @Override
            public void run() {
                register();
            }
        }, "applog-register").start();
    }

    private static void register() {
        String newDid = keptId("device_id", false);
        String newIid = keptId("install_id", false);
        String newSsid = keptId("ssid", true);
        Observer[] list;
        JSONObject ab;
        synchronized (AppLog.class) {
            did = newDid;
            iid = newIid;
            ssid = newSsid;
            ab = abConfig;
            list = observers.toArray(new Observer[0]);
        }
        for (Observer o : list) {
            o.onIdLoaded(newDid, newIid, newSsid);
            if (ab != null) {
                o.onAbConfigGet(ab);
            }
        }
    }

    private static String keptId(String key, boolean uuid) {
        String id = sp.getString(key, "");
        if (id.isEmpty()) {
            if (uuid) {
                id = UUID.randomUUID().toString();
            } else {
                // 19 digits, as device ids are
                SecureRandom random = new SecureRandom();
                StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
                for (int k = 0; k < 18; k++) {
                    sb.append(random.nextInt(10));
                }
                id = sb.toString();
            }
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    public static synchronized void addDataObserver(Observer observer) {
        observers.add(observer);
    }

    /** The AB config the AppLog server hands out for this device: kept, and given to every observer once registered. */
    public static void setAbConfig(JSONObject config) {
        Observer[] list;
        synchronized (AppLog.class) {
            abConfig = config;
            if (did == null) {
                return;
            }
            list = observers.toArray(new Observer[0]);
        }
        for (Observer o : list) {
            o.onAbConfigGet(config);
        }
    }

    public static void onEventV3(String event, JSONObject params) {
        synchronized (events) {
            events.add(new Event(event, params));
        }
    }

    /** The events given so far. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static synchronized void setHeaderInfo(Map<String, Object> info) {
        headers.putAll(info);
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getSsid() {
        return ssid;
    }

    /** The id the app gives for its logged-in user; this SDK gives none. */
    public static String getUserUniqueID() {
        return null;
    }
}
