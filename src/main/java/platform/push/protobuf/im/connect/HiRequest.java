/*
 * An immutable protobuf message with one optional string on tag 1, built through Builder and
 * serialized by the nested adapter. The adapter keeps unrecognized tags as unknown bytes and
 * writes them back after the string.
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

public final class HiRequest extends Message<HiRequest, HiRequest.Builder> {
    public static final ProtoAdapter<HiRequest> ADAPTER = new ProtoAdapter_HiRequest();
    /**
     * Only a published constant: neither the constructors, Builder nor decode fill it in, so a
     * message without tag 1 has msg null, not this value.
     */
    public static final String DEFAULT_MSG = "hi";
    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String msg;

    public HiRequest(String msg) {
        this(msg, ByteString.EMPTY);
    }

    /**
     * Both the short constructor and Builder.build() end here.
     */
    public HiRequest(String msg, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg = msg;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msg = this.msg;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof HiRequest)) {
            return false;
        } else {
            HiRequest o = (HiRequest) other;
            // The unknown bytes must match as well as msg, and two null msg values count as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.msg, o.msg);
        }
    }

    public int hashCode() {
        // Folds the msg hash into the unknown-bytes hash as h*37 plus the field hash, with null as
        // 0. The result is cached once it is nonzero.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.msg != null ? this.msg.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        // For example, msg "hi" builds the text ", msg=hi", which the prefix replacement turns
        // into HiRequest{msg=hi}. With msg null the output is HiRequest{}.
        StringBuilder builder = new StringBuilder();
        if (this.msg != null) {
            builder.append(", msg=").append(this.msg);
        }

        return builder.replace(0, 2, "HiRequest{").append('}').toString();
    }

    private static final class ProtoAdapter_HiRequest extends ProtoAdapter<HiRequest> {
        ProtoAdapter_HiRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, HiRequest.class);
        }

        public int encodedSize(HiRequest value) {
            // For example, msg "hi" costs 4 bytes: key 0x0A, length 2 and two characters, plus any
            // unknown bytes.
            return (value.msg != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, HiRequest value) throws IOException {
            if (value.msg != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg);
            }

            writer.writeBytes(value.unknownFields());
        }

        public HiRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token marks this nesting level and must be returned to endMessage when nextTag
            // signals the end with -1.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        // A repeated tag 1 overwrites the earlier value, so the last occurrence
                        // wins.
                        builder.msg(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognized tags are stored raw by wire type so that encode can write
                        // them back.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        /**
         * Only unknown fields are removed. The msg text is kept.
         */
        public HiRequest redact(HiRequest value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<HiRequest, Builder> {
        public String msg;

        public Builder() {
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public HiRequest build() {
            return new HiRequest(this.msg, super.buildUnknownFields());
        }
    }
}
