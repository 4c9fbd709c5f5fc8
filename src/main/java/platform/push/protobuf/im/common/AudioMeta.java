/*
 * Immutable Wire protocol message that describes an audio item by url, format and duration, with a
 * Builder to construct it and a nested adapter that serializes it in protobuf form. Every field is
 * optional, and a null field is left out of the encoding, the size, the hash and the string form.
 * Tags this class does not know are kept as unknown fields, so they survive a decode followed by a
 * re-encode.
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

public final class AudioMeta extends Message<AudioMeta, AudioMeta.Builder> {
    public static final ProtoAdapter<AudioMeta> ADAPTER = new ProtoAdapter_AudioMeta();

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are declared, but neither the constructor nor the builder applies them, so
     * absent fields stay null.
     */
    public static final String DEFAULT_URL = "";

    public static final String DEFAULT_FORMAT = "";

    public static final Integer DEFAULT_DURATION = 0;

    /**
     * 音频url
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String url;

    /**
     * 音频格式
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String format;

    /**
     * 音频时长
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer duration;

    public AudioMeta(String url, String format, Integer duration) {
        // Builds the message with no unknown fields.
        this(url, format, duration, ByteString.EMPTY);
    }

    public AudioMeta(String url, String format, Integer duration, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.url = url;
        this.format = format;
        this.duration = duration;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = url;
        builder.format = format;
        builder.duration = duration;
        // Copies the unknown fields too, so a message rebuilt from this builder keeps the fields
        // it could not interpret.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AudioMeta)) return false;
        AudioMeta o = (AudioMeta) other;
        // Equality also requires the unknown fields to match, not only the three known fields.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(url, o.url)
                && Internal.equals(format, o.format)
                && Internal.equals(duration, o.duration);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
        // message whose hash really is 0 is therefore recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Folds in each field with multiplier 37, using 0 for a null field.
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (format != null ? format.hashCode() : 0);
            result = result * 37 + (duration != null ? duration.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (url != null) builder.append(", url=").append(url);
        if (format != null) builder.append(", format=").append(format);
        if (duration != null) builder.append(", duration=").append(duration);
        // Each present field adds a leading ", ", and replacing the first two characters with the
        // prefix removes the first separator. With only url "a", this gives AudioMeta{url=a}, and
        // with every field null it gives AudioMeta{}.
        return builder.replace(0, 2, "AudioMeta{").append('}').toString();
    }

    private static final class ProtoAdapter_AudioMeta extends ProtoAdapter<AudioMeta> {
        ProtoAdapter_AudioMeta() {
            // The message is written length-delimited when it is nested inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, AudioMeta.class);
        }

        @Override
        public int encodedSize(AudioMeta value) {
            // The size must match exactly what encode writes, so it uses the same null check for
            // each tag plus the raw size of the unknown bytes.
            return (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.url) : 0)
                    + (value.format != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.format) : 0)
                    + (value.duration != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.duration) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AudioMeta value) throws IOException {
            if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
            if (value.format != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.format);
            if (value.duration != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.duration);
            // Unknown fields are appended as raw bytes after the known ones.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AudioMeta decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage limit the read to this message's bytes, and nextTag
            // returns -1 at its end.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.url(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.format(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.duration(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read with the raw adapter for its wire encoding
                        // and stored rather than skipped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AudioMeta redact(AudioMeta value) {
            // Redaction only drops the unknown fields, and url, format and duration are kept as
            // they are.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable builder whose fields may be set directly or through the chained setters. Any field
     * left unset stays null in the built message.
     */
    public static final class Builder extends Message.Builder<AudioMeta, Builder> {
        public String url;

        public String format;

        public Integer duration;

        public Builder() {
        }

        /**
         * 音频url
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * 音频格式
         */
        public Builder format(String format) {
            this.format = format;
            return this;
        }

        /**
         * 音频时长
         */
        public Builder duration(Integer duration) {
            this.duration = duration;
            return this;
        }

        @Override
        public AudioMeta build() {
            // buildUnknownFields gathers the fields added through addUnknownField(s) and passes
            // them into the new message.
            return new AudioMeta(url, format, duration, super.buildUnknownFields());
        }
    }
}
