package app.binding;

// The play-services-base ClientSettings role of app.binding.AccountBinding (one merged class),
// moved out of the build: it needs the minified play-services classes (i3.b_2, k3.p) behind
// DefaultSettings. The view-binding role stays in AccountBinding.java.

import app.settings.DefaultSettings;
import ai.calvalia.execution.network.action.ComposeUtils;

import android.accounts.Account;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class AccountBindingLibraryRoles {
    public final Object accountMap;
    public final Object accountName;
    public final Object accounts;
    public final Object accountType;
    public Object extra;
    public final Object root;
    public final Object settings;
    public final Object uniqueAccounts;

    public AccountBindingLibraryRoles(Account account, Set set, String str, String str2) {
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
