/*
 * Wraps a single optional text value as a protobuf message, encoded and decoded through the nested
 * adapter held in ADAPTER. Decoding fills a Builder with the last tag 1 string and keeps every
 * other tag as raw bytes, which encode writes back after the text. Redaction keeps the text and
 * only drops those extra bytes.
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

public final class TextMeta extends Message<TextMeta, TextMeta.Builder> {
    public static final ProtoAdapter<TextMeta> ADAPTER = new ProtoAdapter_TextMeta();
    /**
     * Not applied by decode or build: a missing tag 1 leaves content null rather than this
     * default.
     */
    public static final String DEFAULT_CONTENT = "";
    private static final long serialVersionUID = 0;
    /**
     * Tag 1, written as a length-prefixed UTF-8 string.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String content;

    public TextMeta(String content) {
        this(content, ByteString.EMPTY);
    }

    public TextMeta(String content, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.content = content;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.content = this.content;
        // Copies unknown bytes so a rebuild keeps them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextMeta)) {
            return false;
        }
        TextMeta textMeta = (TextMeta) obj;
        // Compares unknown bytes as well as content.
        if (!unknownFields().equals(textMeta.unknownFields()) || !Internal.equals(this.content, textMeta.content)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Zero stands for not yet computed, so a hash that is truly zero is recomputed each time.
        int cached = this.hashCode;
        if (cached != 0) {
            return cached;
        }
        // With unknown-bytes hash u and content hash c the result is u*37 + c; null content adds
        // 0.
        int hashCode = (unknownFields().hashCode() * 37) + (this.content != null ? this.content.hashCode() : 0);
        this.hashCode = hashCode;
        return hashCode;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.content != null) {
            sb.append(", content=").append(this.content);
        }
        // Content is shown raw, without quotes or escaping; with nothing set the result is
        // TextMeta{}.
        return sb.replace(0, 2, "TextMeta{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<TextMeta, Builder> {
        public String content;

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public TextMeta build() {
            return new TextMeta(this.content, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_TextMeta extends ProtoAdapter<TextMeta> {
        ProtoAdapter_TextMeta() {
            super(FieldEncoding.LENGTH_DELIMITED, TextMeta.class);
        }

        public int encodedSize(TextMeta textMeta) {
            int contentSize;
            // For content "hi" the size is a key byte, a length byte holding 2, and two UTF-8
            // bytes, 4 in total; null content adds 0, matching encode.
            if (textMeta.content != null) {
                contentSize = ProtoAdapter.STRING.encodedSizeWithTag(1, textMeta.content);
            } else {
                contentSize = 0;
            }
            return contentSize + textMeta.unknownFields().size();
        }

        public void encode(ProtoWriter protoWriter, TextMeta textMeta) throws IOException {
            if (textMeta.content != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, textMeta.content);
            }
            // Unknown bytes follow the text, whatever their position in the input.
            protoWriter.writeBytes(textMeta.unknownFields());
        }

        @SuppressWarnings("unchecked")
        public TextMeta decode(ProtoReader protoReader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = protoReader.beginMessage();
            while (true) {
                // -1 marks the end of the bytes bounded by beginMessage.
                int nextTag = protoReader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            // A repeated tag 1 overwrites the earlier text.
                            builder.content(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        default:
                            FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                            // Other tags are kept raw by their wire type so they survive
                            // re-encoding.
                            builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                            break;
                    }
                } else {
                    // Pairs with beginMessage so the reader continues at the enclosing message's
                    // next field.
                    protoReader.endMessage(beginMessage);
                    return builder.build();
                }
            }
        }

        @SuppressWarnings("unchecked")
        public TextMeta redact(TextMeta textMeta) {
            Builder newBuilder = textMeta.newBuilder();
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }
    }
}
