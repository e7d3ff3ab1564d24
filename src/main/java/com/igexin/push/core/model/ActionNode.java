package com.igexin.push.core.model;

import java.util.List;

/** One action of a push task in the loop check: its id, the actions it leads to, and how many actions lead to it. */
public class ActionNode {
    public String id;
    public List<String> dependencies;
    public int refCount;
}
