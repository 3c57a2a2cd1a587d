package com.obtetix.lib.kika.model;

/**
 * The content server's envelope: {"data": ...}.
 */
public class ResultData<T> {
    public T data;
}
