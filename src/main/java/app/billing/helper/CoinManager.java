package app.billing.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.billing.helper.util.ToastHelper;
import sdk.common.utils.Prefs;

/**
 * Coin Manager
 */
public final class CoinManager {

    public int coins;
    public Context context;

    /**
     * Lazy holder idiom: the single instance is created on the first call to getInstance.
     */
    public static CoinManager getInstance() {
        return InstanceHolder.get();
    }

    public static final class InstanceHolder {
        public static final CoinManager INSTANCE = new CoinManager();
        public static CoinManager get() {
            return InstanceHolder.INSTANCE;
        }
    }

    /**
     * Show a dialog asking to confirm the consumption of coins
     *
     * @param context context
     * @param coins coins to be consumed
     * @param message dialog message
     * @param callback consume result callback
     */
    public void showConsumeDialog(final Context context, final int coins, String message, final ConsumeCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ToastHelper.show(context, "Cancel the success");
                    }
                })
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        final CoinManager manager = CoinManager.getInstance();

                        // Goes through the singleton, which must have been initialised with init,
                        // or the new balance is never saved.
                        boolean consumed = manager.consume(coins);
                        if (consumed) {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            ToastHelper.show(context, "Consumption failed");
                        }
                    }
                })
                .show();
    }

    public interface ConsumeCallback {
        void onResult(boolean consumed);
    }

    /**
     * Consume coins if there are enough of them
     *
     * @param coinsToConsume coins to be consumed
     * @return whether the coins were consumed
     */
    public boolean consume(int coinsToConsume) {

        // No check for negative values, so a negative amount passes this test and raises the
        // balance.
        if (coins >= coinsToConsume) {
            coins = coins - coinsToConsume;
            saveCoins();
            return true;
        }

        return false;
    }

    /**
     * Initialize this manager; grants 20 coins on first use
     *
     * @param context context
     */
    public void init(Context context) {
        this.context = context;
        // The flag is stored as TRUE before the 20 coins are added, so the grant happens only once
        // per install.
        boolean coinsGranted = (Boolean) Prefs.get(context, "first_use_coins", Boolean.FALSE);
        if (!coinsGranted) {
            Prefs.put(context, "first_use_coins", Boolean.TRUE);
            // Grants the coins on top of the in-memory balance; loadCoins afterwards replaces it
            // with the stored value.
            this.addCoins(20);
        }
    }

    /**
     * Ask the user to confirm the consumption of 5 coins
     *
     * @param context context
     * @param callback consume result callback
     */
    public void confirmConsume(Context context, final ConsumeCallback callback) {
        // Fixed cost of 5 coins per confirmation.
        showConsumeDialog(context, 5, String.format("Confirm the consumption of %d coins？", 5), callback);
    }

    /**
     * Add coins and save them
     *
     * @param coinsToAdd coins to be added
     */
    public void addCoins(int coinsToAdd) {
        // Zero or negative amounts are ignored.
        if (coinsToAdd <= 0) return;
        coins += coinsToAdd;
        saveCoins();
    }

    /**
     * Load the coins from the preferences
     */
    public int loadCoins() {
        // Reads the saved balance, falling back to 0 when none is stored; needs context from init
        // first.
        coins = (Integer) Prefs.get(context, "_coins", 0);
        return coins;
    }

    public final void saveCoins() {
        // Until init sets the context, changes live only in memory.
        if (context != null) {
            Prefs.put(context, "_coins", coins);
        }
    }
}
