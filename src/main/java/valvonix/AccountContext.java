package valvonix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * AccountContext — per-account game state for multi-account tabs.
 */
public class AccountContext {

    // ========================================================================
    // STATE FIELDS
    // ========================================================================

    public Char charMe;
    public GameSrc gameSrc;
    public Session session;
    public MainScreen currentScreen;
    public String accountName;
    public SettingsTab settingsTab;

    // ========================================================================
    // THREAD-LOCAL ROUTING
    // ========================================================================

    /** The main-thread ("foreground") context. Lazily allocated. */
    static volatile AccountContext FOREGROUND;

    /** Active context for the current thread. null => use {@link #FOREGROUND}. */
    static final ThreadLocal<AccountContext> ACTIVE = new ThreadLocal<AccountContext>();

    /** Every context ever created. */
    static final List<AccountContext> ALL = new ArrayList<AccountContext>();

    public static final int MAX_TABS = 6;

    /** Open accounts, keyed by lowercase trimmed account name. All access is synchronized on the map. */
    static final Map<String, AccountContext> byAccount =
            new HashMap<String, AccountContext>();

    /** Current active context for the calling thread (foreground if none bound). */
    public static AccountContext current() {
        // A context bound to this thread in ACTIVE takes precedence; the foreground context is
        // used only when nothing is bound.
        AccountContext c = ACTIVE.get();
        if (c != null) return c;
        // Double-checked lazy creation. FOREGROUND is volatile so the inner check sees a published
        // value, and holding ALL's lock adds the context to ALL only once.
        if (FOREGROUND == null) {
            synchronized (ALL) {
                if (FOREGROUND == null) {
                    AccountContext f = new AccountContext();
                    ALL.add(f);
                    FOREGROUND = f;
                }
            }
        }
        return FOREGROUND;
    }

    // ========================================================================
    // OPEN-ACCOUNT REGISTRY — name → existing AccountContext.
    // ========================================================================

    /** Associate the current context with a username so {@link #findOpen} can find it. */
    public static void registerLogin(String username) {
        if (username == null) return;
        // Same normalization as findOpen. Null or blank names register nothing.
        String key = username.trim().toLowerCase();
        if (key.length() == 0) return;
        AccountContext ctx = AccountContext.current();
        synchronized (byAccount) {
            // The two-argument remove drops the old name only while it still maps to this context,
            // so another context now holding that name keeps its entry.
            if (ctx.accountName != null) byAccount.remove(ctx.accountName, ctx);
            byAccount.put(key, ctx);
        }
        ctx.accountName = key;
    }

    /** The accounts logged in whose sessions still run, oldest first. */
    public static List<AccountContext> open() {
        List<AccountContext> v = new ArrayList<AccountContext>();
        synchronized (ALL) {
            for (AccountContext c : ALL) {
                // Only named contexts with a connected session qualify. Order follows ALL, which
                // is creation order.
                if (c.accountName != null && c.session != null && c.session.isConnected()) v.add(c);
            }
        }
        return v;
    }

    /** A new context, counted among ALL (one more account). */
    static AccountContext create() {
        AccountContext c = new AccountContext();
        synchronized (ALL) { ALL.add(c); }
        return c;
    }

    /** Shows this account's screen and gives it the keys and touches. */
    public static void bringToFront(AccountContext c) {
        // Later current() calls on threads with nothing bound in ACTIVE now return c.
        FOREGROUND = c;
        DataCenter.gI().setScreen(c.currentScreen);
    }

    /** Returns the context registered for the given username, or null. */
    public static AccountContext findOpen(String username) {
        if (username == null) return null;
        synchronized (byAccount) {
            // Null when no context is registered under the normalized name.
            return byAccount.get(username.trim().toLowerCase());
        }
    }

}
