package app.core.billing.api;

/**
 * Owner of a billing listener (the Play Billing library has no such type; BillingHelper ignores it).
 */
public interface ListenerOwner {
}
