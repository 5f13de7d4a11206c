/*
 * Read-only accessors shared by the protobuf Report message and its builder; each string field is
 * exposed both as text and as a ByteString.
 */
package com.jaltano.sdk.statistics;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface ReportOrBuilder extends
        MessageOrBuilder {

    boolean hasBase();

    Report.Base getBase();

    String getName();

    ByteString
    getNameBytes();

    String getValue();

    ByteString
    getValueBytes();

    Report.Device getDevice();

    Report.Network getNetwork();

    Report.Session getSession();

    boolean hasSession();
}
