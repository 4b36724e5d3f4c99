/*
 * A static trampoline: handleCallback invokes the given Kotlin function with the result, and a
 * null callback throws.
 */
package app.billing;

import kotlin.jvm.functions.Function1;

/**
 * The billing side's success callback, named only by MultiSuccessListener: hands a task's result to
 * the stored callback.
 */
public final class BillingCallbackHandler {

    private BillingCallbackHandler() {
    }

    public static void handleCallback(Function1 callback, Object obj) {
        callback.invoke(obj);
    }
}
