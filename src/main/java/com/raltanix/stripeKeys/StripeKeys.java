/*
 * Named constants for payment API keys and product identifiers. STRIPE_API_KEY is the only
 * reassignable field and starts equal to STRIPE_API_KEY_LIVE.
 */
package com.raltanix.stripeKeys;

public class StripeKeys {
    public static String STRIPE_API_KEY = "stripePrivateLiveKey";
    public static final String STRIPE_API_KEY_TEST = "stripePrivateTestKey";
    public static final String STRIPE_API_KEY_LIVE = "stripePrivateLiveKey";
    public static final String FREE_PRODUCT_KEY_LIVE = "prod_FREE_PLACEHOLDER";
    public static final String STARTER_PRODUCT_KEY_LIVE = "prod_STARTER_PLACEHOLDER";
    public static final String PRO_PRODUCT_KEY_LIVE = "prod_PRO_PLACEHOLDER";
    public static final String ELIET_PRODUCT_KEY_LIVE = "prod_ELITE_PLACEHOLDER";

}
