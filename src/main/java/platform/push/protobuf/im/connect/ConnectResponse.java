/*
 * An immutable protobuf message with a single optional ErrCode enum on tag 1, built through
 * Builder and serialized by the nested adapter. An enum number that ErrCode does not define is not
 * lost on decode: it is stored as an unknown varint field and written back on encode.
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

import platform.push.protobuf.im.ErrCode;

public final class ConnectResponse extends Message<ConnectResponse, ConnectResponse.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<ConnectResponse> ADAPTER = new ProtoAdapter_ConnectResponse();
    /**
     * Not applied by decode or build: an absent err_code stays null, so null and ErrCode.OK are
     * distinct states of this message.
     */
    public static final ErrCode DEFAULT_ERR_CODE = ErrCode.OK;
    @WireField(adapter = "platform.push.protobuf.im.ErrCode#ADAPTER", tag = 1)
    public final ErrCode err_code;

    public ConnectResponse(ErrCode err_code) {
        this(err_code, ByteString.EMPTY);
    }

    public ConnectResponse(ErrCode err_code, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.err_code = err_code;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.err_code = this.err_code;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ConnectResponse)) {
            return false;
        } else {
            ConnectResponse o = (ConnectResponse) other;
            // The unknown bytes take part, so an undefined enum number kept from decoding makes
            // the message differ from one without it.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.err_code, o.err_code);
        }
    }

    public int hashCode() {
        // Folds the err_code hash into the unknown-bytes hash as h*37 plus the field hash, with
        // null as 0. The result is cached once it is nonzero.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.err_code != null ? this.err_code.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        // With err_code null the output is ConnectResponse{}.
        StringBuilder builder = new StringBuilder();
        if (this.err_code != null) {
            builder.append(", err_code=").append(this.err_code);
        }

        return builder.replace(0, 2, "ConnectResponse{").append('}').toString();
    }

    private static final class ProtoAdapter_ConnectResponse extends ProtoAdapter<ConnectResponse> {
        ProtoAdapter_ConnectResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, ConnectResponse.class);
        }

        public int encodedSize(ConnectResponse value) {
            // Delegates the key and enum varint size to ErrCode.ADAPTER, then adds the raw unknown
            // bytes, matching encode.
            return (value.err_code != null ? ErrCode.ADAPTER.encodedSizeWithTag(1, value.err_code) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ConnectResponse value) throws IOException {
            if (value.err_code != null) {
                ErrCode.ADAPTER.encodeWithTag(writer, 1, value.err_code);
            }

            writer.writeBytes(value.unknownFields());
        }

        public ConnectResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        // ErrCode.ADAPTER throws when a number has no constant. The catch keeps
                        // that number as a tag-1 varint unknown field, so err_code stays null
                        // while re-encoding still writes the same tag and value.
                        try {
                            builder.err_code(ErrCode.ADAPTER.decode(reader));
                        } catch (EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    default:
                        // Any other tag is kept raw by wire type.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        /**
         * Clearing unknown fields also drops any undefined err_code number that decode preserved.
         */
        public ConnectResponse redact(ConnectResponse value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<ConnectResponse, Builder> {
        public ErrCode err_code;

        public Builder() {
        }

        public Builder err_code(ErrCode err_code) {
            this.err_code = err_code;
            return this;
        }

        /**
         * The unknown bytes gathered so far, including a preserved enum number, go into the new
         * message.
         */
        public ConnectResponse build() {
            return new ConnectResponse(this.err_code, super.buildUnknownFields());
        }
    }
}
