/*
 * Holds two optional int32 values, an id and a timestamp, as a protobuf message that the nested
 * adapter in ADAPTER writes to and reads from wire bytes. Instances are immutable; changes go
 * through newBuilder, whose public fields build copies into a new message. Decoding loops over
 * tags into a fresh Builder, keeps any unrecognized tag as raw bytes, and builds once the reader
 * reports the end of the message. Encoding writes tag 1, then tag 2, then the kept unknown bytes,
 * and encodedSize sums those same pieces.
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

public final class RollNewsMessage extends Message<RollNewsMessage, RollNewsMessage.Builder> {
    public static final ProtoAdapter<RollNewsMessage> ADAPTER = new ProtoAdapter_RollNewsMessage();
    /**
     * Neither default is applied by this code: a missing tag leaves the field null in the decoded
     * message.
     */
    public static final Integer DEFAULT_ID = Integer.valueOf(0);
    public static final Integer DEFAULT_TIMESTAMP = Integer.valueOf(0);
    private static final long serialVersionUID = 0;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 1)
    public final Integer id;
    /**
     * Tag 2, varint-encoded like id; a negative value sign-extends and takes ten bytes plus its
     * key byte.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 2)
    public final Integer timestamp;

    public RollNewsMessage(Integer id, Integer timestamp) {
        this(id, timestamp, ByteString.EMPTY);
    }

    public RollNewsMessage(Integer id, Integer timestamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.id = id;
        this.timestamp = timestamp;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.id = this.id;
        builder.timestamp = this.timestamp;
        // Keeps unknown bytes so a builder round trip preserves them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RollNewsMessage)) {
            return false;
        }
        RollNewsMessage rollNewsMessage = (RollNewsMessage) obj;
        // Unknown bytes count toward equality along with both fields.
        if (!unknownFields().equals(rollNewsMessage.unknownFields()) || !Internal.equals(this.id, rollNewsMessage.id) || !Internal.equals(this.timestamp, rollNewsMessage.timestamp)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Zero doubles as "not computed", so a real hash of zero is recomputed on each call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // For unknown-bytes hash u, id 3 and timestamp 10 the result is (u*37 + 3)*37 + 10; a null
        // field adds 0.
        int hashCode = (((unknownFields().hashCode() * 37) + (this.id != null ? this.id.hashCode() : 0)) * 37) + (this.timestamp != null ? this.timestamp.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.id != null) {
            sb.append(", id=").append(this.id);
        }
        if (this.timestamp != null) {
            sb.append(", timestamp=").append(this.timestamp);
        }
        // With id 3 and timestamp 10 the text is RollNewsMessage{id=3, timestamp=10}; replace
        // overwrites the leading ", " of the first field present.
        return sb.replace(0, 2, "RollNewsMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RollNewsMessage, Builder> {
        public Integer id;
        public Integer timestamp;

        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        public Builder timestamp(Integer timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public RollNewsMessage build() {
            // Both fields may be null; build adds no defaults and makes no checks.
            return new RollNewsMessage(this.id, this.timestamp, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_RollNewsMessage extends ProtoAdapter<RollNewsMessage> {
        ProtoAdapter_RollNewsMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, RollNewsMessage.class);
        }

        public int encodedSize(RollNewsMessage rollNewsMessage) {
            int idSize;
            int timestampSize = 0;
            // An id of 300 needs a key byte and two varint bytes, 3 in total, while a timestamp of
            // 1 needs 2; null fields add 0, just as encode writes nothing for them.
            if (rollNewsMessage.id != null) {
                idSize = ProtoAdapter.INT32.encodedSizeWithTag(1, rollNewsMessage.id);
            } else {
                idSize = 0;
            }
            if (rollNewsMessage.timestamp != null) {
                timestampSize = ProtoAdapter.INT32.encodedSizeWithTag(2, rollNewsMessage.timestamp);
            }
            return idSize + timestampSize + rollNewsMessage.unknownFields().size();
        }

        public void encode(ProtoWriter protoWriter, RollNewsMessage rollNewsMessage) throws IOException {
            if (rollNewsMessage.id != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 1, rollNewsMessage.id);
            }
            if (rollNewsMessage.timestamp != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 2, rollNewsMessage.timestamp);
            }
            // Appended last, after the known fields, wherever these bytes sat in the input.
            protoWriter.writeBytes(rollNewsMessage.unknownFields());
        }

        @SuppressWarnings("unchecked")
        public RollNewsMessage decode(ProtoReader protoReader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = protoReader.beginMessage();
            while (true) {
                // Returns -1 once the bytes bounded by beginMessage are used up.
                int nextTag = protoReader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            // A later tag 1 overwrites an earlier one; tag 2 behaves the same way.
                            builder.id(ProtoAdapter.INT32.decode(protoReader));
                            break;
                        case 2:
                            builder.timestamp(ProtoAdapter.INT32.decode(protoReader));
                            break;
                        default:
                            // Unrecognized tags are decoded raw by their wire type and kept for
                            // re-encoding and equality.
                            FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                            builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                            break;
                    }
                } else {
                    // Must pair with beginMessage before returning, so the reader is positioned at
                    // the enclosing message's next field.
                    protoReader.endMessage(beginMessage);
                    return builder.build();
                }
            }
        }

        @SuppressWarnings("unchecked")
        public RollNewsMessage redact(RollNewsMessage rollNewsMessage) {
            // No field is redacted here; only the unknown bytes are dropped, so the result differs
            // from the input only when extra tags were present.
            Builder newBuilder = rollNewsMessage.newBuilder();
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }
    }
}
