package com.eg;

/**
 * What a DDDataPacket does when it runs: NONE inserts its batch of detailed-diagnosis beans, test
 * by test; NO_BLOB_TABLE inserts one measure's rows into its table; EXT_SERVICE_WITH_BLOB does the
 * same for a table with BLOB columns.
 */
public enum DataPacketOperation {
	NONE, NO_BLOB_TABLE, EXT_SERVICE_WITH_BLOB
}
