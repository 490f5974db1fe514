/*
 * Holds one query-string name and value pair for the URL builder.
 */
package com.transsion.mediacontrol.params;

public class RequestParam {
    public String name;
    public String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
