package com.lecloud.common.base.net.json;

/**
 * The "server" entry of ConfigInfo. No code reads its fields, so it holds none.
 */
public class DomainInfo {
}
