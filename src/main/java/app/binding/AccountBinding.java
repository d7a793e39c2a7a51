package app.binding;


import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;


/**
 * The fields are typed Object because the two constructors store different kinds of values in
 * them (the play-services ClientSettings constructor is in AccountBindingLibraryRoles.java, out of
 * the build). getRoot casts root to LinearLayout, so it only works on instances built by the view
 * constructor.
 */
public final class AccountBinding implements ViewBinding {
    public final Object accountMap;
    public final Object accountName;
    public final Object accounts;
    public final Object accountType;
    public Object extra;
    public final Object root;
    public final Object settings;
    public final Object uniqueAccounts;

    public AccountBinding(LinearLayout linearLayout, Button button, Button button2, Button button3, RecyclerView recyclerView, TextView textView, TextView textView2, TextView textView3) {
        this.root = linearLayout;
        this.accounts = button;
        this.uniqueAccounts = button2;
        this.accountMap = button3;
        this.accountName = recyclerView;
        this.accountType = textView;
        this.settings = textView2;
        this.extra = textView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return (LinearLayout) this.root;
    }
}
