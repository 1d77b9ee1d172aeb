/*
 * Read-only generic carrier of a status string and T-typed data in three slots: a list and two
 * single values. With no setters or constructor arguments, the fields stay null unless filled from
 * outside the class, for example by reflection.
 */
package com.torretec.yixin.utils;

import java.util.List;

public class Result<T> {
    private String status;
    private List<T> data;
    private T dataEntity;
    private T entity;

    public String getStatus() {
        return status;
    }

    public List<T> getData() {
        return data;
    }

    public T getDataEntity() {
        return dataEntity;
    }

    public T getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return "Result{" +
                "status='" + status + '\'' +
                ", data=" + data +
                ", dataEntity=" + dataEntity +
                ", entity=" + entity +
                '}';
    }
}
