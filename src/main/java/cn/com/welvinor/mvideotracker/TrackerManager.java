/*
 * Lazily builds a single shared TrackerManager holding the application context and a DbManager for
 * "vvtracker.db", and serves the stored uaid and a device identifier. setUaid keeps the value in
 * memory and also passes it to TrackerUtil.saveValue under "vv_uaid".
 */
package cn.com.welvinor.mvideotracker;

import android.content.Context;

import cn.com.welvinor.mvideotracker.db.DbManager;

/**
 * 视频监测管理类
 */
public class TrackerManager {

    /**
     * Volatile so that threads passing the unsynchronized first check see a fully constructed
     * instance.
     */
    private static volatile TrackerManager instance = null;
    private final Context appContext;
    private final DbManager dbManager;

    private String uaid = "";
    private int state = 0;
    private long lastTime = 0;

    private final int maxCount = 0;

    private long startTime = 0;
    private long endTime = 0;
    private boolean initialized = false;

    private TrackerManager(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold an Activity.
        this.appContext = context.getApplicationContext();
        this.dbManager = DbManager.create(appContext, "vvtracker.db", false);
    }

    public static TrackerManager getInstance(Context paramContext) {
        if (instance == null)
            synchronized (TrackerManager.class){
                // Rechecked under the lock so two threads that both saw null do not each construct
                // one; later calls ignore their context argument.
                if (instance == null)
                    instance = new TrackerManager(paramContext);
            }
        return instance;
    }

    public void setUaid(String uaid) {
        TrackerUtil.log("IRVideo", "初始化开始");
        this.uaid = uaid;
        TrackerUtil.saveValue(appContext, "vv_uaid", uaid);
        TrackerUtil.log("IRVideo", "初始化结束");
    }

    public String getUaid() {
        // An empty uaid falls back to the placeholder string.
        if (!"".equals(uaid))
            return uaid;
        return "UA-APP-ID-PLACEHOLDER";
    }

    public String getDesDeviceId() {
        // SDK is a string, parsed here; below 9 the method returns "" without touching
        // DataProvider.
        if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < 9) return "";
        return DataProvider.available ? DataProvider.getDesU(appContext) : "";
    }
}
