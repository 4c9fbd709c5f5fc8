/*
 * An immutable protobuf message carrying three optional strings on tags 1 to 3: a connection id, a
 * token and a sign value. Instances are built through Builder and serialized by the nested
 * adapter. Decoding keeps unrecognized tags as unknown bytes, which encode writes back after the
 * three fields. Equality and hashing include those bytes.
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

public final class ConnectRequest extends Message<ConnectRequest, ConnectRequest.Builder> {
    public static final ProtoAdapter<ConnectRequest> ADAPTER = new ProtoAdapter_ConnectRequest();
    /**
     * None of these defaults is filled in by the constructors, Builder or decode, so an absent
     * field stays null rather than becoming an empty string.
     */
    public static final String DEFAULT_CONN_ID = "";
    public static final String DEFAULT_TOKEN = "";
    public static final String DEFAULT_SIGN = "";
    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String conn_id;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String token;
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String sign;

    public ConnectRequest(String conn_id, String token, String sign) {
        this(conn_id, token, sign, ByteString.EMPTY);
    }

    /**
     * Both the short constructor and Builder.build() end here, handing the unknown bytes to the
     * base class.
     */
    public ConnectRequest(String conn_id, String token, String sign, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conn_id = conn_id;
        this.token = token;
        this.sign = sign;
    }

    /**
     * The copy carries all three strings and the unknown bytes, so rebuilding it unchanged gives
     * an equal message.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conn_id = this.conn_id;
        builder.token = this.token;
        builder.sign = this.sign;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ConnectRequest)) {
            return false;
        } else {
            ConnectRequest o = (ConnectRequest) other;
            // Unknown bytes must match as well as conn_id, token and sign. Fields that are null on
            // both sides count as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.conn_id, o.conn_id) && Internal.equals(this.token, o.token) && Internal.equals(this.sign, o.sign);
        }
    }

    public int hashCode() {
        // Starts from the unknown-bytes hash and folds in conn_id, token and sign in that order as
        // h*37 plus the field hash, with null as 0. The result is cached once it is nonzero.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.conn_id != null ? this.conn_id.hashCode() : 0);
            result = result * 37 + (this.token != null ? this.token.hashCode() : 0);
            result = result * 37 + (this.sign != null ? this.sign.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        // Present fields get a leading comma, and the first comma and space is then replaced by
        // the class prefix. With nothing set the output is ConnectRequest{}.
        StringBuilder builder = new StringBuilder();
        if (this.conn_id != null) {
            builder.append(", conn_id=").append(this.conn_id);
        }

        if (this.token != null) {
            builder.append(", token=").append(this.token);
        }

        if (this.sign != null) {
            builder.append(", sign=").append(this.sign);
        }

        return builder.replace(0, 2, "ConnectRequest{").append('}').toString();
    }

    private static final class ProtoAdapter_ConnectRequest extends ProtoAdapter<ConnectRequest> {
        ProtoAdapter_ConnectRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, ConnectRequest.class);
        }

        public int encodedSize(ConnectRequest value) {
            // Has to match encode byte for byte. For example, a 200-character ASCII token needs a
            // 1-byte key, a 2-byte length varint and 200 bytes, 203 in all.
            return (value.conn_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.conn_id) : 0) + (value.token != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.token) : 0) + (value.sign != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.sign) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ConnectRequest value) throws IOException {
            if (value.conn_id != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conn_id);
            }

            if (value.token != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.token);
            }

            if (value.sign != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.sign);
            }

            // Unknown bytes are appended after the three known fields, whatever their original
            // position.
            writer.writeBytes(value.unknownFields());
        }

        public ConnectRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // This local token is the reader's nesting marker, unrelated to the token field. It
            // must be passed to endMessage when nextTag returns -1.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                // A repeated tag overwrites the earlier value, so the last occurrence wins.
                switch (tag) {
                    case 1:
                        builder.conn_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.token(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.sign(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognized tags are stored raw by wire type so that re-encoding emits
                        // them again.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        /**
         * Only unknown fields are dropped. The token and sign strings are kept as they are.
         */
        public ConnectRequest redact(ConnectRequest value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<ConnectRequest, Builder> {
        public String conn_id;
        public String token;
        public String sign;

        public Builder() {
        }

        public Builder conn_id(String conn_id) {
            this.conn_id = conn_id;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public ConnectRequest build() {
            return new ConnectRequest(this.conn_id, this.token, this.sign, super.buildUnknownFields());
        }
    }
}
