/*
 * Serializable holder of the one user id sent when a friend relation is removed.
 */
package com.jalnelix.android.wdb.calsanix.request;

import java.io.Serializable;

/**
 * Names the friend whose relation is deleted.
 */
public class DeleteRelationRequest implements Serializable {
    public String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
