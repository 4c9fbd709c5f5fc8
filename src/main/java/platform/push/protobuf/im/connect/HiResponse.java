/*
 * The answer to a HiRequest: a Wire message with one optional string, msg, at tag 1. Like the
 * other messages it keeps fields with unknown tags and writes them back after msg. Instances are
 * immutable; newBuilder gives a Builder for changed copies.
 */
package platform.push.protobuf.im.connect;

import okio.ByteString;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import java.io.IOException;

/**
 * The server's answer to a HiRequest (the heartbeat): one optional string, msg, at tag 1.
 */
public final class HiResponse extends Message<HiResponse, HiResponse.Builder> {
    /**
     * The adapter used to size, encode, decode and redact a HiResponse.
     */
    public static final ProtoAdapter<HiResponse> ADAPTER = new ProtoAdapter_HiResponse();
    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String msg;

    /**
     * Creates a HiResponse with no unknown fields.
     */
    public HiResponse(String msg) {
        this(msg, ByteString.EMPTY);
    }

    public HiResponse(String msg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg = msg;
    }

    /**
     * Copies msg and the unknown fields, so build without changes gives an equal HiResponse.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg = this.msg;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Equal when msg and the unknown fields match; two null msg values count as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof HiResponse)) {
            return false;
        }
        HiResponse o = (HiResponse) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(msg, o.msg);
    }

    /**
     * Cached in Message's hashCode field, with 0 meaning not yet computed. The value is the hash
     * of the unknown fields times 37 plus msg's hash, or plus 0 for null.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    /**
     * For example, msg "ok" gives "HiResponse{msg=ok}", and a null msg gives "HiResponse{}"
     * because replacing the first min(2, 0) characters inserts the prefix.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (msg != null) builder.append(", msg=").append(msg);
        return builder.replace(0, Math.min(2, builder.length()), "HiResponse{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<HiResponse, Builder> {
        public String msg;

        public Builder() {
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public HiResponse build() {
            // The built message also carries any unknown fields added to the Builder.
            return new HiResponse(msg, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_HiResponse extends ProtoAdapter<HiResponse> {
        ProtoAdapter_HiResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, HiResponse.class);
        }

        /**
         * With no unknown fields this is 0 for a null msg; otherwise it is the size of tag 1 with
         * its length-prefixed string.
         */
        @Override
        public int encodedSize(HiResponse value) {
            return (value.msg != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, HiResponse value) throws IOException {
            // msg is written first, then the unknown fields as raw bytes.
            if (value.msg != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public HiResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads tags until nextTag returns -1 at the end of the message. A repeated tag 1
            // replaces the earlier msg.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.msg(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Any other tag is read raw in its own encoding and kept as an unknown
                        // field.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Drops only the unknown fields; msg is kept because it is not marked as redacted.
         */
        @Override
        public HiResponse redact(HiResponse value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
