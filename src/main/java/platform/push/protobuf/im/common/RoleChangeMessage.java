/*
 * Carries a user together with an int32 meeting id as a protobuf message. The message is built
 * through the nested Builder and converted to and from wire bytes by the nested adapter held in
 * ADAPTER. Decoding walks the tags, fills a Builder and calls build, so decoded and hand-built
 * messages take the same path. Unrecognized tags are kept as raw bytes and written back after the
 * known fields. The adapter's encodedSize must add up exactly what encode writes, because that
 * size becomes the length prefix when this message is embedded in another.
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

public final class RoleChangeMessage extends Message<RoleChangeMessage, RoleChangeMessage.Builder> {
    /**
     * Single adapter instance handed to every constructor through super, so all instances encode
     * and decode through it.
     */
    public static final ProtoAdapter<RoleChangeMessage> ADAPTER = new ProtoAdapter_RoleChangeMessage();
    /**
     * Decode never fills this in, so an absent tag 2 leaves meeting_id null rather than 0.
     */
    public static final Integer DEFAULT_MEETING_ID = Integer.valueOf(0);
    private static final long serialVersionUID = 0;
    /**
     * Tag 1 on the wire, a length-prefixed embedded User; null means the field is absent and
     * nothing is written for it.
     */
    @WireField(adapter = "platform.push.protobuf.im.common.User#ADAPTER", tag = 1)
    public final User user;
    /**
     * Tag 2, written as a varint; a negative id sign-extends and takes ten bytes plus its key
     * byte.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 2)
    public final Integer meeting_id;

    public RoleChangeMessage(User user, Integer meeting_id) {
        // Starts with no unknown bytes, so equality and encoding see only the two known fields.
        this(user, meeting_id, ByteString.EMPTY);
    }

    public RoleChangeMessage(User user, Integer meeting_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user = user;
        this.meeting_id = meeting_id;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = this.user;
        builder.meeting_id = this.meeting_id;
        // Carries unknown bytes into the builder so a rebuild keeps them; redact clears them again
        // afterwards.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RoleChangeMessage)) {
            return false;
        }
        RoleChangeMessage roleChangeMessage = (RoleChangeMessage) obj;
        // Unknown bytes take part, so two messages with the same user and meeting id but different
        // extra tags are not equal.
        if (!unknownFields().equals(roleChangeMessage.unknownFields()) || !Internal.equals(this.user, roleChangeMessage.user) || !Internal.equals(this.meeting_id, roleChangeMessage.meeting_id)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Cached hash from the base class; zero means not yet computed, so a message whose hash
        // really is zero recomputes it on every call.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // With unknown-bytes hash u, user hash h and meeting id 7 this is (u*37 + h)*37 + 7; a
        // null field contributes 0.
        int hashCode = (((unknownFields().hashCode() * 37) + (this.user != null ? this.user.hashCode() : 0)) * 37) + (this.meeting_id != null ? this.meeting_id.hashCode() : 0);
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
        // Each present field adds a leading ", " and replace swaps those first two characters for
        // the class name and brace: only meeting_id 7 gives RoleChangeMessage{meeting_id=7}. With
        // nothing set the buffer is empty, replace clamps its end, and the result is
        // RoleChangeMessage{}.
        return sb.replace(0, 2, "RoleChangeMessage{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RoleChangeMessage, Builder> {
        public Integer meeting_id;
        public User user;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder meeting_id(Integer meeting_id) {
            this.meeting_id = meeting_id;
            return this;
        }

        /**
         * Nulls pass straight through, so a message may be built with either field absent.
         */
        public RoleChangeMessage build() {
            return new RoleChangeMessage(this.user, this.meeting_id, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_RoleChangeMessage extends ProtoAdapter<RoleChangeMessage> {
        ProtoAdapter_RoleChangeMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, RoleChangeMessage.class);
        }

        public int encodedSize(RoleChangeMessage roleChangeMessage) {
            int userSize;
            int meetingIdSize = 0;
            // For meeting_id 7 the size is key byte 0x10 plus one value byte, 2 in total; a null
            // field adds nothing, matching encode.
            if (roleChangeMessage.user != null) {
                userSize = User.ADAPTER.encodedSizeWithTag(1, roleChangeMessage.user);
            } else {
                userSize = 0;
            }
            if (roleChangeMessage.meeting_id != null) {
                meetingIdSize = ProtoAdapter.INT32.encodedSizeWithTag(2, roleChangeMessage.meeting_id);
            }
            return userSize + meetingIdSize + roleChangeMessage.unknownFields().size();
        }

        public void encode(ProtoWriter protoWriter, RoleChangeMessage roleChangeMessage) throws IOException {
            if (roleChangeMessage.user != null) {
                User.ADAPTER.encodeWithTag(protoWriter, 1, roleChangeMessage.user);
            }
            if (roleChangeMessage.meeting_id != null) {
                ProtoAdapter.INT32.encodeWithTag(protoWriter, 2, roleChangeMessage.meeting_id);
            }
            // Unknown bytes always go after the known fields, so a decoded then re-encoded message
            // can order its tags differently from the input.
            protoWriter.writeBytes(roleChangeMessage.unknownFields());
        }

        @SuppressWarnings("unchecked")
        public RoleChangeMessage decode(ProtoReader protoReader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = protoReader.beginMessage();
            while (true) {
                // -1 marks the end of this message's bytes, as bounded by beginMessage.
                int nextTag = protoReader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            // A repeated tag 1 replaces the earlier user instead of merging with
                            // it; tag 2 follows the same last-wins rule.
                            builder.user(User.ADAPTER.decode(protoReader));
                            break;
                        case 2:
                            builder.meeting_id(ProtoAdapter.INT32.decode(protoReader));
                            break;
                        default:
                            // Any other tag is read raw by its wire type and stored so it survives
                            // a re-encode.
                            FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                            builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                            break;
                    }
                } else {
                    // Closes the span opened by beginMessage before building, so the reader
                    // resumes at the enclosing message's next field.
                    protoReader.endMessage(beginMessage);
                    return builder.build();
                }
            }
        }

        @SuppressWarnings("unchecked")
        public RoleChangeMessage redact(RoleChangeMessage roleChangeMessage) {
            Builder newBuilder = roleChangeMessage.newBuilder();
            if (newBuilder.user != null) {
                // Only the nested user is redacted; meeting_id is kept as is.
                newBuilder.user = User.ADAPTER.redact(newBuilder.user);
            }
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }
    }
}
