package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class CommonUtils {

   public static final k3.l_2 LOGGER = new k3.l_2("CommonUtils");

   /**
    * Returns versionCode as text, so 42 becomes "42"; an unknown package name gives an empty
    * string instead of an exception.
    */
   public static String getAppVersion(Context context) {
      try {
         int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
         return String.valueOf(versionCode);
      } catch (PackageManager.NameNotFoundException e) {
         String error = e.toString();
         k3.l_2 logger = LOGGER;
         StringBuilder builder = new StringBuilder("Exception thrown when trying to get app version ");
         builder.append(error);
         String message = builder.toString();
         // Level 6 is Log.ERROR.
         if (Log.isLoggable((String)logger.b, 6)) {
            String prefix = (String)logger.c;
            if (prefix != null) {
               prefix.concat(message);
            }
         }

         return "";
      }
   }
}
