/*
 * Plain holder of three strings: operation, action and dest.
 */
package com.talvatia.cosdraw.model;

public class NextoprationModel {
    public String operation;
    public String action;
    public String dest;
}
