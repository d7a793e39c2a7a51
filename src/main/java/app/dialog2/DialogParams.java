/*
 * Holds a dialog's texts, layout and positive-button settings. findViewCached inflates the layout
 * on first use and remembers each looked-up view by id.
 */
package app.dialog2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

public final class DialogParams {
   public Context context;
   public int layoutId;
   public CharSequence message;
   public SparseArray viewCache;
   public CharSequence title;
   public View contentView;
   public CharSequence positiveButtonText;
   public int positiveButtonId;
   public View.OnClickListener positiveButtonListener;

   public final View findViewCached(int viewId) {
      // viewCache and context must already be set. A missing id is cached as null, so it is
      // searched again on every call.
      View view = (View)viewCache.get(viewId);
      if(view == null) {
         if(contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
         }
         view = contentView.findViewById(viewId);
         viewCache.put(viewId, view);
      }
      return view;
   }
}
