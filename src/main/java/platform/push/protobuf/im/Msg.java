/*
 * The envelope message, encoded and decoded with Wire. It has three optional fields: mid (int64,
 * tag 1), name (string, tag 2) and content (bytes, tag 3). ADAPTER writes the fields that are set
 * in tag order, then any unknown fields. decode keeps fields with other tags as unknown fields, so
 * a Msg that is read and written again still carries them. Instances are immutable; newBuilder
 * returns a Builder that makes changed copies. SocketThread encodes a Msg with ADAPTER as the body
 * after the header.
 */
package platform.push.protobuf.im;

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
 * The envelope of every packet: its id (mid, pairs a response with its request), the name of the message it carries (see ProtoMapper) and that message encoded.
 */
public final class Msg extends Message<Msg, Msg.Builder> {
    /**
     * The one adapter used for size, encode, decode and redact; each instance also passes it to
     * Message.
     */
    public static final ProtoAdapter<Msg> ADAPTER = new ProtoAdapter_Msg();
    private static final long serialVersionUID = 0L;

    /**
     * A null field is absent and is left out of the encoding.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long mid;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String name;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#BYTES"
    )
    public final ByteString content;

    /**
     * Creates a Msg with no unknown fields.
     */
    public Msg(Long mid, String name, ByteString content) {
        this(mid, name, content, ByteString.EMPTY);
    }

    public Msg(Long mid, String name, ByteString content, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.mid = mid;
        this.name = name;
        this.content = content;
    }

    /**
     * The Builder starts with this message's three fields and its unknown fields, so build without
     * changes gives an equal Msg.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.mid = this.mid;
        builder.name = this.name;
        builder.content = this.content;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Two Msg objects are equal when mid, name, content and the unknown fields are all equal;
     * Internal.equals counts two nulls as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Msg)) {
            return false;
        }
        Msg o = (Msg) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(mid, o.mid)
                && Internal.equals(name, o.name)
                && Internal.equals(content, o.content);
    }

    /**
     * The result is cached in Message's hashCode field, where 0 means not yet computed. A hash
     * that really comes out as 0 is therefore computed again on each call. Each field is folded in
     * as result*37 plus its hash, with 0 for null.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (mid != null ? mid.hashCode() : 0);
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (mid != null) builder.append(", mid=").append(mid);
        if (name != null) builder.append(", name=").append(name);
        if (content != null) builder.append(", content=").append(content);
        // Replaces the leading ", " with "Msg{". For example, mid 5 and name hi give "Msg{mid=5,
        // name=hi}". With no fields set, replace(0, 0, ...) inserts the prefix and gives "Msg{}".
        return builder.replace(0, Math.min(2, builder.length()), "Msg{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Msg, Builder> {
        public Long mid;
        public String name;
        public ByteString content;

        public Builder() {
        }

        public Builder mid(Long mid) {
            this.mid = mid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder content(ByteString content) {
            this.content = content;
            return this;
        }

        @Override
        public Msg build() {
            // The built Msg also carries any unknown fields added to the Builder.
            return new Msg(mid, name, content, super.buildUnknownFields());
        }
    }

    /**
     * Reads and writes the protobuf wire format. LENGTH_DELIMITED means a Msg nested in another
     * message is written as a length-prefixed run of bytes.
     */
    private static final class ProtoAdapter_Msg extends ProtoAdapter<Msg> {
        ProtoAdapter_Msg() {
            super(FieldEncoding.LENGTH_DELIMITED, Msg.class);
        }

        @Override
        public int encodedSize(Msg value) {
            // Must match what encode writes: each field that is present, with its tag, plus the
            // raw bytes of the unknown fields.
            return (value.mid != null ? ProtoAdapter.INT64.encodedSizeWithTag(1, value.mid) : 0)
                    + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.name) : 0)
                    + (value.content != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.content) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Msg value) throws IOException {
            if (value.mid != null) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.mid);
            if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
            if (value.content != null) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.content);
            // Unknown fields are written last, as the raw bytes they were read as.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Msg decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket this message's fields; nextTag returns -1 at its
            // end. When a tag appears twice, the later value replaces the earlier one.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.mid(ProtoAdapter.INT64.decode(reader)); break;
                    case 2: builder.name(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.content(ProtoAdapter.BYTES.decode(reader)); break;
                    default: {
                        // An unknown tag is read raw in the encoding it was sent with and kept, so
                        // it is written back unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Msg redact(Msg value) {
            // Removes only the unknown fields. No field here is marked as redacted, so mid, name
            // and content are kept.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
