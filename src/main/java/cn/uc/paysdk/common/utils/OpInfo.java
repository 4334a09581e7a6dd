/*
 * A JSONObject used as one trace record (class, function, time, remark), grouped into named traces
 * held in a static map from trace name to a LimitQueue built with 30. add files a record under its
 * trace name and creates the queue on first use. dumpTrace turns a trace into an object with
 * "tname" set to the name and "traces" holding the records in queue order, then removes that
 * trace, so a trace is dumped once.
 */
package cn.uc.paysdk.common.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OpInfo extends JSONObject {

    private final static String clzKey = "clz";
    private final static String funcKey = "func";
    private final static String tnameKey = "tname";
    private final static String timeKey = "time";
    private final static String tracesKey = "traces";

    private final static String remarkKey = "remark";

    private final static HashMap<String, LimitQueue<OpInfo>> traceQueues = new HashMap<String, LimitQueue<OpInfo>>();

    public OpInfo() {
        super();
    }

    public OpInfo(String json) throws JSONException {
        super(json);
    }

    public static void add(String traceName, OpInfo debugInfo) {
        if (traceQueues.containsKey(traceName)) {
            traceQueues.get(traceName).add(debugInfo);
            return ;
        }
        // A new trace name gets its own queue, which is stored in the map before the first record
        // goes in.
        LimitQueue<OpInfo> limitQueue = new LimitQueue<OpInfo>(30);
        traceQueues.put(traceName, limitQueue);
        limitQueue.add(debugInfo);
    }

    public synchronized static void removeTrace(String key) {
        if (traceQueues.containsKey(key)) {
            LimitQueue<OpInfo> queue = traceQueues.get(key);
            queue.clear();
            traceQueues.remove(key);
            Log.d("trace", "remove->[" + key + "]");
        }
    }


    public synchronized static JSONObject dumpTrace(String key){
        // Builds the JSON and then drops the trace through removeTrace; the nested synchronized
        // call is allowed because Java monitors are reentrant.
        LimitQueue<OpInfo> queue = traceQueues.get(key);
        JSONObject object = new JSONObject();
        try{
            object.put(tnameKey, key);
            JSONArray array = new JSONArray();
            for(OpInfo info : queue){
                array.put(info);
            }
            object.put(tracesKey, array);
            removeTrace(key);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取调试跟踪信息
     */
    public synchronized static JSONArray dumpTrace(){
        Set<Map.Entry<String, LimitQueue<OpInfo>>> entries = traceQueues.entrySet();
        Iterator<Map.Entry<String, LimitQueue<OpInfo>>> iter = entries.iterator();
        JSONArray array = new JSONArray();
        if(iter.hasNext()){
            array.put(dumpTrace(iter.next().getKey()));
        }
        return array;
    }

    /**
     * Each setter stores under a fixed key, so calling it again replaces the earlier value.
     */
    public void setClz(String clz) throws JSONException {
        put(clzKey, clz);
    }

    public void setFunc(String func) throws JSONException {
        put(funcKey, func);
    }

    public void setTime(String time) throws JSONException {
        put(timeKey, time);
    }

    public void setRemark(String remark) throws JSONException{
        put(remarkKey, remark);
    }
}
