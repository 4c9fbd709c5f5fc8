/*
 * Immutable protobuf message with two optional fields, a ChannelType enum at tag 1 and a raw byte
 * payload at tag 2, serialized through the Wire runtime. The nested adapter decodes bytes into a
 * Builder and encodes straight from the final fields. Builder, reached through newBuilder, is also
 * how callers make altered copies. Tags the adapter does not know are kept as raw unknown-field
 * bytes, so a decode followed by an encode writes them back.
 */
package platform.push.protobuf.im.common;

import okio.ByteString;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

public final class NotifyMessage
        extends Message<NotifyMessage, NotifyMessage.Builder> {
    public static final ProtoAdapter<NotifyMessage> ADAPTER = new ProtoAdapter_NotifyMessage();
    public static final ChannelType DEFAULT_CHANNEL_TYPE = ChannelType.MEETING_MAIN;
    public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
    private static final long serialVersionUID = 0L;
    @WireField(
            adapter = "platform.push.protobuf.im.common.ChannelType#ADAPTER",
            tag = 1
    )
    public final ChannelType channel_type;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BYTES",
            tag = 2
    )
    public final ByteString data;

    public NotifyMessage(ChannelType channelType, ByteString data) {
        this(channelType, data, ByteString.EMPTY);
    }

    public NotifyMessage(ChannelType channelType, ByteString data, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.channel_type = channelType;
        this.data = data;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.channel_type = this.channel_type;
        builder.data = this.data;
        // Copying the unknown bytes too means a message rebuilt from this builder re-encodes them
        // unchanged.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (other != this) {
            if (!(other instanceof NotifyMessage)) {
                result = false;
            } else {
                NotifyMessage message = (NotifyMessage) other;
                // Unknown-field bytes take part in equality, so two messages with the same
                // channel_type and data but different unrecognized fields are not equal;
                // Internal.equals counts two nulls as equal.
                if (!(unknownFields().equals(message.unknownFields()) && Internal.equals(this.channel_type, message.channel_type) &&
                        Internal.equals(this.data, message.data))) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        // The hash is cached in the superclass field, with 0 meaning not yet computed. It folds
        // unknownFields, channel_type and data in that order with multiplier 37, and a null field
        // counts as 0. A hash that happens to come out as 0 is recomputed on every call.
        if (result == 0) {
            int partial = ((unknownFields().hashCode() * 37)
                    + (this.channel_type != null ? this.channel_type.hashCode() : 0)) * 37;
            int hashCode;
            if (this.data != null) {
                hashCode = this.data.hashCode();
            } else {
                hashCode = 0;
            }
            result = partial + hashCode;
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.channel_type != null) {
            stringBuilder.append(", channel_type=").append(this.channel_type);
        }
        if (this.data != null) {
            stringBuilder.append(", data=").append(this.data);
        }
        // Each present field adds a leading ", " and replace swaps those first two characters for
        // the class prefix. With both fields null the buffer is empty, replace clamps its end to
        // 0, and the result is NotifyMessage{}.
        return stringBuilder.replace(0, 2, "NotifyMessage{").append('}').toString();
    }

    private static final class ProtoAdapter_NotifyMessage extends ProtoAdapter<NotifyMessage> {
        ProtoAdapter_NotifyMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, NotifyMessage.class);
        }

        /**
         * This must report exactly the number of bytes encode writes. For example, three bytes of
         * data cost 1 key byte, 1 length byte and 3 payload bytes, 5 in all. Unknown fields add
         * their raw length.
         */
        @Override
        public int encodedSize(NotifyMessage message) {
            int channelTypeSize;
            int dataSize;
            if (message.channel_type != null) {
                channelTypeSize = ChannelType.ADAPTER.encodedSizeWithTag(1, message.channel_type);
            } else {
                channelTypeSize = 0;
            }
            if (message.data != null) {
                dataSize = ProtoAdapter.BYTES.encodedSizeWithTag(2, message.data);
            } else {
                dataSize = 0;
            }
            return (channelTypeSize + dataSize) + message.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, NotifyMessage message) throws IOException {
            if (message.channel_type != null) {
                ChannelType.ADAPTER.encodeWithTag(writer, 1, message.channel_type);
            }
            if (message.data != null) {
                ProtoAdapter.BYTES.encodeWithTag(writer, 2, message.data);
            }
            // Unknown fields go out verbatim after the known ones, which is how values captured in
            // decode survive a round trip.
            writer.writeBytes(message.unknownFields());
        }

        @Override
        public NotifyMessage decode(ProtoReader reader) throws IOException {
            long token;
            int tag;
            NotifyMessage.Builder builder = new Builder();
            // beginMessage and endMessage bracket the loop so the reader stops at this message's
            // end, where nextTag returns -1.
            token = reader.beginMessage();
            while (true) {
                tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }
                // A tag seen twice goes through the setter again, so the last value read wins.
                switch (tag) {
                    case 1:
                        try {
                            builder.channel_type(ChannelType.ADAPTER.decode(reader));
                            break;
                        } catch (EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 2:
                        builder.data(ProtoAdapter.BYTES.decode(reader));
                        break;
                    default:
                        // Any other tag is read according to its wire type and stored as raw
                        // unknown data instead of being skipped.
                        FieldEncoding encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        @Override
        public NotifyMessage redact(NotifyMessage message) {
            // Redaction here only strips unknown fields; channel_type and data pass through as
            // they are.
            Builder builder = message.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable holder whose setters return the builder for chaining and accept null. build applies
     * no defaults, so an unset field stays null instead of taking DEFAULT_CHANNEL_TYPE or
     * DEFAULT_DATA.
     */
    public static final class Builder extends Message.Builder<NotifyMessage, Builder> {
        public ChannelType channel_type;
        public ByteString data;

        public Builder channel_type(ChannelType channelType) {
            this.channel_type = channelType;
            return this;
        }

        public Builder data(ByteString data) {
            this.data = data;
            return this;
        }

        @Override
        public NotifyMessage build() {
            return new NotifyMessage(this.channel_type, this.data, super.buildUnknownFields());
        }
    }
}
