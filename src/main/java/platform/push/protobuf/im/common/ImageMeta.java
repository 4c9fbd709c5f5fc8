/*
 * Holds an image's URL, height and width as an immutable protocol-buffer message, encoded and
 * decoded by the Wire library through ADAPTER. Instances come from the constructors, from
 * Builder.build, or from ADAPTER.decode, which reads tags 1 to 3 into a Builder and stores any
 * other tags as unknown bytes. Null fields are left out of the wire format, and encodedSize has to
 * count exactly the fields that encode writes.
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

public final class ImageMeta extends Message<ImageMeta, ImageMeta.Builder>
{
    public static final ProtoAdapter<ImageMeta> ADAPTER = new ProtoAdapter_ImageMeta();

    private static final long serialVersionUID = 0L;

    /**
     * Defaults for the proto fields; nothing here substitutes them, so an unset url, height or
     * width stays null.
     */
    public static final String DEFAULT_URL = "";

    public static final Integer DEFAULT_HEIGHT = 0;

    public static final Integer DEFAULT_WIDTH = 0;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String url;

    /**
     * height and width are int32 with no range check here, so negative values are stored and
     * encoded as given, each taking ten bytes as a varint.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 2
    )
    public final Integer height;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 3
    )
    public final Integer width;

    public ImageMeta(String url, Integer height, Integer width)
    {
        this(url, height, width, ByteString.EMPTY);
    }
    public ImageMeta(String url, Integer height, Integer width, ByteString unknownFields)
    {
        super(ADAPTER, unknownFields);
        this.url = url;
        this.height = height;
        this.width = width;
    }
    @Override
    public Builder newBuilder()
    {
        Builder builder = new Builder();
        builder.url = this.url;
        builder.height = this.height;
        builder.width = this.width;
        builder.addUnknownFields(unknownFields());
        return builder;
    }
    @Override
    public boolean equals(Object other)
    {
        if (other == this) return true;
        if (!(other instanceof ImageMeta)) return false;
        ImageMeta that = (ImageMeta) other;
        // Unknown bytes count toward equality, so two images with the same url and size but
        // different extra tags are unequal.
        return unknownFields().equals(that.unknownFields()) && Internal.equals(this.url, that.url) && Internal.equals(this.height, that.height) && Internal.equals(this.width, that.width);
    }
    @Override
    public int hashCode()
    {
        // Cached in Message's hashCode field, where 0 means not yet computed; for example, with
        // url null the url step adds 0, giving u*37, and the height step then gives (u*37)*37 plus
        // the height's hash.
        int result = hashCode;
        if (result == 0)
        {
            result = unknownFields().hashCode();
            result = result * 37 + (url != null ? url.hashCode() : 0);
            result = result * 37 + (height != null ? height.hashCode() : 0);
            result = result * 37 + (width != null ? width.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        if (url != null) builder.append(", url=").append(url);
        if (height != null) builder.append(", height=").append(height);
        if (width != null) builder.append(", width=").append(width);
        // Replaces the leading ", " of the first present field; with all fields null the result is
        // ImageMeta{}.
        return builder.replace(0, 2, "ImageMeta{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ImageMeta, Builder>
    {
        public String url;

        public Integer height;

        public Integer width;

        public Builder() {
        }

        public Builder url(String url)
        {
            this.url = url;
            return this;
        }

        public Builder height(Integer height)
        {
            this.height = height;
            return this;
        }

        public Builder width(Integer width)
        {
            this.width = width;
            return this;
        }

        @Override
        public ImageMeta build()
        {
            // Collects any unknown fields added to the builder, so decode keeps them in the built
            // message.
            return new ImageMeta(url, height, width, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ImageMeta extends ProtoAdapter<ImageMeta>
    {
        ProtoAdapter_ImageMeta() {
            super(FieldEncoding.LENGTH_DELIMITED, ImageMeta.class);
        }
        @Override
        public int encodedSize(ImageMeta value) {
            // Size of the encoded body: each non-null field's tagged size plus the length of the
            // unknown bytes. It must agree with encode, or the length prefix written for a nested
            // ImageMeta would be wrong.
            return (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.url) : 0) + (value.height != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.height) : 0) + (value.width != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.width) : 0) + value.unknownFields().size();
        }
        @Override
        public void encode(ProtoWriter writer, ImageMeta value) throws IOException {
            if (value.url != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
            if (value.height != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.height);
            if (value.width != null) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.width);
            writer.writeBytes(value.unknownFields());
        }
        @Override
        public ImageMeta decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Loops until nextTag returns -1 at the end of this message; a repeated tag overwrites
            // the earlier value, so the last one wins.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.url(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.height(ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.width(ProtoAdapter.INT32.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value); }
                }}
            reader.endMessage(token); return builder.build();
        }
        @Override
        public ImageMeta redact(ImageMeta value) {
            // No field here is redacted, so redaction only removes unknown fields and keeps url,
            // height and width.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        } }
}
