/*
 * Swaps fastjson's process-wide parser config for one that sends every String target through
 * StringDeserializer. install replaces the static global config, and reset puts back a plain
 * ParserConfig.
 */
package com.midenia.choiassociatedpress.common.json;

import com.alibaba.fastjson.parser.ParserConfig;
import com.midenia.choiassociatedpress.common.json.deserializer.StringDeserializer;

/**
 * Deserialize config
 */
public class JsonParserConfig extends ParserConfig {

    public JsonParserConfig(){
        super();
        putDeserializer(String.class, StringDeserializer.instance);
    }

    public static void install(){
        // Only parses that use the global config after this assignment pick up the String
        // handling.
        global = new JsonParserConfig();
    }

    public static void reset(){
        global = new ParserConfig();
    }
}
