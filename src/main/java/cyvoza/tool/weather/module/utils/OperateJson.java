/*
 * Wraps fastjson lookups so that a null input, an absent value or a failed conversion yields null
 * or a caller-given default instead of an exception. Each getter takes the object and a key, tries
 * one fastjson accessor and catches any exception; toJsonString serialises in the other direction.
 */
package cyvoza.tool.weather.module.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * json格式操作工具类
 */

public class OperateJson {

    /**
     * 判断符合JSON语法的字符串,解析并返回
     *
     */
    public static JSONObject parseJsonObject(String json){

        JSONObject jsonObject=null;
        // A null string skips parsing and returns null; text that fastjson rejects is caught and
        // also gives null, so callers must check the result.
        if (null!=json){
            try {
                jsonObject = JSON.parseObject(json);
            }catch (Exception e){
                return null;
            }
        }
        return jsonObject;
    }

    /**获取json中的float值，失败返回默认值*/
    public static Float getFloatOrDefault(JSONObject object, String fieldName, float defaultValue){
        if(null!=object){
            try {
               Float valueField = object.getFloat(fieldName);
                // A null from getFloat falls back to the default, which is a primitive, so the
                // boxed result is never null; e.g. {"t":"abc"} with default 0 fails the conversion
                // and returns 0 through the catch.
                return (null!=valueField)?valueField:defaultValue;
            }catch (Exception e){
                return defaultValue;
            }
        }else{
            return defaultValue;
        }
    }

    /**获取json中的int值，失败返回默认值*/
    public static Integer getIntegerOrDefault(JSONObject object, String fieldName, int defaultValue){
        if(null!=object){
            try {
               Integer valueField = object.getInteger(fieldName);
                // Same fallback rules as getFloatOrDefault, with an int default.
                return (null!=valueField)?valueField:defaultValue;
            }catch (Exception e){
                return defaultValue;
            }
        }else{
            return defaultValue;
        }
    }

    /**获取json数组类型*/
    public static JSONArray getJsonArrayField(JSONObject object, String fieldName){
        if(null!=object){
            try {
                // Returns null, not an empty array, when the object is null or the lookup throws.
                JSONArray array = object.getJSONArray(fieldName);
                return array;
            }catch (Exception e){
                return null;
            }
        }else{
            return null;
        }
    }

    /**获取json中的某一个jsonobject*/
    public static JSONObject getSubObject(JSONObject jsonObj, String fieldName){
        if(null!=jsonObj){
            try {
                JSONObject subObj = jsonObj.getJSONObject(fieldName);
                return subObj;
            }catch (Exception e){
                return null;
            }
        }else {
            return null;
        }
    }

    /**获取json数组中的某一个下标对象*/
    public static JSONObject getArrayObject(JSONArray array, int position){
        if(null!=array){
            try {
                // A position outside the array throws in the lookup and is caught, so it returns
                // null just as a null array does.
                JSONObject object = array.getJSONObject(position);
                return object;
            }catch (Exception e){
                return null;
            }
        }else {
            return null;
        }
    }

    /**
     * 将java对象变成json格式的
     */
    public static String toJsonString(Object object){
        try {
            // Returns null if serialisation throws, so a null result can mean failure.
            return JSON.toJSONString(object);
        }catch (Exception e){
            return null;
        }
    }

    /**获取json中的字符串*/
    public static String getStringField(JSONObject object, String fieldName){
       // Passes null as the default, so an absent value and a failure both give null.
       return getStringOrDefault(object,fieldName,null);
    }

    /**获取json中的字符串，失败返回默认值*/
    public static String getStringOrDefault(JSONObject object, String fieldName,String defaultValue){
        if(null!=object){
            try {
                String valueField = object.getString(fieldName);
                 return (null!=valueField)?valueField:defaultValue;
            }catch (Exception e){
                return defaultValue;
            }
        }else{
            return defaultValue;
        }
    }
}
