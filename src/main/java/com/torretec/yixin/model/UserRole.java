/*
 * Serializable link to one TRole, reachable only through gettRole.
 */
package com.torretec.yixin.model;

import java.io.Serializable;

public class UserRole implements Serializable {
    private TRole tRole;

    public TRole gettRole() {
        return tRole;
    }
}
