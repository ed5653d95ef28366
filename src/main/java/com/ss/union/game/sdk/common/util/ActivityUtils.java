/*
 * Keeps a process-wide, newest-last list of live activities and relays Activity lifecycle events
 * to registered LifecycleCallbacks. init fills the list by reading the framework's ActivityThread
 * through reflection. It then registers one Application lifecycle callback that sends each event
 * to a copy of the listener list and adds, moves or removes the activity, so getTopActivity gives
 * the latest created or resumed one. A built-in listener counts started minus stopped activities
 * and tells ForegroundListeners when the count goes from 0 to 1 or from 1 to 0. The other methods
 * start activities, unwrap contexts and swap the requested orientation.
 */
package com.ss.union.game.sdk.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ActivityUtils {
    /**
     * Ordered oldest first, newest last; null until init succeeds, which the getters and exit
     * check for.
     */
    private static List<Activity> activities;
    /**
     * Set only at the end of a successful init, so a call that found no context can be retried
     * later.
     */
    private static volatile boolean initialized;

    private static List<LifecycleCallbacks> lifecycleCallbacks = new ArrayList<LifecycleCallbacks>();
    private static List<ForegroundListener> foregroundListeners = new ArrayList<ForegroundListener>();
    /**
     * Started-minus-stopped activity count kept by the tracker listener; 0 means no activity is
     * started.
     */
    private static int foregroundCount;

    public interface IActivityStartListener {
        void onSuccess();
        void onFail(Throwable throwable);
    }

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground();
    }

    /**
     * Synchronized and guarded by initialized, so the callbacks are registered once. A null
     * argument falls back to GlobalApplicationUtils; if that is null too, the method returns
     * without marking itself initialized.
     */
    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }

        if (context == null) {
            context = GlobalApplicationUtils.getContext();
        }

        if (context == null) {
            return;
        }

        // Filled before the callbacks are registered because every callback uses activities;
        // activities created before init are known only through this reflective read.
        activities = fetchActivitiesFromThread();

        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // Listeners run before the list is updated, so getTopActivity inside their
                        // onActivityCreated still returns the previous top.
                        LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                        if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                            for (LifecycleCallbacks callbacks : lifecycleCallbacksArray) {
                                if (callbacks != null) {
                                    callbacks.onActivityCreated(activity, savedInstanceState);
                                }
                            }
                        }

                        // Appends unless this activity is already the top entry, so a repeated
                        // event for the top activity adds no second entry.
                        if (activities.size() <= 0 || getTopActivity() != activity) {
                            activities.add(activity);
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                        if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                            for (LifecycleCallbacks callbacks : lifecycleCallbacksArray) {
                                if (callbacks != null) {
                                    callbacks.onActivityStarted(activity);
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                        if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                            for (LifecycleCallbacks callbacks : lifecycleCallbacksArray) {
                                if (callbacks != null) {
                                    callbacks.onActivityResumed(activity);
                                }
                            }
                        }

                        // Moves the resumed activity to the end by removing and re-adding it; for
                        // example list [A, B] with A resuming becomes [B, A], and A is the top.
                        if (activities.size() <= 0 || getTopActivity() != activity) {
                            activities.remove(activity);
                            activities.add(activity);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                        if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                            for (LifecycleCallbacks callbacks : lifecycleCallbacksArray) {
                                if (callbacks != null) {
                                    callbacks.onActivityPaused(activity);
                                }
                            }
                        }

                        // A finishing activity is dropped at pause rather than at destroy, so
                        // getTopActivity stops returning it as soon as it starts to close.
                        if (activity.isFinishing())
                            activities.remove(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                        if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                            for (LifecycleCallbacks callbacks : lifecycleCallbacksArray) {
                                if (callbacks != null) {
                                    callbacks.onActivityStopped(activity);
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                        if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                            for (LifecycleCallbacks callbacks : lifecycleCallbacksArray) {
                                if (callbacks != null) {
                                    callbacks.onActivitySaveInstanceState(activity, outState);
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // Here removal comes before the listeners run, unlike the other events, so
                        // listeners already see the list without this activity.
                        if (activities.contains(activity)) {
                            activities.remove(activity);
                        }

                        LifecycleCallbacks[] lifecycleCallbacksArray = getLifecycleCallbacksArray();
                        if (lifecycleCallbacksArray != null && lifecycleCallbacksArray.length > 0) {
                            for (LifecycleCallbacks callbacks : lifecycleCallbacksArray) {
                                if (callbacks != null) {
                                    callbacks.onActivityDestroyed(activity);
                                }
                            }
                        }
                    }
                });

        // Runs after the main callback is registered and before initialized is set; its listener
        // goes into lifecycleCallbacks like any other.
        registerForegroundTracker();
        initialized = true;
    }


    /**
     * Last entry, the activity most recently created or resumed that is still tracked; null before
     * init or when none is tracked.
     */
    public static Activity getTopActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }


    /**
     * First entry, the oldest tracked activity; for entries found at init the order is the
     * iteration order of the framework's map.
     */
    public static Activity getBottomActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(0);
        }
        return null;
    }

    @SuppressLint("PrivateApi")
    private static List<Activity> fetchActivitiesFromThread() {
        // A LinkedList so the lifecycle callbacks can later add to it and remove from it.
        List<Activity> newList = new LinkedList<Activity>();
        // Collects the activity field of each record in ActivityThread's mActivities map; any
        // reflective failure ends the loop and returns what was gathered so far, possibly an empty
        // list.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object activityThread = currentActivityThreadMethod.invoke(null);
            Field activitiesFiled = activityThreadClass.getDeclaredField("mActivities");
            activitiesFiled.setAccessible(true);
            Map<Object, Object> activityClientRecords = (Map<Object, Object>) activitiesFiled.get(activityThread);
            for (Map.Entry<Object, Object> entry : activityClientRecords.entrySet()) {
                Object record = entry.getValue();
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                newList.add((Activity) activityField.get(record));
            }
        } catch (Throwable e) {
            // do nothing
        }

        return newList;
    }

    /**
     * Calls finish on every tracked activity; does nothing before init.
     */
    public static void exit() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }

    public static synchronized void registerActivityLifecycleCallbacks(LifecycleCallbacks callback) {
        lifecycleCallbacks.add(callback);
    }

    public static synchronized void unregisterActivityLifecycleCallbacks(LifecycleCallbacks callback) {
        lifecycleCallbacks.remove(callback);
    }

    /**
     * Copies the listeners under the class lock so dispatch iterates a snapshot and a listener may
     * register or unregister during an event; returns null when there are none, which callers
     * check.
     */
    private static synchronized LifecycleCallbacks[] getLifecycleCallbacksArray() {
        if (lifecycleCallbacks != null && lifecycleCallbacks.size() > 0) {
            return lifecycleCallbacks.toArray(new LifecycleCallbacks[lifecycleCallbacks.size()]);
        }
        return null;
    }

    /**
     * The starting count is 1 when some activity is tracked and the process reports itself
     * foreground, otherwise 0.
     */
    private static void registerForegroundTracker() {
        if (getTopActivity() == null) {
            foregroundCount = 0;
        } else {
            if (ProcessUtils.appIsForeground()) {
                foregroundCount = 1;
            } else {
                foregroundCount = 0;
            }
        }

        registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // Foreground fires only on the step from 0 to 1. Trace: A starts (1,
                // onForeground(A)), B starts (2), A stops (1), B stops (0, onBackground).
                foregroundCount += 1;
                if (foregroundCount == 1) {
                    ForegroundListener[] foregroundListenersArray = getForegroundListenersArray();
                    if (foregroundListenersArray != null && foregroundListenersArray.length > 0) {
                        for (ForegroundListener listener : foregroundListenersArray) {
                            if (listener != null) {
                                listener.onForeground(activity);
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                foregroundCount -= 1;

                // Background fires only when the last started activity stops.
                if (foregroundCount == 0) {
                    ForegroundListener[] foregroundListenersArray = getForegroundListenersArray();
                    if (foregroundListenersArray != null && foregroundListenersArray.length > 0) {
                        for (ForegroundListener listener : foregroundListenersArray) {
                            if (listener != null) {
                                listener.onBackground();
                            }
                        }
                    }
                }
            }
        });
    }

    private static synchronized ForegroundListener[] getForegroundListenersArray() {
        if (foregroundListeners != null && foregroundListeners.size() > 0) {
            return foregroundListeners.toArray(new ForegroundListener[foregroundListeners.size()]);
        }
        return null;
    }

    public static synchronized void registerForegroundListener(ForegroundListener l) {
        // Null listeners are ignored; a listener added twice is called twice per event.
        if (l != null) foregroundListeners.add(l);
    }

    public static synchronized void unregisterForegroundListener(ForegroundListener l) {
        foregroundListeners.remove(l);
    }


    /**
     * Returns false without calling the listener when context or intent is null. onSuccess means
     * only that startActivity returned without throwing; any throwable goes to onFail and yields
     * false.
     */
    public static boolean startActivity(Context context, Intent intent, IActivityStartListener listener) {
        if (context != null && intent != null) {
            try {
                // A context with no Activity behind it, such as the application context, needs
                // NEW_TASK to start an activity, so the flag is added to the caller's intent.
                if (ActivityUtils.unwrap(context) == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                if (listener != null) {
                    listener.onSuccess();
                }

                return true;
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onFail(e);
                }

                return false;
            }
        }

        return false;
    }

    public static boolean isPortrait(Context context) {
        // True only for ORIENTATION_PORTRAIT; landscape and undefined both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 将context实例转换成activity
     */
    public static Activity unwrap(Context context) {
        // Follows getBaseContext through wrappers until it reaches an Activity or a non-wrapper; a
        // null context, or a chain that ends elsewhere, returns null.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (context instanceof Activity) ? (Activity) context : null;
    }

    /**
     * 替换设备旋转方向
     *
     * @return 现在的方向
     */
    public static int replaceOrientation(Activity activity, int replaceOrientation) {
        // Returns the orientation requested before the change, so a caller can pass it back later
        // to restore it; setRequestedOrientation is skipped when the value would not change.
        try {
            int requestedOrientation = activity.getRequestedOrientation();
            if (requestedOrientation != replaceOrientation) {
                activity.setRequestedOrientation(replaceOrientation);
            }
            return requestedOrientation;
        } catch (Exception e) {
            // On failure the error is logged and printed, and portrait is reported as the previous
            // orientation.
            LogUtils.log("ActivityUtils", "replaceOrientation fail: " + e.getMessage());
            e.printStackTrace();
            // 默认竖屏
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Empty versions of every lifecycle method, so a subclass overrides only the events it needs;
     * register instances through registerActivityLifecycleCallbacks.
     */
    public static abstract class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
