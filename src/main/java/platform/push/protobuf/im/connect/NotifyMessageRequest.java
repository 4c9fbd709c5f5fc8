/*
 * A message pushed by the server: a Wire message with one optional nested NotifyMessage at tag 1.
 * The nested message is sized, written and read through NotifyMessage's own adapter as a
 * length-delimited field. Fields with other tags are kept as unknown fields and written back after
 * msg. Instances are immutable; newBuilder gives a Builder for changed copies.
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
import platform.push.protobuf.im.common.NotifyMessage;

/**
 * A message that the server pushes: the NotifyMessage (channel type and data) at tag 1.
 */
public final class NotifyMessageRequest extends Message<NotifyMessageRequest, NotifyMessageRequest.Builder> {
    /**
     * The adapter used to size, encode, decode and redact a NotifyMessageRequest.
     */
    public static final ProtoAdapter<NotifyMessageRequest> ADAPTER = new ProtoAdapter_NotifyMessageRequest();
    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "platform.push.protobuf.im.common.NotifyMessage#ADAPTER"
    )
    public final NotifyMessage msg;

    /**
     * Creates a NotifyMessageRequest with no unknown fields.
     */
    public NotifyMessageRequest(NotifyMessage msg) {
        this(msg, ByteString.EMPTY);
    }

    public NotifyMessageRequest(NotifyMessage msg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg = msg;
    }

    /**
     * Copies msg and the unknown fields, so build without changes gives an equal object.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg = this.msg;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Equal when the unknown fields are equal and the nested messages are equal by NotifyMessage's
     * equals; two nulls count as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof NotifyMessageRequest)) {
            return false;
        }
        NotifyMessageRequest o = (NotifyMessageRequest) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(msg, o.msg);
    }

    /**
     * The hash is cached in Message's hashCode field, with 0 meaning not yet computed. It is the
     * hash of the unknown fields times 37 plus the nested message's hash, or 0 for null.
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
     * Replaces the leading ", " with the class name and a brace; with no msg set the result is
     * "NotifyMessageRequest{}".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (msg != null) builder.append(", msg=").append(msg);
        return builder.replace(0, Math.min(2, builder.length()), "NotifyMessageRequest{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<NotifyMessageRequest, Builder> {
        public NotifyMessage msg;

        public Builder() {
        }

        public Builder msg(NotifyMessage msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public NotifyMessageRequest build() {
            // The built message also carries any unknown fields added to the Builder.
            return new NotifyMessageRequest(msg, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_NotifyMessageRequest extends ProtoAdapter<NotifyMessageRequest> {
        ProtoAdapter_NotifyMessageRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, NotifyMessageRequest.class);
        }

        /**
         * The nested message's size with its tag and length prefix, plus the raw unknown bytes. It
         * must equal what encode writes.
         */
        @Override
        public int encodedSize(NotifyMessageRequest value) {
            return (value.msg != null ? NotifyMessage.ADAPTER.encodedSizeWithTag(1, value.msg) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, NotifyMessageRequest value) throws IOException {
            // NotifyMessage.ADAPTER writes tag 1, the nested message's length and then its bytes.
            if (value.msg != null) NotifyMessage.ADAPTER.encodeWithTag(writer, 1, value.msg);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public NotifyMessageRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads tags until nextTag returns -1. A repeated tag 1 replaces the earlier nested
            // message instead of merging with it.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // The nested adapter reads exactly the length-delimited bytes of tag 1.
                    case 1: builder.msg(NotifyMessage.ADAPTER.decode(reader)); break;
                    default: {
                        // Any other tag is read raw and kept as an unknown field, so it survives
                        // re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Drops only this message's unknown fields; the nested msg is kept as it is.
         */
        @Override
        public NotifyMessageRequest redact(NotifyMessageRequest value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
