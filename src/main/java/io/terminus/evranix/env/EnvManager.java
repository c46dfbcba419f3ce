/*
 * Holds one process-wide registry of environment entries, keyed by their enum's int value, and
 * resolves which entry is current. getEnvProperties picks the entry from the app's debuggable flag
 * and a SharedPreferences int, caching the result in currentEnv. saveEnvConfig writes a new int,
 * clears the cache and resolves again. Entries must be added before resolving, since a missing key
 * yields null, which leaves the cache empty and is looked up again on the next call.
 */
package io.terminus.evranix.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.google.common.collect.Maps;

import io.terminus.evranix.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnvManager<T extends BaseEnv> {

    /**
     * Raw type, so getInstance hands the same instance out under any T through an unchecked cast.
     */
    private static EnvManager manager;

    public static <T extends BaseEnv> EnvManager<T> getInstance(){
        if(manager == null)
            manager = new EnvManager<T>();
        return manager;
    }

    private EnvManager(){
    }

    private T currentEnv;

    private Map<Integer, T> properties = Maps.newHashMap();

    /**
     * Null is ignored; an entry with the same enum value replaces the earlier one.
     */
    public void addEnvProperties(T t){
        if(t != null)
            properties.put(t.baseEnvEnum().getValue(), t);
    }

    /**
     * Returns null if no application is set yet. Release builds always use the Release entry;
     * debuggable builds use the saved value, or Release when none is saved. The result is cached
     * until saveEnvConfig.
     */
    public T getEnvProperties(){
        if(currentEnv == null){
            if(ApplicationUtil.getApplication() == null) return null;
            final SharedPreferences sp = ApplicationUtil.getApplication().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
            //判断是Debug或者release版本，如果是release版本，直接读取release的值
            if(!isDebugApk()){
                currentEnv = properties.get(EnvEnum.Release.getValue());
                return currentEnv;
            }

            // Release's int is the default when nothing is saved; a saved value with no registered
            // entry gives null.
            currentEnv = properties.get(sp.getInt(KEY_ENV, EnvEnum.Release.getValue()));
        }
        return currentEnv;
    }

    /**
     * save env
     */
    public void saveEnvConfig(EnvEnum envEnum){
        SharedPreferences sp = ApplicationUtil.getApplication().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before the cache is cleared and read
        // again.
        sp.edit().putInt(KEY_ENV, envEnum.getValue()).commit();

        // Without clearing, getEnvProperties would keep returning the old cached entry.
        currentEnv = null;
        getEnvProperties();
    }

    private static final String sharedName = "EnvConfig";
    private static final String KEY_ENV = "Env";

    /**
     * 是否是Debug版本
     */
    private boolean isDebugApk(){
        ApplicationInfo info = ApplicationUtil.getApplication().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 显示选择环境对话框
     */
    public void showEnvChooseDialog(Context mContext){
        if(isDebugApk()){
            // Entries appear in HashMap order, not insertion order; currentEnv must already be
            // resolved for the preselection.
            List<BaseEnv> envs = new ArrayList<>(properties.values());
            EnvChooseDialog dialog = new EnvChooseDialog(mContext, envs, currentEnv.baseEnvEnum());
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }
}
