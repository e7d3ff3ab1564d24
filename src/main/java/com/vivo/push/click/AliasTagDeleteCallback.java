/*
 * A Runnable that reports an alias delete result to onDelAlias of the SetTagAliasTask's callback,
 * using the context that task gives for deletes.
 */
package com.vivo.push.click;

import java.util.List;

final class AliasTagDeleteCallback implements Runnable {
    private final SetTagAliasTask task;
    private final int code;
    private final List<String> succeeded;
    private final List<String> failed;
    private final String requestId;

    AliasTagDeleteCallback(SetTagAliasTask task, int code, List<String> succeeded, List<String> failed, String requestId) {
        this.task = task;
        this.code = code;
        this.succeeded = succeeded;
        this.failed = failed;
        this.requestId = requestId;
    }

    /**
     * The callback is checked when the runnable runs, not when it is built; a null callback makes
     * it a no-op.
     */
    @Override
    public final void run() {
        if (this.task.callback != null) {
            this.task.callback.onDelAlias(SetTagAliasTask.getContextForDelete(this.task), this.code, this.succeeded, this.failed, this.requestId);
        }
    }
}
