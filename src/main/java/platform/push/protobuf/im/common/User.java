/*
 * An immutable protobuf message holding six optional user fields on tags 1 to 6: an int32 id, a
 * name, an avatar, an int32 role, a company and a job. Each field may be null. Instances come from
 * Builder, are serialized and parsed by the nested adapter exposed as ADAPTER, and turn back into
 * a Builder through newBuilder for edits. Decoding keeps unrecognized tags as unknown-field bytes,
 * and encode writes them back after the known fields, so a round trip keeps them. Equality and the
 * hash cover those bytes as well as the six fields.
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

public final class User extends Message<User, User.Builder> {
    /**
     * Shared codec that every constructor passes to the base class and that nesting messages use
     * to read and write a User.
     */
    public static final ProtoAdapter<User> ADAPTER = new ProtoAdapter_User();
    /**
     * These defaults are never applied here: a field that is absent from decoded bytes, or never
     * set on the Builder, stays null instead of taking these values.
     */
    public static final Integer DEFAULT_UID = 0;
    public static final String DEFAULT_SNAME = "";
    public static final String DEFAULT_AVATAR = "";
    public static final Integer DEFAULT_ROLE = 0;
    public static final String DEFAULT_COMPANY = "";
    public static final String DEFAULT_COMPANY_JOB = "";
    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer uid;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String sname;
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String avatar;
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer role;
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String company;
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String company_job;

    public User(Integer uid, String sname, String avatar, Integer role, String company, String company_job) {
        this(uid, sname, avatar, role, company, company_job, ByteString.EMPTY);
    }

    public User(Integer uid, String sname, String avatar, Integer role, String company, String company_job, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.uid = uid;
        this.sname = sname;
        this.avatar = avatar;
        this.role = role;
        this.company = company;
        this.company_job = company_job;
    }

    /**
     * Copies every field and the unknown-field bytes into a fresh Builder, so calling build() on
     * an untouched copy gives a message equal to this one.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uid = this.uid;
        builder.sname = this.sname;
        builder.avatar = this.avatar;
        builder.role = this.role;
        builder.company = this.company;
        builder.company_job = this.company_job;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof User)) {
            return false;
        } else {
            User o = (User) other;
            // Unknown bytes are compared too, so two Users with the same six fields but different
            // unrecognized tags are not equal. Internal.equals treats two nulls as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.uid, o.uid) && Internal.equals(this.sname, o.sname) && Internal.equals(this.avatar, o.avatar) && Internal.equals(this.role, o.role) && Internal.equals(this.company, o.company) && Internal.equals(this.company_job, o.company_job);
        }
    }

    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. Each
        // step multiplies by 37 and adds the next field's hash in tag order, with null counting as
        // 0. A result that really is 0 is recomputed on each call and gives the same value.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            result = result * 37 + (this.sname != null ? this.sname.hashCode() : 0);
            result = result * 37 + (this.avatar != null ? this.avatar.hashCode() : 0);
            result = result * 37 + (this.role != null ? this.role.hashCode() : 0);
            result = result * 37 + (this.company != null ? this.company.hashCode() : 0);
            result = result * 37 + (this.company_job != null ? this.company_job.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        // Each present field is appended with a leading comma, and replace(0, 2, ...) then swaps
        // the first comma and space for the class prefix. For example, uid=7 alone gives
        // User{uid=7}. With no fields set, the end index is clamped and the result is User{}.
        StringBuilder builder = new StringBuilder();
        if (this.uid != null) {
            builder.append(", uid=").append(this.uid);
        }

        if (this.sname != null) {
            builder.append(", sname=").append(this.sname);
        }

        if (this.avatar != null) {
            builder.append(", avatar=").append(this.avatar);
        }

        if (this.role != null) {
            builder.append(", role=").append(this.role);
        }

        if (this.company != null) {
            builder.append(", company=").append(this.company);
        }

        if (this.company_job != null) {
            builder.append(", company_job=").append(this.company_job);
        }

        return builder.replace(0, 2, "User{").append('}').toString();
    }

    private static final class ProtoAdapter_User extends ProtoAdapter<User> {
        ProtoAdapter_User() {
            // Length-delimited is the wire type used when a User is embedded in another message.
            super(FieldEncoding.LENGTH_DELIMITED, User.class);
        }

        public int encodedSize(User value) {
            // Must equal exactly what encode writes: the key and payload of each non-null field,
            // plus the raw unknown bytes. For example, uid=5 takes 2 bytes (key 0x08 and varint
            // 5), and sname "ab" takes 4 (key, length, two bytes). A negative int32 takes a
            // 10-byte varint.
            return (value.uid != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.uid) : 0) + (value.sname != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.sname) : 0) + (value.avatar != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.avatar) : 0) + (value.role != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.role) : 0) + (value.company != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.company) : 0) + (value.company_job != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.company_job) : 0) + value.unknownFields().size();
        }

        /**
         * Fields go out in tag order and nulls are skipped. The preserved unknown bytes always
         * come last, whatever their position in the input.
         */
        public void encode(ProtoWriter writer, User value) throws IOException {
            if (value.uid != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.uid);
            }

            if (value.sname != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.sname);
            }

            if (value.avatar != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.avatar);
            }

            if (value.role != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 4, value.role);
            }

            if (value.company != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.company);
            }

            if (value.company_job != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.company_job);
            }

            writer.writeBytes(value.unknownFields());
        }

        public User decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token marks this nesting level. It must go back to endMessage once nextTag
            // returns -1, which lets a User be decoded inside an enclosing message.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                // A repeated known tag overwrites the earlier value through its setter, so the
                // last occurrence wins.
                switch (tag) {
                    case 1:
                        builder.uid(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 2:
                        builder.sname(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.avatar(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.role(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 5:
                        builder.company(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.company_job(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read raw according to its wire type and stored on
                        // the builder, which lets it survive a decode and re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
        }

        /**
         * Redaction here only discards unknown fields. All six known fields are copied unchanged.
         */
        public User redact(User value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<User, Builder> {
        public Integer uid;
        public String sname;
        public String avatar;
        public Integer role;
        public String company;
        public String company_job;

        public Builder() {
        }

        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder sname(String sname) {
            this.sname = sname;
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder role(Integer role) {
            this.role = role;
            return this;
        }

        public Builder company(String company) {
            this.company = company;
            return this;
        }

        public Builder company_job(String company_job) {
            this.company_job = company_job;
            return this;
        }

        public User build() {
            // No field is required. Any mix of nulls is accepted, and the unknown bytes gathered
            // so far are attached.
            return new User(this.uid, this.sname, this.avatar, this.role, this.company, this.company_job, super.buildUnknownFields());
        }
    }
}
