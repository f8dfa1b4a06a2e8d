package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A task that calls one reflected method and merges its answer into a shared builder. The class
 * and method names it is given are hidden strings: the TaskRunner that the caller hands in
 * resolves them.
 */
public abstract class BaseSignalTask {
    public final TaskRunner executor;
    public final ResponseHandler builder;
    public final Method method;

    public BaseSignalTask(TaskRunner executor, String className, String methodName, ResponseHandler builder, int id, int retryCount) {
        this.executor = executor;
        this.builder = builder;
        this.method = executor.resolveMethod(className, methodName);
    }

    public abstract void execute() throws IllegalAccessException, InvocationTargetException;
}
