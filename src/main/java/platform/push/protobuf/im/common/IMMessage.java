/*
 * Holds one immutable chat message as a protocol-buffer message and converts it to and from the
 * wire format through the Wire library. Callers build instances with Builder, or get one from
 * ADAPTER.decode, which fills a Builder tag by tag and then calls build; newBuilder copies an
 * instance back into a Builder for edits. Any field may be null, and a null field is left out of
 * the encoded bytes, so encodedSize and encode must test the same fields for the same tags. Tags
 * the adapter does not know are kept as unknown-field bytes, written back after the known fields,
 * and counted by equals and hashCode.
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

public final class IMMessage extends Message<IMMessage, IMMessage.Builder>
{
    /**
     * Shared codec for this message type; the constructors hand it to Message, and decoding,
     * encoding and redaction all go through it.
     */
    public static final ProtoAdapter<IMMessage> ADAPTER = new ProtoAdapter_IMMessage();

    private static final long serialVersionUID = 0L;

    /**
     * Proto default values for the fields; neither build nor the constructors fill these in, so a
     * field left unset stays null rather than taking its default.
     */
    public static final IMMessageType DEFAULT_TYPE = IMMessageType.TEXT;

    public static final Long DEFAULT_MESSAGE_ID = 0L;

    public static final Boolean DEFAULT_IS_QUESTION = false;

    public static final Integer DEFAULT_TIMESTAMP = 0;

    public static final Integer DEFAULT_MEETING_ID = 0;

    public static final String DEFAULT_UUID = "";

    /**
     * Tags 1 to 10 on these fields must match the decode switch, encode and encodedSize; changing
     * a tag number in one place alone would make written and read bytes disagree.
     */
    @WireField(
            adapter = "platform.push.protobuf.im.common.IMMessageType#ADAPTER",
            tag = 1
    )
    public final IMMessageType type;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 2
    )
    public final Long message_id;

    @WireField(
            adapter = "platform.push.protobuf.im.common.User#ADAPTER",
            tag = 3
    )
    public final User from_user;

    /**
     * text, image and audio have separate tags, and nothing in this class ties which of them is
     * set to the value of type.
     */
    @WireField(
            adapter = "platform.push.protobuf.im.common.TextMeta#ADAPTER",
            tag = 4
    )
    public final TextMeta text;

    @WireField(
            adapter = "platform.push.protobuf.im.common.ImageMeta#ADAPTER",
            tag = 5
    )
    public final ImageMeta image;

    @WireField(
            adapter = "platform.push.protobuf.im.common.AudioMeta#ADAPTER",
            tag = 6
    )
    public final AudioMeta audio;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#BOOL",
            tag = 7
    )
    public final Boolean is_question;

    /**
     * timestamp and meeting_id are int32, so they only hold values within the signed 32-bit range.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 8
    )
    public final Integer timestamp;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 9
    )
    public final Integer meeting_id;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 10
    )
    public final String uuid;

    public IMMessage(IMMessageType type, Long message_id, User from_user, TextMeta text, ImageMeta image, AudioMeta audio, Boolean is_question, Integer timestamp, Integer meeting_id, String uuid)
    {
        this(type, message_id, from_user, text, image, audio, is_question, timestamp, meeting_id, uuid, ByteString.EMPTY);
    }
    /**
     * Unknown-field bytes are passed to Message so they survive a decode and re-encode; the
     * shorter constructor passes ByteString.EMPTY.
     */
    public IMMessage(IMMessageType type, Long message_id, User from_user, TextMeta text, ImageMeta image, AudioMeta audio, Boolean is_question, Integer timestamp, Integer meeting_id, String uuid, ByteString unknownFields)
    {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.message_id = message_id;
        this.from_user = from_user;
        this.text = text;
        this.image = image;
        this.audio = audio;
        this.is_question = is_question;
        this.timestamp = timestamp;
        this.meeting_id = meeting_id;
        this.uuid = uuid;
    }
    @Override
    public Builder newBuilder()
    {
        Builder builder = new Builder();
        builder.type = this.type;
        builder.message_id = this.message_id;
        builder.from_user = this.from_user;
        builder.text = this.text;
        builder.image = this.image;
        builder.audio = this.audio;
        builder.is_question = this.is_question;
        builder.timestamp = this.timestamp;
        builder.meeting_id = this.meeting_id;
        builder.uuid = this.uuid;
        // Copies unknown fields too, so a message rebuilt from this builder encodes the same extra
        // bytes.
        builder.addUnknownFields(unknownFields());
        return builder;
    }
    @Override
    public boolean equals(Object other)
    {
        if (other == this) return true;
        if (!(other instanceof IMMessage)) return false;
        IMMessage that = (IMMessage) other;
        // Unknown fields are compared first, so two messages with equal known fields but different
        // unknown bytes are not equal; Internal.equals treats two nulls as equal.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(this.type, that.type) && Internal.equals(this.message_id, that.message_id) && Internal.equals(this.from_user, that.from_user) && Internal.equals(this.text, that.text) && Internal.equals(this.image, that.image) && Internal.equals(this.audio, that.audio) && Internal.equals(this.is_question, that.is_question) && Internal.equals(this.timestamp, that.timestamp) && Internal.equals(this.meeting_id, that.meeting_id) && Internal.equals(this.uuid, that.uuid);
    }
    @Override
    public int hashCode()
    {
        // hashCode is a cache field in Message where 0 means not computed yet, so a message whose
        // real hash is 0 recomputes it on every call. Each step multiplies by 37 and adds the
        // field's hash, with null counting as 0; for example, with only type set, result is u*37 +
        // typeHash (u being the unknown-field hash), then multiplied by 37 once for each of the
        // nine later fields.
        int result = hashCode;
        if (result == 0)
        {
            result = unknownFields().hashCode();
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (message_id != null ? message_id.hashCode() : 0);
            result = result * 37 + (from_user != null ? from_user.hashCode() : 0);
            result = result * 37 + (text != null ? text.hashCode() : 0);
            result = result * 37 + (image != null ? image.hashCode() : 0);
            result = result * 37 + (audio != null ? audio.hashCode() : 0);
            result = result * 37 + (is_question != null ? is_question.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (meeting_id != null ? meeting_id.hashCode() : 0);
            result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        if (type != null) builder.append(", type=").append(type);
        if (message_id != null) builder.append(", message_id=").append(message_id);
        if (from_user != null) builder.append(", from_user=").append(from_user);
        if (text != null) builder.append(", text=").append(text);
        if (image != null) builder.append(", image=").append(image);
        if (audio != null) builder.append(", audio=").append(audio);
        if (is_question != null) builder.append(", is_question=").append(is_question);
        if (timestamp != null) builder.append(", timestamp=").append(timestamp);
        if (meeting_id != null) builder.append(", meeting_id=").append(meeting_id);
        if (uuid != null) builder.append(", uuid=").append(uuid);
        // Each present field was prefixed with ", ", so replacing the first two characters turns
        // that leading separator into the class name and brace; with every field null the builder
        // is empty, replace clamps its end to length 0, and the result is IMMessage{}.
        return builder.replace(0, 2, "IMMessage{").append('}').toString();
    }

    /**
     * Mutable staging object; fields can be assigned directly or through the chained setters, and
     * build copies them into a new immutable message.
     */
    public static final class Builder extends Message.Builder<IMMessage, Builder>
    {
        public IMMessageType type;

        public Long message_id;

        public User from_user;

        public TextMeta text;

        public ImageMeta image;

        public AudioMeta audio;

        public Boolean is_question;

        public Integer timestamp;

        public Integer meeting_id;

        public String uuid;

        public Builder() {
        }

        public Builder type(IMMessageType type)
        {
            this.type = type;
            return this;
        }

        public Builder message_id(Long message_id)
        {
            this.message_id = message_id;
            return this;
        }

        public Builder from_user(User from_user)
        {
            this.from_user = from_user;
            return this;
        }

        public Builder text(TextMeta text)
        {
            this.text = text;
            return this;
        }

        public Builder image(ImageMeta image)
        {
            this.image = image;
            return this;
        }

        public Builder audio(AudioMeta audio)
        {
            this.audio = audio;
            return this;
        }

        public Builder is_question(Boolean is_question)
        {
            this.is_question = is_question;
            return this;
        }

        public Builder timestamp(Integer timestamp)
        {
            this.timestamp = timestamp;
            return this;
        }

        public Builder meeting_id(Integer meeting_id)
        {
            this.meeting_id = meeting_id;
            return this;
        }

        public Builder uuid(String uuid)
        {
            this.uuid = uuid;
            return this;
        }

        @Override
        public IMMessage build()
        {
            // buildUnknownFields gathers the bytes added through addUnknownField or
            // addUnknownFields into one ByteString for the new message.
            return new IMMessage(type, message_id, from_user, text, image, audio, is_question, timestamp, meeting_id, uuid, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_IMMessage extends ProtoAdapter<IMMessage>
    {
        ProtoAdapter_IMMessage() {
            // LENGTH_DELIMITED because, when nested in another message, this type is written as a
            // length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, IMMessage.class);
        }
        @Override
        public int encodedSize(IMMessage value) {
            // Must mirror encode exactly: each non-null field adds its tag-plus-value size, null
            // fields add 0, and the raw unknown bytes add their length. When the message is
            // nested, this sum becomes its length prefix, so a mismatch corrupts the enclosing
            // message.
            return (value.type != null ? IMMessageType.ADAPTER.encodedSizeWithTag(1, value.type) : 0) + (value.message_id != null ? ProtoAdapter.INT64.encodedSizeWithTag(2, value.message_id) : 0) + (value.from_user != null ? User.ADAPTER.encodedSizeWithTag(3, value.from_user) : 0) + (value.text != null ? TextMeta.ADAPTER.encodedSizeWithTag(4, value.text) : 0) + (value.image != null ? ImageMeta.ADAPTER.encodedSizeWithTag(5, value.image) : 0) + (value.audio != null ? AudioMeta.ADAPTER.encodedSizeWithTag(6, value.audio) : 0) + (value.is_question != null ? ProtoAdapter.BOOL.encodedSizeWithTag(7, value.is_question) : 0) + (value.timestamp != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.timestamp) : 0) + (value.meeting_id != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.meeting_id) : 0) + (value.uuid != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.uuid) : 0) + value.unknownFields().size();
        }
        @Override
        public void encode(ProtoWriter writer, IMMessage value) throws IOException {
            if (value.type != null) IMMessageType.ADAPTER.encodeWithTag(writer, 1, value.type);
            if (value.message_id != null) ProtoAdapter.INT64.encodeWithTag(writer, 2, value.message_id);
            if (value.from_user != null) User.ADAPTER.encodeWithTag(writer, 3, value.from_user);
            if (value.text != null) TextMeta.ADAPTER.encodeWithTag(writer, 4, value.text);
            if (value.image != null) ImageMeta.ADAPTER.encodeWithTag(writer, 5, value.image);
            if (value.audio != null) AudioMeta.ADAPTER.encodeWithTag(writer, 6, value.audio);
            if (value.is_question != null) ProtoAdapter.BOOL.encodeWithTag(writer, 7, value.is_question);
            if (value.timestamp != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.timestamp);
            if (value.meeting_id != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.meeting_id);
            if (value.uuid != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.uuid);
            // Unknown fields are written last, after all known tags, so their original position
            // among known fields is not preserved.
            writer.writeBytes(value.unknownFields());
        }
        @Override
        public IMMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage returns a token that endMessage needs to confirm that reading stopped
            // at this message's end; nextTag returns -1 once that end is reached.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // An enum number with no IMMessageType constant is not dropped: it is stored
                    // as a varint unknown field under tag 1, so type stays null and re-encoding
                    // writes the number back.
                    case 1: {
                        try {
                            builder.type(IMMessageType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    // A repeated tag overwrites the earlier value, so the last occurrence wins.
                    case 2: builder.message_id(ProtoAdapter.INT64.decode(reader)); break;
                    case 3: builder.from_user(User.ADAPTER.decode(reader)); break;
                    case 4: builder.text(TextMeta.ADAPTER.decode(reader)); break;
                    case 5: builder.image(ImageMeta.ADAPTER.decode(reader)); break;
                    case 6: builder.audio(AudioMeta.ADAPTER.decode(reader)); break;
                    case 7: builder.is_question(ProtoAdapter.BOOL.decode(reader)); break;
                    case 8: builder.timestamp(ProtoAdapter.INT32.decode(reader)); break;
                    case 9: builder.meeting_id(ProtoAdapter.INT32.decode(reader)); break;
                    case 10: builder.uuid(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // Other tags are read with the raw adapter for their wire type and kept as
                        // they are, so they can be re-encoded.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value); }
                }}
            reader.endMessage(token); return builder.build();
        }
        @Override
        public IMMessage redact(IMMessage value) {
            // Works on a copy from newBuilder and redacts the four message-typed fields with their
            // own adapters; the scalar fields and uuid are kept unchanged, and unknown fields are
            // dropped.
            Builder builder = value.newBuilder();
            if (builder.from_user != null) builder.from_user = User.ADAPTER.redact(builder.from_user);
            if (builder.text != null) builder.text = TextMeta.ADAPTER.redact(builder.text);
            if (builder.image != null) builder.image = ImageMeta.ADAPTER.redact(builder.image);
            if (builder.audio != null) builder.audio = AudioMeta.ADAPTER.redact(builder.audio);
            builder.clearUnknownFields();
            return builder.build();
        } }
}
