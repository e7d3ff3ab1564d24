/*
 * Sorts the success and error entries of a StringListsCommand into alias and tag results by a
 * prefix on each entry. It updates PushCoreManager's aliases and tags from the successes and
 * records a result code for the request. Each non-empty group is then handed to AliasSyncTask or
 * TagSyncTask on TaskExecutor. Aliases are handled before tags, and a group with neither successes
 * nor errors is skipped.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.b.StringListsCommand;

import java.util.ArrayList;
import java.util.List;

final class TagSyncHandler extends NotifyBaseCommand {
    public TagSyncHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override // com.vivo.push.click.NotifyBaseCommand, com.vivo.push.PushCommandHandler
    public final void handle(PushCommand pushCommand) {
        StringListsCommand stringListsCommand = (StringListsCommand) pushCommand;
        List<String> successList = stringListsCommand.d();
        List<String> errorList = stringListsCommand.e();
        // arrayList and arrayList3 collect alias successes and failures; arrayList2 and arrayList4
        // collect tag successes and failures. They are final so the Runnables below can read them.
        final ArrayList arrayList = new ArrayList();
        final ArrayList arrayList2 = new ArrayList();
        final ArrayList arrayList3 = new ArrayList();
        final ArrayList arrayList4 = new ArrayList();
        final int resultCode = stringListsCommand.h();
        final String requestId = stringListsCommand.g();
        String str = StringDecryptor._se_v1("").intern();
        String str2 = StringDecryptor._se_v1("").intern();
        // Entries are split by prefix; the prefix is stripped before they are stored.
        if (successList != null) {
            for (String str3 : successList) {
                // The tag prefix str2 is tested first, so an entry starting with both prefixes
                // counts as a tag, and entries with neither are dropped. replace removes every
                // occurrence of the prefix, not just the leading one.
                if (str3.startsWith(str2)) {
                    arrayList2.add(str3.replace(str2, ""));
                } else if (str3.startsWith(str)) {
                    arrayList.add(str3.replace(str, ""));
                }
            }
        }
        if (errorList != null) {
            for (String str4 : errorList) {
                if (str4.startsWith(str2)) {
                    arrayList4.add(str4.replace(str2, ""));
                } else if (str4.startsWith(str)) {
                    arrayList3.add(str4.replace(str, ""));
                }
            }
        }
        if (arrayList.size() > 0 || arrayList3.size() > 0) {
            if (arrayList.size() > 0) {
                PushCoreManager.getInstance().updateAliases(arrayList);
            }
            // Any alias failure overrides the command's code with 10000; with only successes the
            // original resultCode is kept.
            PushCoreManager.getInstance().setCommandResult(stringListsCommand.g(), arrayList3.size() > 0 ? 10000 : resultCode);
            // The sync runs on TaskExecutor, so it may finish after handle has returned.
            TaskExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    AliasSyncTask.sync(context, resultCode, arrayList, arrayList3, requestId);
                }
            });
        }
        if (arrayList2.size() > 0 || arrayList4.size() > 0) {
            if (arrayList2.size() > 0) {
                PushCoreManager.getInstance().updateTags(arrayList2);
            }
            // Tag results always keep the command's code. When both groups are present, this call
            // for the same request id comes after the alias one.
            PushCoreManager.getInstance().setCommandResult(stringListsCommand.g(), resultCode);
            TaskExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    TagSyncTask.sync(context, resultCode, arrayList2, arrayList4, requestId);
                }
            });
        }
    }
}
