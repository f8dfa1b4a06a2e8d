/*
 * Task that, when run, calls a reflected static method with a source's input and two time limits.
 * It parses the returned string into a result and copies that result into the builder it shares
 * with its base class.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public final class SignalFetchTask extends BaseSignalTask {
    public final SignalSource source;
    public final long timeoutMillis;
    public final long budgetMillis;

    public SignalFetchTask(
            TaskRunner executor,
            String className,
            String methodName,
            ResponseHandler callback,
            int id,
            int retryCount,
            SignalSource source,
            long timeoutMillis,
            long budgetMillis
    ) {
        // The passed-in class and method names and retry count are ignored in favour of fixed values.
        super(executor, "CchySZwZp0zgVfg6SBe+R4XjFGRJyETMFDNmz2TJwAQ/SC/95iAQtXV4Kn3jVqOs",
                "8/+tyWwCNq6PB0rUMhC29myQhViveTsZErWXCGX5t00=", callback, id, 11);
        this.source = source;
        this.timeoutMillis = timeoutMillis;
        this.budgetMillis = budgetMillis;
    }

    @Override
    public final void execute() throws IllegalAccessException, InvocationTargetException {
        // With no source, nothing is invoked and the builder is left unchanged.
        if (source != null) {
            // The call passes a null receiver, so the reflected method must be static. Reflection
            // failures propagate as the declared exceptions.
            String response = (String) method.invoke(null, source.getInput(), timeoutMillis, budgetMillis);
            SignalResult result = new SignalResult(response);

            // The setters run under the builder's lock, so other code that synchronizes on it sees
            // the value and both numbers updated together.
            synchronized (builder) {
                builder.setValue(result.value);

                // Negative numbers mean the value is absent.
                if (result.primaryNumber >= 0) {
                    builder.setPrimaryNumber(result.primaryNumber);
                }

                if (result.secondaryNumber >= 0) {
                    builder.setSecondaryNumber(result.secondaryNumber);
                }
            }
        }
    }
}
