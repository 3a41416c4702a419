/*
 * Classifies JSON text by its first character alone: '{' means object, '[' means array and
 * anything else is an error, with the rest left unchecked.
 */
package com.jallenia.utils;

public class JsonUtil {
    public enum JSON_TYPE {
        JSON_TYPE_OBJECT,
        JSON_TYPE_ARRAY,
        JSON_TYPE_ERROR
    }

    public static JSON_TYPE getJsonType(String json){
        // Null or empty input is an error, and so is leading whitespace, since " {}" starts with a
        // space.
        if(json==null||"".equals(json)){
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
        char[] strChar = json.substring(0, 1).toCharArray();
        char firstChar = strChar[0];
        if(firstChar == '{'){
            return JSON_TYPE.JSON_TYPE_OBJECT;
        }else if(firstChar == '['){
            return JSON_TYPE.JSON_TYPE_ARRAY;
        }else{
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
    }
}
