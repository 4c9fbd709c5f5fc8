/*
 * Reads one JSON value into a NullableDouble for fastjson; SignedHttp.init registers it globally.
 * Numeric tokens are parsed from their text, and anything else goes through the generic parser and
 * TypeUtils.castToDouble. JSON null gives an instance marked null rather than a Java null.
 */
package com.midenia.choiassociatedpress.common.net;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;

public class NullableDoubleDeserializer implements ObjectDeserializer {

    public static final NullableDoubleDeserializer INSTANCE = new NullableDoubleDeserializer();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        NullableDouble value;
        final JSONLexer lexer = parser.lexer;
        // For example, 12 arrives as LITERAL_INT and becomes 12.0.
        if (lexer.token() == JSONToken.LITERAL_INT) {
            String val = lexer.numberString();
            // Moves the lexer past the number, expecting a comma next, so parsing continues with
            // the following field.
            lexer.nextToken(JSONToken.COMMA);
            value = new NullableDouble(Double.parseDouble(val));
        } else if (lexer.token() == JSONToken.LITERAL_FLOAT) {
            String val = lexer.numberString();
            lexer.nextToken(JSONToken.COMMA);
            value = new NullableDouble(Double.parseDouble(val));
        } else {
            Object obj = parser.parse();
            if (obj == null) {
                value = new NullableDouble();
            } else {
                Double doubleVal = TypeUtils.castToDouble(obj);
                value = doubleVal == null ? new NullableDouble() : new NullableDouble(doubleVal.doubleValue());
            }
        }
        return (T) value;
    }

    public int matchToken() {
        return JSONToken.LITERAL_INT;
    }

}
