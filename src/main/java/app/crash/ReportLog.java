/*
 * Static helpers that flatten any arguments into one string and send it to the TLog error log
 * under the CrashReport tag.
 */
package app.crash;

import com.taobao.tao.log.TLog;

import java.util.Map;

import org.json.JSONObject;

public abstract class ReportLog {
  
  /**
   * Appends "->" plus each non-null argument's text, rendering Maps as JSON. Nulls are skipped,
   * and no arguments give "". For example, ("a", null, 5) yields "->a->5".
   */
  public static String joinArgs(Object ... arg){
    String argStr="";
    int k=0;
    if(arg.length != 0) {
      StringBuilder paramStr = new StringBuilder();
      Object[] args=arg;
      Object text=null;
      JSONObject json=null;
      while(true) {
        if (k < args.length) {
          Object o=args[k];
          if(o != null) {
            if(o instanceof Map) {
             json = new JSONObject((Map)o);
             text = json;
            } else {
              text=o.toString();
            }
            paramStr.append("->").append(text.toString());
          }
        } else {
          argStr =paramStr.toString();
          break;
        }
        k = k+1;
      }
    }
    return argStr;
  }
  
  /**
   * Any Throwable from joining or logging is swallowed, so callers never see a failure.
   */
  public static void logError(String tlogName, Object ... arg){
    try {
      String errorStr = joinArgs(arg);
      String tag="CrashReport";
      String msg= tlogName;
      TLog.loge(tag,msg,errorStr);
    } catch (Throwable v) {
       // ignore
    }
  }
}
