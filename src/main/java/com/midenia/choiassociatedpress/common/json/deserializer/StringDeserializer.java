/*
 * Lets a String field accept any JSON value under fastjson. A quoted string is taken as is, a
 * number keeps its literal text, and any other value is parsed as a whole and turned into its
 * toString form. A JSON null becomes an empty string rather than null.
 */
package com.midenia.choiassociatedpress.common.json.deserializer;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

/**
 * Json解析字符串处理
 */
public class StringDeserializer implements ObjectDeserializer{
    public static StringDeserializer instance = new StringDeserializer();

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        return parseString(parser);
    }

    public static <T> T parseString(DefaultJSONParser parser) {
        String value;
        JSONLexer lexer = parser.lexer;

        if (lexer.token() == JSONToken.LITERAL_STRING) {
            //字符串直接解析
            value = lexer.stringVal();
            // Moves the lexer past the consumed value, hinting that a comma comes next, so the
            // enclosing parser continues at the following field.
            lexer.nextToken(JSONToken.COMMA);
        } else if((lexer.token() == JSONToken.LITERAL_INT) || (lexer.token() == JSONToken.LITERAL_FLOAT)){
            //数字转字符串
            value = lexer.numberString();
            lexer.nextToken(JSONToken.COMMA);
        } else  {
            // parse() consumes the whole value, including nested objects and arrays, so the lexer
            // also ends past it on this path.
            Object obj = parser.parse();
            // Null maps to "" so String fields are never left null by this deserializer; e.g.
            // {"a":1} becomes its JSON text.
            value = obj == null ? "" : obj.toString();
        }
        return (T) (value);
    }
}
