package unnamed;

import java.lang.reflect.Method;

/** Runs signal tasks; it turns the names a task is given into the method the task calls. */
public interface TaskRunner {
    Method resolveMethod(String className, String methodName);
}
