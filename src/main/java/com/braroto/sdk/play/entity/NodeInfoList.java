/*
 * Read-only holder of the scheduler answer's fields, with no setters. nodelist is null unless the
 * answer filled it, so check it before iterating.
 */
package com.braroto.sdk.play.entity;

import java.util.List;

/** The scheduler's answer for one stream: status, server time and the nodes that serve it. */
public class NodeInfoList {
    private int ercode;
    private String errinfo;
    private long curtime;
    private List<Node> nodelist;

    public int getErcode() { return ercode; }
    public String getErrinfo() { return errinfo; }
    public long getCurtime() { return curtime; }
    public List<Node> getNodelist() { return nodelist; }
}
