/*
 * The server's request to drop the connection and connect again: a Wire message with no fields of
 * its own. Every tag it receives is kept as an unknown field, so its content is only the unknown
 * fields, and encoding writes them back unchanged. A ReConnectRequest with no unknown fields
 * encodes to zero bytes.
 */
package platform.push.protobuf.im.connect;

import okio.ByteString;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import java.io.IOException;

/**
 * Sent by the server when the client must drop the connection and connect again; it has no fields.
 */
public final class ReConnectRequest extends Message<ReConnectRequest, ReConnectRequest.Builder> {
    /**
     * The adapter used to size, encode, decode and redact a ReConnectRequest.
     */
    public static final ProtoAdapter<ReConnectRequest> ADAPTER = new ProtoAdapter_ReConnectRequest();
    private static final long serialVersionUID = 0L;

    /**
     * Creates a ReConnectRequest with no unknown fields, which encodes to nothing.
     */
    public ReConnectRequest() {
        this(ByteString.EMPTY);
    }

    public ReConnectRequest(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    /**
     * The Builder carries only the unknown fields, since there are no others.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two instances are equal exactly when their unknown fields are equal, so all empty ones are
     * equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ReConnectRequest)) {
            return false;
        }
        ReConnectRequest o = (ReConnectRequest) other;
        return unknownFields().equals(o.unknownFields());
    }

    /**
     * Cached in Message's hashCode field, with 0 meaning not yet computed. The value is just the
     * hash of the unknown fields.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // The builder is always empty, so replace(0, 0, ...) inserts the prefix and the result is
        // always "ReConnectRequest{}", with no unknown fields shown.
        StringBuilder builder = new StringBuilder();
        return builder.replace(0, Math.min(2, builder.length()), "ReConnectRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ReConnectRequest, Builder> {

        public Builder() {
        }

        @Override
        public ReConnectRequest build() {
            // The built message carries whatever unknown fields were added to the Builder.
            return new ReConnectRequest(super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ReConnectRequest extends ProtoAdapter<ReConnectRequest> {
        ProtoAdapter_ReConnectRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, ReConnectRequest.class);
        }

        /**
         * The size is only the byte count of the unknown fields, which is 0 for a new instance.
         */
        @Override
        public int encodedSize(ReConnectRequest value) {
            return value.unknownFields().size();
        }

        /**
         * Writes the unknown fields' raw bytes and nothing else.
         */
        @Override
        public void encode(ProtoWriter writer, ReConnectRequest value) throws IOException {
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ReConnectRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1. The switch has only a default case, so every tag is
            // stored as an unknown field.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    default: {
                        // Each field is read raw in the encoding it was sent with, so it is
                        // written back byte for byte.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Dropping the unknown fields leaves an empty ReConnectRequest that encodes to zero bytes.
         */
        @Override
        public ReConnectRequest redact(ReConnectRequest value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
