/*
 * Reports a user together with an int32 meeting id, status and online count as a protobuf message,
 * converted to and from wire bytes by the nested adapter in ADAPTER. The fields are declared in
 * name order but carry tags 1 to 4 as user, meeting_id, status, online_count. The constructors,
 * equals, hashCode, toString and encode all follow that tag order. Decoding fills a Builder tag by
 * tag, keeps unrecognized tags as raw bytes, and builds when the reader reports the end. Encode
 * writes the present fields in tag order followed by those kept bytes, and encodedSize must equal
 * the byte count it produces.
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

public final class StatusMessage extends Message<StatusMessage, StatusMessage.Builder> {
    public static final ProtoAdapter<StatusMessage> ADAPTER = new ProtoAdapter_StatusMessage();
    /**
     * None of these defaults is applied by decode or build; absent tags stay null.
     */
    public static final Integer DEFAULT_MEETING_ID = Integer.valueOf(0);
    public static final Integer DEFAULT_ONLINE_COUNT = Integer.valueOf(0);
    public static final Integer DEFAULT_STATUS = Integer.valueOf(0);
    private static final long serialVersionUID = 0;
    /**
     * The tag in each annotation, not the field's position in the class, decides where the value
     * goes on the wire.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 2)
    public final Integer meeting_id;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 4)
    public final Integer online_count;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 3)
    public final Integer status;
    /**
     * Tag 1, written as a length-prefixed embedded User.
     */
    @WireField(adapter = "platform.push.protobuf.im.common.User#ADAPTER", tag = 1)
    public final User user;

    /**
     * Argument order follows tag order, not declaration order: user, meeting_id, status,
     * online_count.
     */
    public StatusMessage(User user, Integer meeting_id, Integer status, Integer online_count) {
        this(user, meeting_id, status, online_count, ByteString.EMPTY);
    }

    public StatusMessage(User user, Integer meeting_id, Integer status, Integer online_count, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user = user;
        this.meeting_id = meeting_id;
        this.status = status;
        this.online_count = online_count;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = this.user;
        builder.meeting_id = this.meeting_id;
        builder.status = this.status;
        builder.online_count = this.online_count;
        // Copies unknown bytes so a builder round trip keeps them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StatusMessage)) {
            return false;
        }
        StatusMessage statusMessage = (StatusMessage) obj;
        // Unknown bytes take part too, so messages with equal known fields but different extra
        // tags compare unequal.
        if (!unknownFields().equals(statusMessage.unknownFields()) || !Internal.equals(this.user, statusMessage.user) || !Internal.equals(this.meeting_id, statusMessage.meeting_id) || !Internal.equals(this.status, statusMessage.status) || !Internal.equals(this.online_count, statusMessage.online_count)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int cached = this.hashCode;
        // Zero means not yet computed, so a hash that really is zero is recomputed on each call.
        if (cached != 0) {
            return cached;
        }
        // Folds the fields in tag order with 37 as the multiplier. With unknown hash u, user hash
        // h, meeting 5, status 1 and count 20 the result is (((u*37 + h)*37 + 5)*37 + 1)*37 + 20;
        // null fields add 0.
        int hashCode = (((((((unknownFields().hashCode() * 37) + (this.user != null ? this.user.hashCode() : 0)) * 37) + (this.meeting_id != null ? this.meeting_id.hashCode() : 0)) * 37) + (this.status != null ? this.status.hashCode() : 0)) * 37) + (this.online_count != null ? this.online_count.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.user != null) {
            sb.append(", user=").append(this.user);
        }
        if (this.meeting_id != null) {
            sb.append(", meeting_id=").append(this.meeting_id);
        }
        if (this.status != null) {
            sb.append(", status=").append(this.status);
        }
        if (this.online_count != null) {
            sb.append(", online_count=").append(this.online_count);
        }
        // Only present fields appear; with just status 1 and online_count 20 set, the text is
        // StatusMessage{status=1, online_count=20}.
        return sb.replace(0, 2, "StatusMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<StatusMessage, Builder> {
        public Integer meeting_id;
        public Integer online_count;
        public Integer status;
        public User user;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder meeting_id(Integer meeting_id) {
            this.meeting_id = meeting_id;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder online_count(Integer online_count) {
            this.online_count = online_count;
            return this;
        }

        public StatusMessage build() {
            // Nulls pass straight through; no field is required.
            return new StatusMessage(this.user, this.meeting_id, this.status, this.online_count, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_StatusMessage extends ProtoAdapter<StatusMessage> {
        ProtoAdapter_StatusMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, StatusMessage.class);
        }

        public int encodedSize(StatusMessage statusMessage) {
            int userSize;
            int meetingIdSize;
            int statusSize;
            int onlineCountSize = 0;
            // Each present field costs its key plus its value. A user whose own size is s adds 1 +
            // the varint length of s + s, and an online_count of 20 adds 2.
            if (statusMessage.user != null) {
                userSize = User.ADAPTER.encodedSizeWithTag(1, statusMessage.user);
            } else {
                userSize = 0;
            }
            if (statusMessage.meeting_id != null) {
                meetingIdSize = ProtoAdapter.INT32.encodedSizeWithTag(2, statusMessage.meeting_id);
            } else {
                meetingIdSize = 0;
            }
            // Running sum of the first two fields; the last two fields and the unknown bytes are
            // added in the return.
            int partialSize = userSize + meetingIdSize;
            if (statusMessage.status != null) {
                statusSize = ProtoAdapter.INT32.encodedSizeWithTag(3, statusMessage.status);
            } else {
                statusSize = 0;
            }
            if (statusMessage.online_count != null) {
                onlineCountSize = ProtoAdapter.INT32.encodedSizeWithTag(4, statusMessage.online_count);
            }
            // Must match encode byte for byte, since it feeds the length prefix when this message
            // is embedded in another.
            return partialSize + statusSize + onlineCountSize + statusMessage.unknownFields().size();
        }

        public void encode(ProtoWriter protoWriter, StatusMessage statusMessage) throws IOException {
            if (statusMessage.user != null) {
                User.ADAPTER.encodeWithTag(protoWriter, 1, statusMessage.user);
            }
            if (statusMessage.meeting_id != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 2, statusMessage.meeting_id);
            }
            if (statusMessage.status != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 3, statusMessage.status);
            }
            if (statusMessage.online_count != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 4, statusMessage.online_count);
            }
            // Unknown bytes always come last, so re-encoding a decoded message can move extra tags
            // behind the known ones.
            protoWriter.writeBytes(statusMessage.unknownFields());
        }

        @SuppressWarnings("unchecked")
        public StatusMessage decode(ProtoReader protoReader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = protoReader.beginMessage();
            while (true) {
                // -1 signals the end of the span opened by beginMessage.
                int nextTag = protoReader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            // A second tag 1 replaces the first user instead of merging with it;
                            // tags 2 to 4 likewise keep the last value seen.
                            builder.user(User.ADAPTER.decode(protoReader));
                            break;
                        case 2:
                            builder.meeting_id(ProtoAdapter.INT32.decode(protoReader));
                            break;
                        case 3:
                            builder.status(ProtoAdapter.INT32.decode(protoReader));
                            break;
                        case 4:
                            builder.online_count(ProtoAdapter.INT32.decode(protoReader));
                            break;
                        default:
                            // Any other tag is read raw by its wire type and kept for re-encoding
                            // and equality.
                            FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                            builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                            break;
                    }
                } else {
                    // Closes the span so the reader continues at the enclosing message's next
                    // field.
                    protoReader.endMessage(beginMessage);
                    return builder.build();
                }
            }
        }

        @SuppressWarnings("unchecked")
        public StatusMessage redact(StatusMessage statusMessage) {
            Builder newBuilder = statusMessage.newBuilder();
            if (newBuilder.user != null) {
                // Only the nested user is redacted; the three int32 fields are kept as they are.
                newBuilder.user = User.ADAPTER.redact(newBuilder.user);
            }
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }
    }
}
