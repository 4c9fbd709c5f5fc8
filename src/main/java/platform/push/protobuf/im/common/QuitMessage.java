/*
 * Immutable protobuf message carrying a nested User at tag 1, int32 meeting_id and type at tags 2
 * and 3, and a string reason at tag 4, serialized by the Wire runtime. The nested adapter decodes
 * into a Builder and encodes from the final fields. newBuilder and build produce altered copies.
 * Unrecognized tags survive as raw unknown-field bytes, while redact clears them and redacts the
 * nested User through its own adapter.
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

public final class QuitMessage
        extends Message<QuitMessage, QuitMessage.Builder> {
    public static final String DEFAULT_REASON = "";
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<QuitMessage> ADAPTER = new ProtoAdapter_QuitMessage();
    /**
     * Neither build nor decode applies these defaults, so a missing meeting_id, type or reason
     * decodes as null.
     */
    public static final Integer DEFAULT_MEETING_ID = 0;
    public static final Integer DEFAULT_TYPE = 0;
    @WireField(
            adapter = "platform.push.protobuf.im.common.User#ADAPTER",
            tag = 1
    )
    public final User user;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 2
    )
    public final Integer meeting_id;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 3
    )
    public final Integer type;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 4
    )
    public final String reason;

    /**
     * Convenience form with empty unknown fields. Any argument may be null, meaning the field is
     * absent and encode leaves it out.
     */
    public QuitMessage(User user, Integer meetingId, Integer type, String reason) {
        this(user, meetingId, type, reason, ByteString.EMPTY);
    }

    public QuitMessage(User user, Integer meetingId, Integer type, String reason, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user = user;
        this.meeting_id = meetingId;
        this.type = type;
        this.reason = reason;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user = this.user;
        builder.meeting_id = this.meeting_id;
        builder.type = this.type;
        builder.reason = this.reason;
        // The unknown bytes move into the builder so a modified copy still re-encodes what this
        // class does not model.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = true;
        if (other != this) {
            if (!(other instanceof QuitMessage)) {
                result = false;
            } else {
                QuitMessage message = (QuitMessage) other;
                // Equality requires identical unknown-field bytes and null-safe equality of user,
                // meeting_id, type and reason. A message with an extra unrecognized field is
                // therefore unequal to one without it.
                if (!(unknownFields().equals(message.unknownFields()) && Internal.equals(this.user, message.user) &&
                        Internal.equals(this.meeting_id, message.meeting_id) &&
                        Internal.equals(this.type, message.type) &&
                        Internal.equals(this.reason, message.reason))) {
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
            // The cached hash folds unknownFields, user, meeting_id, type and reason in that
            // order, multiplying by 37 between steps, with null counted as 0. A computed value of
            // 0 is indistinguishable from not cached and gets recomputed each call.
            int partial = ((unknownFields().hashCode() * 37) + (this.user != null ? this.user.hashCode() : 0)) * 37;
            int fieldHash;
            if (this.meeting_id != null) {
                fieldHash = this.meeting_id.hashCode();
            } else {
                fieldHash = 0;
            }
            partial = (partial + fieldHash) * 37;
            if (this.type != null) {
                fieldHash = this.type.hashCode();
            } else {
                fieldHash = 0;
            }
            fieldHash = (partial + fieldHash) * 37;
            if (this.reason != null) {
                hashCode = this.reason.hashCode();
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
        if (this.user != null) {
            stringBuilder.append(", user=").append(this.user);
        }
        if (this.meeting_id != null) {
            stringBuilder.append(", meeting_id=").append(this.meeting_id);
        }
        if (this.type != null) {
            stringBuilder.append(", type=").append(this.type);
        }
        if (this.reason != null) {
            stringBuilder.append(", reason=").append(this.reason);
        }
        // Present fields each add a leading ", " that replace turns into the class prefix. With
        // every field null the empty buffer yields QuitMessage{}.
        return stringBuilder.replace(0, 2, "QuitMessage{").append('}').toString();
    }

    private static final class ProtoAdapter_QuitMessage extends ProtoAdapter<QuitMessage> {
        ProtoAdapter_QuitMessage() {
            super(FieldEncoding.LENGTH_DELIMITED, QuitMessage.class);
        }

        @Override
        public int encodedSize(QuitMessage message) {
            int userSize;
            int meetingIdSize;
            int typeSize;
            int reasonSize;
            if (message.user != null) {
                userSize = User.ADAPTER.encodedSizeWithTag(1, message.user);
            } else {
                userSize = 0;
            }
            if (message.meeting_id != null) {
                meetingIdSize = ProtoAdapter.INT32.encodedSizeWithTag(2, message.meeting_id);
            } else {
                meetingIdSize = 0;
            }
            if (message.type != null) {
                // type is a plain int32 rather than an enum, so any number round-trips as is and
                // never falls into unknown fields. Negative values cost 10 varint bytes plus the
                // key.
                typeSize = ProtoAdapter.INT32.encodedSizeWithTag(3, message.type);
            } else {
                typeSize = 0;
            }
            if (message.reason != null) {
                // String size counts UTF-8 bytes, not characters. "ab" at tag 4 takes 1 key byte,
                // 1 length byte and 2 data bytes, 4 in total, while each "é" adds 2 bytes.
                reasonSize = ProtoAdapter.STRING.encodedSizeWithTag(4, message.reason);
            } else {
                reasonSize = 0;
            }
            // The total must match encode byte for byte, including the raw length of the unknown
            // fields.
            return (((meetingIdSize + userSize) + typeSize) + reasonSize) + message.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, QuitMessage message) throws IOException {
            if (message.user != null) {
                User.ADAPTER.encodeWithTag(writer, 1, message.user);
            }
            if (message.meeting_id != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 2, message.meeting_id);
            }
            if (message.type != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 3, message.type);
            }
            if (message.reason != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, message.reason);
            }
            // Unknown fields are written last and unchanged, preserving tags this adapter skipped
            // over in decode.
            writer.writeBytes(message.unknownFields());
        }

        @Override
        public QuitMessage decode(ProtoReader reader) throws IOException {
            long token;
            int tag;
            QuitMessage.Builder builder = new Builder();
            // beginMessage marks the message span, and endMessage is called only after nextTag
            // signals its end with -1.
            token = reader.beginMessage();
            while (true) {
                tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }
                FieldEncoding encoding;
                // A tag that appears more than once overwrites the earlier value, so the last
                // occurrence wins.
                switch (tag) {
                    case 1:
                        // The nested User is decoded recursively from the same reader, bounded by
                        // its own length prefix.
                        builder.user(User.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.meeting_id(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 3:
                        builder.type(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 4:
                        builder.reason(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Any other tag is decoded by its wire type and kept as an unknown field
                        // instead of being discarded.
                        encoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, encoding, encoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        @Override
        public QuitMessage redact(QuitMessage message) {
            QuitMessage.Builder builder = message.newBuilder();
            // Only the nested user is passed through User's redaction. meeting_id, type and reason
            // are kept unchanged, and a null user stays null.
            if (builder.user != null) {
                builder.user = User.ADAPTER.redact(builder.user);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable holder with chainable, null-accepting setters and public fields that redact assigns
     * directly.
     */
    public static final class Builder extends Message.Builder<QuitMessage, Builder> {
        public Integer meeting_id;
        public String reason;
        public Integer type;
        public User user;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder meeting_id(Integer meetingId) {
            this.meeting_id = meetingId;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        @Override
        public QuitMessage build() {
            // build applies no defaults or checks and attaches the unknown fields gathered during
            // decode or copied by newBuilder.
            return new QuitMessage(this.user, this.meeting_id, this.type, this.reason, super.buildUnknownFields());
        }
    }
}
