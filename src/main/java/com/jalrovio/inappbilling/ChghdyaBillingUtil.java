package com.jalrovio.inappbilling;

/**
 * In-app billing helper. The main screen only declares a field of this type; nothing in the app
 * creates or calls it.
 */
public class ChghdyaBillingUtil {
}
