/*
 * Immutable protobuf message holding a nested TextMeta at tag 1 and three optional int32 values at
 * tags 2 to 4, serialized by the Wire runtime. The nested adapter decodes into a Builder and
 * encodes from the final fields. newBuilder and build together produce modified copies.
 * Unrecognized tags are stored as raw unknown-field bytes and written back on encode. Redaction
 * drops those bytes and delegates the nested text to TextMeta's own adapter.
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

public final class PlainTextMessage
        extends Message<PlainTextMessage, PlainTextMessage.Builder> {
    public static final ProtoAdapter<PlainTextMessage> ADAPTER = new ProtoAdapter_PlainTextMessage();
    /**
     * These defaults are never applied by build or decode, so an int32 missing from the input
     * decodes as null, not 0.
     */
    public static final Integer DEFAULT_RELATION_MESSAGE_ID = 0;
    public static final Integer DEFAULT_TIMESTAMP = 0;
    public static final Integer DEFAULT_MEETING_ID = 0;
    private static final long serialVersionUID = 0L;
    @WireField(
            adapter = "platform.push.protobuf.im.common.TextMeta#ADAPTER",
            tag = 1
    )
    public final TextMeta text;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 2
    )
    public final Integer relation_message_id;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 3
    )
    public final Integer timestamp;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 4
    )
    public final Integer meeting_id;

    /**
     * Convenience form with no unknown fields. Any argument may be null, which marks that field
     * absent so encode skips it.
     */
    public PlainTextMessage(TextMeta text, Integer relationMessageId, Integer timestamp, Integer meetingId) {
        this(text, relationMessageId, timestamp, meetingId, ByteString.EMPTY);
    }

    public PlainTextMessage(TextMeta text, Integer relationMessageId, Integer timestamp, Integer meetingId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.text = text;
        this.relation_message_id = relationMessageId;
        this.timestamp = timestamp;
        this.meeting_id = meetingId;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.text = this.text;
        builder.relation_message_id = this.relation_message_id;
        builder.timestamp = this.timestamp;
        builder.meeting_id = this.meeting_id;
        // Carrying unknown bytes into the builder lets a rebuilt copy re-encode fields this class
        // does not model.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (other != this) {
            if (!(other instanceof PlainTextMessage)) {
                result = false;
            } else {
                PlainTextMessage message = (PlainTextMessage) other;
                // Equality needs identical unknown-field bytes plus null-safe equality of all four
                // fields. TextMeta is compared through its own equals, so nested differences make
                // the messages unequal.
                if (!(unknownFields().equals(message.unknownFields()) && Internal.equals(this.text, message.text) &&
                        Internal.equals(this.relation_message_id, message.relation_message_id) &&
                        Internal.equals(this.timestamp, message.timestamp) &&
                        Internal.equals(this.meeting_id, message.meeting_id))) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            int hashCode;
            // The cached hash starts from unknownFields and folds text, relation_message_id,
            // timestamp and meeting_id in that order, multiplying by 37 between steps, with null
            // as 0. Because 0 means not yet computed, a true hash of 0 is recomputed on every
            // call.
            int partial = ((unknownFields().hashCode() * 37) + (this.text != null ? this.text.hashCode() : 0)) * 37;
            int fieldHash;
            if (this.relation_message_id != null) {
                fieldHash = this.relation_message_id.hashCode();
            } else {
                fieldHash = 0;
            }
            partial = (partial + fieldHash) * 37;
            if (this.timestamp != null) {
                fieldHash = this.timestamp.hashCode();
            } else {
                fieldHash = 0;
            }
            fieldHash = (partial + fieldHash) * 37;
            if (this.meeting_id != null) {
                hashCode = this.meeting_id.hashCode();
            } else {
                hashCode = 0;
            }
            result = fieldHash + hashCode;
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.text != null) {
            stringBuilder.append(", text=").append(this.text);
        }
        if (this.relation_message_id != null) {
            stringBuilder.append(", relation_message_id=").append(this.relation_message_id);
        }
        if (this.timestamp != null) {
            stringBuilder.append(", timestamp=").append(this.timestamp);
        }
        if (this.meeting_id != null) {
            stringBuilder.append(", meeting_id=").append(this.meeting_id);
        }
        // Every present field appends a leading ", ", and replace turns the first two characters
        // into the class prefix. If all four fields are null the buffer is empty, end is clamped,
        // and the output is PlainTextMessage{}.
        return stringBuilder.replace(0, 2, "PlainTextMessage{").append('}').toString();
    }

    private static final class ProtoAdapter_PlainTextMessage extends ProtoAdapter<PlainTextMessage> {
        ProtoAdapter_PlainTextMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, PlainTextMessage.class);
        }

        @Override
        public int encodedSize(PlainTextMessage message) {
            int textSize;
            int relationMessageIdSize;
            int timestampSize;
            int meetingIdSize;
            if (message.text != null) {
                // The nested message is counted as tag key, length prefix and its own encoded
                // size, so TextMeta's adapter must size itself consistently with how it encodes.
                textSize = TextMeta.ADAPTER.encodedSizeWithTag(1, message.text);
            } else {
                textSize = 0;
            }
            if (message.relation_message_id != null) {
                // INT32 sizes follow protobuf varints. Value 5 at tag 2 costs 1 key byte plus 1
                // value byte, 2 in total. A negative value is sign-extended to 10 varint bytes, so
                // -1 costs 11.
                relationMessageIdSize = ProtoAdapter.INT32.encodedSizeWithTag(2, message.relation_message_id);
            } else {
                relationMessageIdSize = 0;
            }
            if (message.timestamp != null) {
                timestampSize = ProtoAdapter.INT32.encodedSizeWithTag(3, message.timestamp);
            } else {
                timestampSize = 0;
            }
            if (message.meeting_id != null) {
                meetingIdSize = ProtoAdapter.INT32.encodedSizeWithTag(4, message.meeting_id);
            } else {
                meetingIdSize = 0;
            }
            // The order of the sum does not matter, but its total must equal what encode writes,
            // including the raw unknown-field length.
            return (((relationMessageIdSize + textSize) + timestampSize) + meetingIdSize) + message.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PlainTextMessage message) throws IOException {
            if (message.text != null) {
                TextMeta.ADAPTER.encodeWithTag(writer, 1, message.text);
            }
            if (message.relation_message_id != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 2, message.relation_message_id);
            }
            if (message.timestamp != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 3, message.timestamp);
            }
            if (message.meeting_id != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 4, message.meeting_id);
            }
            // Known fields are written first in tag order and the unknown bytes follow verbatim.
            writer.writeBytes(message.unknownFields());
        }

        @Override
        public PlainTextMessage decode(ProtoReader reader) throws IOException {
            long token;
            int tag;
            PlainTextMessage.Builder builder = new Builder();
            // The token from beginMessage is handed back to endMessage once nextTag reports -1,
            // closing exactly this message's span.
            token = reader.beginMessage();
            while (true) {
                tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }
                FieldEncoding encoding;
                // Repeated tags overwrite through the setters, so the last occurrence of each
                // field wins.
                switch (tag) {
                    case 1:
                        // TextMeta decoding recurses into the same reader, consuming only the
                        // nested message's length-delimited bytes before the loop resumes.
                        builder.text(TextMeta.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.relation_message_id(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 3:
                        builder.timestamp(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.meeting_id(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // Unlisted tags are decoded by their wire type and kept as unknown fields,
                        // so no input bytes are silently lost.
                        encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        @Override
        public PlainTextMessage redact(PlainTextMessage message) {
            PlainTextMessage.Builder builder = message.newBuilder();
            // The nested text is replaced by TextMeta's redacted form when present. The three
            // integers are kept, and a null text stays null.
            if (builder.text != null) {
                builder.text = TextMeta.ADAPTER.redact(builder.text);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable holder with chainable setters that accept null. Fields are public, so code may also
     * assign them directly, as redact does.
     */
    public static final class Builder extends Message.Builder<PlainTextMessage, Builder> {
        public Integer meeting_id;
        public Integer relation_message_id;
        public TextMeta text;
        public Integer timestamp;

        public Builder text(TextMeta textMeta) {
            this.text = textMeta;
            return this;
        }

        public Builder relation_message_id(Integer num) {
            this.relation_message_id = num;
            return this;
        }

        public Builder timestamp(Integer num) {
            this.timestamp = num;
            return this;
        }

        public Builder meeting_id(Integer num) {
            this.meeting_id = num;
            return this;
        }

        @Override
        public PlainTextMessage build() {
            // build passes values through unchanged and attaches the collected unknown fields, so
            // nothing is validated or defaulted here.
            return new PlainTextMessage(this.text, this.relation_message_id, this.timestamp,
                    this.meeting_id, super.buildUnknownFields());
        }
    }
}
