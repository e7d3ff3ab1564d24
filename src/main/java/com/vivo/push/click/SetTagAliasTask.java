/*
 * Handles a string-lists command that reports set and delete outcomes. Entries of d() and e() are
 * each split by a prefix test into s1 and s2 buckets with the prefix removed, and entries matching
 * neither prefix are dropped. s1 entries drive the set path, which updates stored aliases from
 * d(), records a result and runs AliasTagSetCallback on TaskExecutor. s2 entries drive the delete
 * path, which removes one alias, records a result and runs AliasTagDeleteCallback. Both paths can
 * run for one command.
 */
package com.vivo.push.click;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.b.StringListsCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SetTagAliasTask extends NotifyBaseCommand
{
    public SetTagAliasTask(PushCommand pushcommand)
    {
        super(pushcommand);
    }

    /**
     * Both accessors return the same inherited context field.
     */
    public static Context getContextForSet(SetTagAliasTask settagaliastask)
    {
        return settagaliastask.context;
    }

    public static Context getContextForDelete(SetTagAliasTask settagaliastask)
    {
        return settagaliastask.context;
    }

    @Override
    public final void handle(PushCommand pushcommand)
    {
        StringListsCommand stringlistscommand = (StringListsCommand)pushcommand;
        Object obj = stringlistscommand.d();
        List list = stringlistscommand.e();
        // list1 and list2 take the s1 and s2 entries of d(); list3 and list4 take the s1 and s2
        // entries of e().
        List list1 = new ArrayList();
        List list2 = new ArrayList();
        List list3 = new ArrayList();
        List list4 = new ArrayList();
        // i is the command's result code, recorded by both paths and handed to both callbacks.
        int i = stringlistscommand.h();
        String s = stringlistscommand.g();
        String s1 = StringDecryptor._se_v1("").intern();
        String s2 = StringDecryptor._se_v1("").intern();
        // Entries are sorted by their prefix; the prefix itself is stripped.
        if (obj != null)
        {
            Iterator iterator = ((List) (obj)).iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                obj = (String)iterator.next();
                // The s2 test runs first, so an entry that matches both prefixes goes to the s2
                // bucket; replace strips every occurrence of the prefix, not only the leading one.
                if (((String) (obj)).startsWith(s2))
                {
                    list2.add(((String) (obj)).replace(s2, ""));
                } else
                if (((String) (obj)).startsWith(s1))
                {
                    list1.add(((String) (obj)).replace(s1, ""));
                }
            } while (true);
        }
        if (list != null)
        {
            Iterator iterator1 = list.iterator();
            do
            {
                if (!iterator1.hasNext())
                {
                    break;
                }
                String s4 = (String)iterator1.next();
                if (s4.startsWith(s2))
                {
                    list4.add(s4.replace(s2, ""));
                } else
                if (s4.startsWith(s1))
                {
                    list3.add(s4.replace(s1, ""));
                }
            } while (true);
        }
        if (list1.size() > 0 || list3.size() > 0)
        {
            if (list1.size() > 0)
            {
                PushCoreManager.getInstance().updateAliases(list1);
            }
            PushCoreManager pushcoremanager = PushCoreManager.getInstance();
            String s3 = stringlistscommand.g();
            int j;
            // Any s1 entry from e() forces result 10000 whatever i is; for example, list3 of size
            // 1 with i = 0 records 10000.
            if (list3.size() > 0)
            {
                j = 10000;
            } else
            {
                j = i;
            }
            pushcoremanager.setCommandResult(s3, j);
            TaskExecutor.execute(new AliasTagSetCallback(this, i, list1, list3, s));
        }
        if (list2.size() > 0 || list4.size() > 0)
        {
            if (list2.size() > 0)
            {
                // Only the first s2 entry from d() is removed from stored aliases; the rest reach
                // only the callback.
                PushCoreManager.getInstance().removeAlias((String)list2.get(0));
            }
            // When both paths run, this write replaces the set path's result for the same key g().
            PushCoreManager.getInstance().setCommandResult(stringlistscommand.g(), i);
            TaskExecutor.execute(new AliasTagDeleteCallback(this, i, list2, list4, s));
        }
    }

}
