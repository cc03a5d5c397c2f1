/*
 * Three fixed int codes, 0 to 2, one per node kind.
 */
package com.example.umeyesdk.entity;

public class NodeType { 
    public static final int DIRECTORY = 0;
    public static final int DVR = 1;
    public static final int CAMERA = 2;
}
