/*
 * Data holder for one definition's play info, filled by Gson from the field names; only definition
 * can be changed afterwards, and every other field is read-only.
 */
package com.lecloud.common.entity;

/**
 * One definition of an on-demand video: the GPC answer's play_url object (Gson names follow its
 * JSON). main_url is the scheduling address in Base64; definition is set from the enclosing entry.
 */
public class Video {
    private String vtype;
    private String main_url;
    private String storePath;
    private String definition;

    public String getVtype() { return vtype; }
    public String getMain_url() { return main_url; }
    public String getStorePath() { return storePath; }
    public String getDefinition() { return definition; }
    public void setDefinition(String definition) { this.definition = definition; }
}
