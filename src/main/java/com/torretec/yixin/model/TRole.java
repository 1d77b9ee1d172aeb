/*
 * Serializable holder of a role name that can be read but has no setter here.
 */
package com.torretec.yixin.model;

import java.io.Serializable;

public class TRole implements Serializable {
    private String roleName;

    public String getRoleName() {
        return roleName;
    }
}
