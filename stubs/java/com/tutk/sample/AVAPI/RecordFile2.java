/*
 * Stand-in for the TUTK sample code's recording entry (outside code): the recording a TUTK
 * device plays back, handed through to Client.startRecode.
 */
package com.tutk.sample.AVAPI;

public class RecordFile2 {
}
