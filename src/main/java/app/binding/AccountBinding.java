package app.binding;

import app.settings.DefaultSettings;
import ai.calvalia.execution.network.action.ComposeUtils;

import android.accounts.Account;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The fields are typed Object because the two constructors store different kinds of values in
 * them. getRoot casts root to LinearLayout, so it only works on instances built by the view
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

    public AccountBinding(Account account, Set set, String str, String str2) {
        Set unmodifiableSet;
        DefaultSettings settings = DefaultSettings.DEFAULT;
        this.root = account;
        // A null set becomes an empty set, so accounts is never null.
        if (set == null) {
            unmodifiableSet = Collections.emptySet();
        } else {
            unmodifiableSet = Collections.unmodifiableSet(set);
        }
        this.accounts = unmodifiableSet;
        this.accountMap = Collections.emptyMap();
        this.accountName = str;
        this.accountType = str2;
        this.settings = settings;
        HashSet hashSet2 = new HashSet((Collection) this.accounts);
        // accountMap was set to an empty map just above, so hasNext is false and no element is
        // examined. uniqueAccounts ends up as an unmodifiable copy of accounts.
        Iterator it = ((Map) this.accountMap).values().iterator();
        if (it.hasNext()) {
            ComposeUtils.throwIfNotNull(it.next());
            throw null;
        }
        this.uniqueAccounts = Collections.unmodifiableSet(hashSet2);
    }
}
