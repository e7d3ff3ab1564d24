package com.igexin.base64;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.taskqueue.TaskBase;

import java.io.IOException;
import java.util.Objects;

/**
 *  A node of double linked list for one Queue.
 */
public abstract class ChainNode
{
    public String    name;
    public ChainNode prev;
    public ChainNode next;
    public boolean   pinned;

    /** Creates a pinned node. */
    public ChainNode( String name, byte b )
    {
        this.name   = name;
        this.pinned = true;
    }

    /** Creates an unpinned node. */
    private ChainNode( String name )
    {
        this.name = name;
    }

    /**
     * Process data through the previous nodes and then this node.
     *
     * @param queue  queue which held this node.
     * @param item   item which has been process for node.
     * @return to handle result.
     */
    public final Object process( final ChainQueue queue, final Object item )
    {
        Objects.requireNonNull( item, StringDecryptor._se_v1("").intern() );

        Object object = prev != null ? prev.process( queue, item ) : item;

        return transform( object );
    }

    /**
     * Process data in mode of transform defined by subclass.
     *
     * @param item   item which has been process for next node.
     * @return result of process.
     */
    public abstract Object transform( final Object item );

    /**
     * Links this node in front of the given node, taking over its previous link.
     *
     * @param node   node to link this node in front of.
     */
    public final void linkAfter( ChainNode node )
    {
        if ( node == null ) { return; }

        ChainNode oldPrev = node.prev;

        node.prev = this;
        this.next = node;
        this.prev = oldPrev;
        if ( oldPrev != null ) { oldPrev.next = this; }
    }

    /**
     * Process data through this node and then the previous nodes,
     * stopping when a node returns null.
     *
     * @param queue  queue which held this node.
     * @param item   item which has been process for node.
     * @return to handle result.
     */
    public final TaskBase processChecked( final ChainQueue queue, final Object item ) throws IOException
    {
        Object object = transformChecked( item );

        return (TaskBase) (prev != null && object != null ? prev.processChecked(queue, object) : object);
    }

    /**
     * Process data in mode of transform defined by subclass.
     *
     * @param item   item which has been process for next node.
     * @return result of process.
     */
    public abstract Object transformChecked( final Object item ) throws IOException;

    /**
     * Unless this node is pinned, unlinks all nodes on its previous side.
     */
    public final void detach()
    {
        if (pinned) { return; }

        while ( prev != null )
        {
            ChainNode first = prev.prev;
        
            prev.prev = null;
            prev      = first;
        }
    }

    /**
     * Inserts node after the node named tag, searching from knid along the next links,
     * then names the node label.
     *
     * @param knid   node to start the search from.
     * @param tag    name of the node to insert after.
     * @param label  new name of the inserted node.
     * @param node   node to insert.
     */
    private static void insertAfter( final ChainNode knid, final String tag, final String label, ChainNode node )
    {
        Objects.requireNonNull(label, StringDecryptor._se_v1("").intern());

        if ( knid != null )
        {
            ChainNode n = knid.next;

            if ( knid.name.equals( tag ) )
            {
                node.prev = knid;
                knid.next = node;
                node.next = n;

                if ( n != null ) { n.prev = node; }
            }
            else
            {
                while ( n.next != null && !n.name.equals( tag ) )
                {
                    n = n.next;
                }

                ChainNode succ = n.next;

                if ( succ == null )
                {
                    n.next = node;
                    node.prev = n;
                }
                else
                {
                    node.next = n.next;
                    n.next.prev = node;
                    node.prev = n;
                    n.next = node;
                }
            }
        }

        node.name = label;
    }

    /**
     * Inserts node before the node named tag, searching from knid along the previous links,
     * then names the node label.
     *
     * @param knid   node to start the search from.
     * @param tag    name of the node to insert before.
     * @param label  new name of the inserted node.
     * @param node   node to insert.
     */
    private static void insertBefore(ChainNode knid,String tag, final String label, ChainNode node )
    {
        Objects.requireNonNull(label, StringDecryptor._se_v1("").intern());

        if ( knid != null )
        {
            ChainNode p = knid.prev;

            if ( knid.name.equals( tag ) )
            {
                knid.prev = node;
                node.next = knid;
                node.prev = p;
                p.next = node;
            }
            else
            {
                while ( p.prev != null && !p.name.equals( tag ) )
                {
                    p = p.prev;
                }

                ChainNode q = p.prev;

                if ( q == null )
                {
                    p.prev = node;
                    node.next = p;
                }
                else
                {
                    q.next = node;
                    node.prev = q;
                    node.next = p;
                    p.prev = node;
                }
            }
        }

        node.name = label;
    }

    /**
     * Get label to the node.
     *
     * @return node label.
     */
    private String getName()
    {
        return name;
    }

    public static final class Mode {
        public final static int FIRST  = 1;
        public final static int SECOND = 2;
        public final static int THIRD  = 3;
        private final static int[] VALUES = { FIRST, SECOND, THIRD };

        private static int[] values() {
            return VALUES.clone();
        }
    }
    private static int fallbackKind() {return Mode.THIRD;}
    private static int defaultKind() {return Mode.THIRD;}
}
