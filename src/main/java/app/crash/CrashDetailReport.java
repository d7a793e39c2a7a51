/*
 * Writes the body of a crash report as text sections divided by writeSeparator, starting with
 * process and thread names, the stack trace and thread dump. Header pairs, encoded user, custom
 * and crash info, /proc memory and status, VM and storage figures, open descriptors and logcat
 * tails follow. It reads fields inherited from ReportWriter together with the throwable and thread
 * set on this object. Most sections sit in their own try block, so one failing section does not
 * stop the rest.
 */
package app.crash;

import android.content.Context;
import android.text.TextUtils;

import app.codec.NickUtils;
import app.core.AbstractHolder;
import app.network.CrashConfig;
import app.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class CrashDetailReport extends ReportWriter {
  /**
   * Set these before writeBody. The thread's name and dump are reported, and the throwable
   * supplies the trace and decides whether the OutOfMemoryError section is added.
   */
  public Throwable throwable;
  public Thread thread;
  
  @Override
  public final void writeBody() {
    StringBuilder sb1;
    Map<String, ?> extras;
    CrashConfig config = this.config;
    Throwable excp = this.throwable;
    Thread thread = this.thread;
    // A failure here skips the rest of this block, including its separator, but the thread dump
    // below still runs.
    try {
      Object[] args = new Object[1];
      args[0]=config.getString("PROCESS_NAME");
      String pname = String.format("Process Name: '%s' \n", args);
      write(pname);
      args = new Object[]{thread.getName()};
      pname = String.format("Thread Name: '%s' \n", args);
      write(pname);
      write("Back traces starts.\n");
      ByteArrayOutputStream bout = null;
      // Captures printStackTrace output in memory so that the whole trace, with its causes, is
      // written as one string.
      try {
        bout = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bout);
        excp.printStackTrace(out);
        String excpText = bout.toString();
        write(excpText);
      } catch (Exception e){
         // ignore
      } finally {
        FileUtils.closeQuietly(bout);
      }
      write("Back traces end.\n");
      super.writeSeparator();
    } catch (Exception e){
       // ignore
    }
    try {
      String trace = FileUtils.threadsInfo(thread);
      write(trace);
    } catch (Exception e){
       // ignore
    }    
    super.writeSeparator();
    Map<String, String> headerInfo = this.headers;
    // The headers section appears only for a non-null, non-empty map. If an entry fails, the
    // listing stops, but the separator below is still written.
    if(headerInfo != null){
      if(headerInfo.isEmpty() != true) {
        try {
          write("extrainfo:\n");
          for(String key: headerInfo.keySet()){
           Object[] args = new Object[2];
           args[0]=key;
           args[1]=headerInfo.get(key);
           String s = String.format("%s: %s\n", args);
           write(s);
          }
        } catch (Exception e) {
           // ignore
        }
        super.writeSeparator();
      }
    }
    // This line and the nick encoding below have no try around them, so an exception there ends
    // writeBody.
    write("userinfo:\n");
    String key = config.getString("APP_KEY");
    String value = config.getString("USERNICK");
    String elemInfo = NickUtils.encode(key, (value));
    if(TextUtils.isEmpty(elemInfo) == false) {
      write("userNick: " + elemInfo + '\n');
    }
    extras = this.extras;
    if(extras != null){
      if(extras.isEmpty() == false){
        JSONObject cinfo = new JSONObject();
        try {
          int z = 0;
          // z holds the bytes already accepted, and a skipped entry leaves it unchanged, so a
          // later smaller pair can still fit. With z at 10000, a 300-byte pair (10300) is dropped,
          // but a following 200-byte pair (10200) is kept.
          for (String ckey : extras.keySet()) {
            // A value that is not a String throws here, and the catch then drops the whole
            // customInfo line.
            String cvalue = (String) extras.get(ckey);
            // entries are only taken while their total size stays within 10240 bytes
            int size = (TextUtils.isEmpty(ckey) ? 0 : ckey.getBytes("utf-8").length)
                + (TextUtils.isEmpty(cvalue) ? 0 : cvalue.getBytes("utf-8").length) + z;
            if (size <= 10240) {
              cinfo.put(ckey, cvalue);
              z = size;
            }
          }
          // The kept pairs are serialized as JSON and encoded with APP_KEY. Nothing is written if
          // no pair fit or if encoding gives empty text.
          if((cinfo.length()) > 0) {                	
            key = config.getString("APP_KEY");
            value = cinfo.toString();
            String encoded = NickUtils.encode(key, value);
            if(TextUtils.isEmpty(encoded) == false) {
              write("customInfo: " + encoded + '\n');
            }
          }
        }catch (Exception e){
           // ignore
        }
      }
    }
    // The attributes map uses the same 10240-byte budget and encoding and is written as crashInfo.
    // This block catches Throwable instead of Exception.
    extras=this.attributes;
    if(extras != null) {    	
      if(extras.isEmpty() != true) {    	
        JSONObject crashInfo = new JSONObject();
        try {
          int z = 0;
          for (String ckey : extras.keySet()) {
            String cvalue = (String) extras.get(ckey);
            int size = (TextUtils.isEmpty(ckey) ? 0 : ckey.getBytes("utf-8").length)
                + (TextUtils.isEmpty(cvalue) ? 0 : cvalue.getBytes("utf-8").length) + z;
            if (size <= 10240) {
              crashInfo.put(ckey, cvalue);
              z = size;
            }
          }
          if(crashInfo.length()>0) {
            String ckey1 = config.getString("APP_KEY");
            String cinfo1 = crashInfo.toString();
            String cinfo1Encoded = NickUtils.encode(ckey1, cinfo1);
            if (TextUtils.isEmpty(cinfo1Encoded) == false) {
              write("crashInfo: " + cinfo1Encoded + '\n');
            }
          }
        } catch (Throwable t) {
          //ignore 
        }
      }
    }
    super.writeSeparator();
    try {
      write("meminfo:\n");
      // The /proc text is trimmed and normalized. If reading fails, the separator for this section
      // is skipped as well.
      File f = new File("/proc/meminfo");
      String vf=FileUtils.readText(f);
      String vf1 =vf.trim();
      String s =FileUtils.normalize(vf1,"");
      
      write(s + '\n');
      super.writeSeparator();
    } catch (Exception e) {
      // ignore
    }
    try {
      write("status:\n");
      File f = new File("/proc/self/status");
      String vf=FileUtils.readText(f);
      String vf1 =vf.trim();
      String s =FileUtils.normalize(vf1,"");
      
      write(s + '\n');
      super.writeSeparator();
    } catch (Exception e) {
      // ignore
    }
    try {
      write("virtual machine:\nMaxMemory: " + Runtime.getRuntime().maxMemory()
          + " TotalMemory: " + Runtime.getRuntime().totalMemory() + " FreeMemory: "
          + Runtime.getRuntime().freeMemory() + '\n');
    } catch (Exception e) {
      // ignore
    }
    super.writeSeparator();
    // Storage info and the descriptor and logcat steps have no enclosing try.
    write("storageinfo:\n");
    Context c = this.context;
    String v1=FileUtils.storageInfo(c);
    write(v1);
    super.writeSeparator();
    AbstractHolder cfg = this.decoder;    
    // 900 is the fallback passed to getIntOrDefault for the descriptor threshold.
    int fdLimit = 900;
    fdLimit =cfg.getIntOrDefault(fdLimit,"Configuration.fileDescriptorLimit");
    File[] fds=null;
    try {
      File croot=new File("/proc/self/fd");
      // Each entry is one open descriptor of this process. A null result means no listing is
      // written below.
      fds = croot.listFiles();
      if(fds !=null){
        String s=String.format("opened file count: %d, write limit: %d.\n", fds.length, fdLimit);
        write(s);
      } else {
        write("[DEBUG] listFiles failed!\n");
      }
    } catch (Exception e) {
      //do ignore
    }
    try {
      // The full list is written only when the count reaches the limit, for example 950 open
      // against a limit of 900.
      if(fds != null && fds.length >=fdLimit ) {
        write("opened files:\n");
        sb1 = new StringBuilder();
        try {
          // If getCanonicalPath throws, the loop stops and the lines gathered so far are still
          // written.
          for(File fd: fds) {
            sb1.append(fd.getName());
            sb1.append(" -> ");
            sb1.append(fd.getCanonicalPath());
            sb1.append('\n');
          }
        } catch (Exception e) {
          //ignore
        }
        String sFDs=sb1.toString();
        write(sFDs);
      }
    } catch (Exception eFDs) {
      //ignore
    }  
    super.writeSeparator();
    boolean outOfMemory = excp instanceof OutOfMemoryError;
    if (outOfMemory) {
      write("appliction meminfo:\n");
      write(FileUtils.appMemoryInfo(c));
      super.writeSeparator();
    }
    // The main log falls back to 2000 lines with a null buffer name, and the events buffer falls
    // back to 200.
    int lineLimit = 2000;
    int mainLines = cfg.getIntOrDefault(lineLimit,"Configuration.mainLogLineLimit");
    int eventLines = cfg.getIntOrDefault(200,"Configuration.eventsLogLineLimit");
    super.appendLogcat(mainLines,null);
    super.appendLogcat(eventLines,"events");
  }
  
  public CrashDetailReport(Context context, CrashConfig decoder, ConfigStore config,
      String fileName, String logcat, long appId, File summaryFile, HashMap<String, String> headerInfo,
      ConcurrentHashMap<String, String> extraInfo) {
    super(context, decoder, config, fileName, logcat, appId, summaryFile, headerInfo, extraInfo);
  }
}
