/*
 * Plain data holder with four public string fields and no behavior.
 */
package com.sydefen.net;

public class AuthBean {
    public String bundleid;
    public String os;
    public String packname;
    public String keyes;
}
