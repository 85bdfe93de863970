/*
 * Holds a filter's name, shader path, type and options on the Java side and mirrors them into a
 * native filter object reached through mNativeObject. initNativeObject creates that object once,
 * after flattening options into optionStr. From then on, each setter stores its value and also
 * pushes it to native code. getOptions rebuilds the map from optionStr when the map is absent, and
 * finalize releases the native object.
 */
package com.galnetra.magic.view;

import android.text.TextUtils;

import com.galnetra.magic.util.CollectionUtils;

import java.util.HashMap;
import java.util.Set;

public class MFilter {

     public static final int OPENGL_FILTER_TYPE =1;
     public static final int ZOOM_FILTER_TYPE  =2;
     /**
      * Zero means no native object exists yet; it is transient, so serialization that honors
      * transient leaves it out.
      */
     public transient long mNativeObject =0;
     public String name="";
     public String glslPath="";
     public int filterType = OPENGL_FILTER_TYPE;
     public String optionStr = "";
     /**
      * Also transient: optionStr is the form that gets serialized, and getOptions restores the map
      * from it.
      */
     public transient HashMap<String,String> options;


    // Serializes options as "key=value" pairs joined by commas
    private void changeFormat(){
        // When options is null or empty, optionStr keeps its previous value (a restored copy's);
        // setOptions clears it first.
        if( CollectionUtils.isNotEmpty(options) ){
            StringBuffer temRes = new StringBuffer();
            Set<String> keys = options.keySet();
            for (String key:keys){
                temRes.append(key);
                temRes.append("=");
                temRes.append(options.get(key));
                temRes.append(",");
            }
            // Drops the trailing comma, e.g. {a=1, b=2} gives "a=1,b=2," and then "a=1,b=2"; pair
            // order follows HashMap iteration.
            temRes.deleteCharAt(temRes.length()-1);
            optionStr = temRes.toString();
        }
    }
    /**
     * Frees the native filter when this object is collected; the handle is not reset afterward.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if( mNativeObject != 0 ){
            nativeRelease(mNativeObject);
        }
    }


    private native long createNativeObject(String name,String glslPath,String optionStr);
    private native void setName(long objPtr,String name);
    private native void setGlslPath(long objPtr,String glslPath);
    private native void nativeRelease(long objPtr);
    private native void setOptions(long objPtr,String optionStr);

    public int getFilterType() {
        return filterType;
    }

    public String getGlslPath() {
        return glslPath;
    }

    public String getName() {
        return name;
    }

    /**
     * The returned map is the live field, so editing it changes neither optionStr nor the native
     * object until setOptions is called.
     */
    public HashMap<String, String> getOptions() {

        // Rebuilds the map lazily from optionStr. Pairs are split on ',' and then on '=', so keys
        // and values must contain neither; a value may be empty.
        if( CollectionUtils.isEmpty(options) && !TextUtils.isEmpty(optionStr) ){
            options = new HashMap<>();
            String[] pairsStr = optionStr.split(",");
            for (int i = 0; i < pairsStr.length; i++) {
                String pair = pairsStr[i];
                String[] keyAndValue = pair.split("=", -1);
                // Each pair needs an '=' so that index 1 exists.
                options.put(keyAndValue[0],keyAndValue[1]);
            }
        }

        return options;
    }

    /**
     * A nonzero handle is returned as it is, so later changes reach native code only through the
     * setters.
     */
    public long   initNativeObject(){

        if( mNativeObject == 0 ){
           changeFormat();
           mNativeObject = createNativeObject(name,glslPath,optionStr);
        }
        return mNativeObject;
    }


    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setGlslPath(String glslPath) {
        this.glslPath = glslPath;
        if( mNativeObject != 0 ){
            setGlslPath(mNativeObject,glslPath);
        }
    }

    public void setName(String name) {
        this.name = name;
        if( mNativeObject !=0 ){
            setName(mNativeObject,name);
        }
    }

    public void setOptions(HashMap<String, String> options) {
        this.options = options;
        optionStr = "";
        changeFormat();
        if(mNativeObject !=0 ){
            setOptions(mNativeObject,optionStr);
        }
    }
}
